/*
 * Binds BookActivity's annotated view fields from a root view and routes clicks on the back, works
 * and top buttons to onViewClicked, then undoes all of this in unbind. Each clickable view is kept
 * in its own field, so unbind can detach its listener after the activity's fields are cleared.
 */
package com.example.tedu.Activity;

import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tedu.R;
import com.library.widget.refreshlayout.RefreshLayout;

public class BookActivity_ViewBinding implements Unbinder {
  private BookActivity target;

  private View ivBack2View;

  private View ivWorksView;

  private View ivTopView;

  public BookActivity_ViewBinding(BookActivity target) {
    // When only the activity is given, the search starts at its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BookActivity_ViewBinding(final BookActivity target, View source) {
    this.target = target;

    View view;
    // The findRequiredView calls throw if the id is missing from the layout, and the typed
    // variants also throw if the view has the wrong class; the string names the field in that
    // error.
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_back2, "field 'ivBack2' and method 'onViewClicked'");
    target.ivBack2 = Utils.castView(view, R.id.iv_back2, "field 'ivBack2'", ImageView.class);
    ivBack2View = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap does not start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_works, "field 'ivWorks' and method 'onViewClicked'");
    target.ivWorks = Utils.castView(view, R.id.iv_works, "field 'ivWorks'", ImageView.class);
    ivWorksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvTitle = Utils.findRequiredViewAsType(source, R.id.rv_title, "field 'rvTitle'", RecyclerView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_top, "field 'ivTop' and method 'onViewClicked'");
    target.ivTop = Utils.castView(view, R.id.iv_top, "field 'ivTop'", ImageView.class);
    ivTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    BookActivity target = this.target;
    // A second call fails at once, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scroll = null;
    target.ivBack2 = null;
    target.ivWorks = null;
    target.rvTitle = null;
    target.rvContent = null;
    target.ivTop = null;
    target.mRefreshLayout = null;

    // The listeners are removed so the views no longer hold a reference to the activity through
    // the anonymous handlers.
    ivBack2View.setOnClickListener(null);
    ivBack2View = null;
    ivWorksView.setOnClickListener(null);
    ivWorksView = null;
    ivTopView.setOnClickListener(null);
    ivTopView = null;
  }
}
