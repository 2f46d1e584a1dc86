/*
 * Binds the views of WorksActivity to its fields and routes clicks on the back and top images to
 * its onViewClicked. The constructor finds each required view by id and stores it on the activity,
 * along with the two clickable views it keeps for itself. unbind reverses this by clearing the
 * fields and detaching the listeners. It may run only once.
 */
package com.example.tedu.Activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tedu.R;
import com.library.widget.refreshlayout.RefreshLayout;

public class WorksActivity_ViewBinding implements Unbinder {
  private WorksActivity target;

  private View ivBack2View;

  private View ivTopView;

  @UiThread
  public WorksActivity_ViewBinding(WorksActivity target) {
    // The decor view is the window's root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorksActivity_ViewBinding(final WorksActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back2, "field 'ivBack2' and method 'onViewClicked'");
    target.ivBack2 = Utils.castView(view, R.id.iv_back2, "field 'ivBack2'", ImageView.class);
    // Kept here so unbind can detach the listener after the activity field is cleared.
    ivBack2View = view;
    // The debounced listener drops rapid repeat taps, so onViewClicked fires once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", NestedScrollView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_top, "field 'ivTop' and method 'onViewClicked'");
    target.ivTop = Utils.castView(view, R.id.iv_top, "field 'ivTop'", ImageView.class);
    ivTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvTitle = Utils.findRequiredViewAsType(source, R.id.rv_title, "field 'rvTitle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WorksActivity target = this.target;
    // A null target marks the bindings as already released, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack2 = null;
    target.rvContent = null;
    target.scroll = null;
    target.mRefreshLayout = null;
    target.ivTop = null;
    target.rvTitle = null;

    // Removing the listener drops its reference to the activity held by the anonymous class.
    ivBack2View.setOnClickListener(null);
    ivBack2View = null;
    ivTopView.setOnClickListener(null);
    ivTopView = null;
  }
}
