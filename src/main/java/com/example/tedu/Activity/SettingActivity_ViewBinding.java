/*
 * Binds SettingActivity's update row, back button and eye switch by id and routes all three clicks
 * to onViewClicked(View), which switches on the view id. The constructor throws unless each id is
 * present in the source tree with the given widget type. unbind clears the fields first and then
 * each stored view's listener. Because target is nulled, a second unbind throws.
 */
package com.example.tedu.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tedu.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View llUpdateView;

  private View ivBack3View;

  private View ivEyeView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // The activity window's decor view is the search root, so this works only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Each view is stored both in the activity field and in a View field here, so its listener can
    // still be removed after the activity's field is gone.
    view = Utils.findRequiredView(source, R.id.ll_update, "field 'llUpdate' and method 'onViewClicked'");
    target.llUpdate = Utils.castView(view, R.id.ll_update, "field 'llUpdate'", LinearLayout.class);
    llUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back3, "field 'ivBack3' and method 'onViewClicked'");
    target.ivBack3 = Utils.castView(view, R.id.iv_back3, "field 'ivBack3'", ImageView.class);
    ivBack3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_eye, "field 'ivEye' and method 'onViewClicked'");
    target.ivEye = Utils.castView(view, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    ivEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Checking target and then nulling it makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llUpdate = null;
    target.ivBack3 = null;
    target.ivEye = null;

    // Dropping the listeners releases the anonymous classes that capture the activity.
    llUpdateView.setOnClickListener(null);
    llUpdateView = null;
    ivBack3View.setOnClickListener(null);
    ivBack3View = null;
    ivEyeView.setOnClickListener(null);
    ivEyeView = null;
  }
}
