/*
 * Binds SubmitActivity's back, cover, save and record image views by id, wires clicks on back,
 * save and record to onViewClicked, and undoes all bindings in unbind.
 */
package com.example.tedu.Activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tedu.R;

public class SubmitActivity_ViewBinding implements Unbinder {
  private SubmitActivity target;

  /**
   * Kept so unbind can detach the click listeners it set.
   */
  private View ivBack2View;
  private View saveView;
  private View ivRecordView;

  /**
   * Binds against the decor view, which needs the content view to be set already.
   */
  public SubmitActivity_ViewBinding(SubmitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubmitActivity_ViewBinding(final SubmitActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back2, "field 'ivBack2' and method 'onViewClicked'");
    target.ivBack2 = Utils.castView(view, R.id.iv_back2, "field 'ivBack2'", ImageView.class);
    ivBack2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    // Both the phone and tablet layouts must define R.id.save; findRequiredView throws when it is
    // missing.
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onViewClicked'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", ImageView.class);
    saveView = view;
    // Debouncing stops a fast double tap from starting two upload chains at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'onViewClicked'");
    target.ivRecord = Utils.castView(view, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    ivRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SubmitActivity target = this.target;
    // Unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack2 = null;
    target.ivCover = null;
    target.save = null;
    target.ivRecord = null;

    // Detaching the listeners releases the anonymous classes' hold on the activity.
    ivBack2View.setOnClickListener(null);
    ivBack2View = null;
    saveView.setOnClickListener(null);
    saveView = null;
    ivRecordView.setOnClickListener(null);
    ivRecordView = null;
  }
}
