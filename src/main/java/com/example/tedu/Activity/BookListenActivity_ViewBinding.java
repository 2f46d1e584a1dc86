/*
 * Connects BookListenActivity's layout views to its fields and click handler. The one-argument
 * constructor binds against the window's decor view. The two-argument constructor looks up
 * required views by id, stores the back button and pager in the activity's fields, and sends
 * clicks on the back, left and right views to onViewClicked through debouncing listeners. unbind
 * clears those fields and listeners and may run only once.
 */
package com.example.tedu.Activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tedu.R;

public class BookListenActivity_ViewBinding implements Unbinder {
  private BookListenActivity target;

  /**
   * The clickable views are kept here so unbind can detach their listeners; only the back button
   * is also stored in the activity.
   */
  private View viewBack2;

  private View viewLeft;

  private View viewRight2;

  @UiThread
  public BookListenActivity_ViewBinding(BookListenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookListenActivity_ViewBinding(final BookListenActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error raised when the id is missing from the layout,
    // naming the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.iv_back2, "field 'ivBack2' and method 'onViewClicked'");
    target.ivBack2 = Utils.castView(view, R.id.iv_back2, "field 'ivBack2'", ImageView.class);
    viewBack2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pager has no click handler, so it is looked up and cast in one step and nothing else
    // keeps it.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onViewClicked'");
    viewLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right2, "method 'onViewClicked'");
    viewRight2 = view;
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
    BookListenActivity target = this.target;
    // Clearing target first makes a second unbind throw, instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack2 = null;
    target.viewPager = null;

    viewBack2.setOnClickListener(null);
    viewBack2 = null;
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewRight2.setOnClickListener(null);
    viewRight2 = null;
  }
}
