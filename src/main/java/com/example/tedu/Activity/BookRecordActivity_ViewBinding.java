/*
 * Connects BookRecordActivity to its layout. It looks up the ViewPager and the back, left and
 * right buttons inside the given root view, stores the pager in the activity's field, and routes
 * the three buttons' clicks to onViewClicked through ButterKnife's DebouncingOnClickListener. The
 * button views are kept so that unbind can remove their listeners. unbind clears everything once
 * and throws if it is called again.
 */
package com.example.tedu.Activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tedu.R;

public class BookRecordActivity_ViewBinding implements Unbinder {
  private BookRecordActivity target;

  private View ivBack2View;

  private View ivLeftView;

  private View ivRight2View;

  @UiThread
  public BookRecordActivity_ViewBinding(BookRecordActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookRecordActivity_ViewBinding(final BookRecordActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_back2, "method 'onViewClicked'");
    ivBack2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onViewClicked'");
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right2, "method 'onViewClicked'");
    ivRight2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookRecordActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;

    ivBack2View.setOnClickListener(null);
    ivBack2View = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    ivRight2View.setOnClickListener(null);
    ivRight2View = null;
  }
}
