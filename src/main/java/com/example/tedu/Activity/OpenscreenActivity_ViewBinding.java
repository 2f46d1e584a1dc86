/*
 * Binds OpenscreenActivity's video player and skip button by id and sends skip clicks to
 * onViewClicked(). unbind clears both fields and the listener, and may be called only once.
 */
package com.example.tedu.Activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tedu.R;
import com.example.tedu.jiaoziVideo.MyVideoPlayer;

public class OpenscreenActivity_ViewBinding implements Unbinder {
  private OpenscreenActivity target;

  private View ivJunmView;

  public OpenscreenActivity_ViewBinding(OpenscreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OpenscreenActivity_ViewBinding(final OpenscreenActivity target, View source) {
    this.target = target;

    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", MyVideoPlayer.class);
    View view;
    // The skip view is looked up once and kept in ivJunmView, so unbind can remove its listener
    // after the field is cleared.
    view = Utils.findRequiredView(source, R.id.iv_junm, "field 'ivJunm' and method 'onViewClicked'");
    target.ivJunm = Utils.castView(view, R.id.iv_junm, "field 'ivJunm'", ImageView.class);
    ivJunmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because the target method takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OpenscreenActivity target = this.target;
    // A second unbind throws here, since target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.video = null;
    target.ivJunm = null;

    ivJunmView.setOnClickListener(null);
    ivJunmView = null;
  }
}
