/*
 * Binds BookDetailActivity's six annotated views from a root view and routes clicks on the back,
 * record and listen views to onViewClicked. unbind clears those fields and detaches all three
 * listeners, using the views saved in this class's own fields.
 */
package com.example.tedu.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tedu.R;

public class BookDetailActivity_ViewBinding implements Unbinder {
  private BookDetailActivity target;

  private View ivBack2View;

  private View ivMpView;

  private View ivListenView;

  public BookDetailActivity_ViewBinding(BookDetailActivity target) {
    // When only the activity is given, the search starts at its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BookDetailActivity_ViewBinding(final BookDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back2, "field 'ivBack2' and method 'onViewClicked'");
    target.ivBack2 = Utils.castView(view, R.id.iv_back2, "field 'ivBack2'", ImageView.class);
    ivBack2View = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so one tap
    // starts at most one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvLv = Utils.findRequiredViewAsType(source, R.id.tv_lv, "field 'tvLv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_mp, "field 'ivMp' and method 'onViewClicked'");
    target.ivMp = Utils.castView(view, R.id.iv_mp, "field 'ivMp'", ImageView.class);
    ivMpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    // iv_listen has no field in the activity, only a click handler, so it is looked up without a
    // cast and kept only here, for unbind.
    view = Utils.findRequiredView(source, R.id.iv_listen, "method 'onViewClicked'");
    ivListenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BookDetailActivity target = this.target;
    // Throws on a second call, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack2 = null;
    target.ivCover = null;
    target.tvLv = null;
    target.ivMp = null;
    target.tvName = null;
    target.tvDesc = null;

    // Detaching the listeners drops the references the views hold back to the activity.
    ivBack2View.setOnClickListener(null);
    ivBack2View = null;
    ivMpView.setOnClickListener(null);
    ivMpView = null;
    ivListenView.setOnClickListener(null);
    ivListenView = null;
  }
}
