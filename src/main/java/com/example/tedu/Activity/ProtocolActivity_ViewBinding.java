/*
 * Binds ProtocolActivity's two text buttons and its content text by id. Clicks on both buttons go
 * to one onViewClicked(View), which must tell them apart by id. unbind nulls the three fields,
 * removes both listeners and throws if run twice.
 */
package com.example.tedu.Activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tedu.R;

public class ProtocolActivity_ViewBinding implements Unbinder {
  private ProtocolActivity target;

  private View tvNoView;

  private View tvOnView;

  public ProtocolActivity_ViewBinding(ProtocolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source must already contain tv_no, tv_on and tv_content; any missing id or wrong widget type
   * makes the constructor throw.
   */
  public ProtocolActivity_ViewBinding(final ProtocolActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_no, "field 'tvNo' and method 'onViewClicked'");
    target.tvNo = Utils.castView(view, R.id.tv_no, "field 'tvNo'", TextView.class);
    tvNoView = view;
    // Shared handler. The debouncing listener drops further clicks on any debounced view until a
    // main-thread post re-enables them after the current click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_on, "field 'tvOn' and method 'onViewClicked'");
    target.tvOn = Utils.castView(view, R.id.tv_on, "field 'tvOn'", TextView.class);
    tvOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    ProtocolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNo = null;
    target.tvOn = null;
    target.tvContent = null;

    // Listeners are removed through the stored views, because the target's fields are already null
    // by now.
    tvNoView.setOnClickListener(null);
    tvNoView = null;
    tvOnView.setOnClickListener(null);
    tvOnView = null;
  }
}
