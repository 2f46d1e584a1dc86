/*
 * Wires the MainActivity layout to the activity for ButterKnife. It looks up a required
 * LinearLayout and stores it in the activity's llColor2 field. It then attaches a debouncing click
 * listener to ten image views, and each listener forwards to target.onViewClicked. The ten views
 * are kept in private fields so that unbind can detach those listeners later. Build one binding
 * per activity and call unbind at most once; after that, the activity field and every listener are
 * cleared.
 */
package com.example.tedu.Activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tedu.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null here marks the binding as already released.
   */
  private MainActivity target;

  /**
   * The views are held only so unbind can reach them again to remove their listeners.
   */
  private View ivRedView;
  private View ivPinkView;
  private View ivOrangeView;
  private View ivYellowView;
  private View ivFluorescentView;
  private View ivPurpleView;
  private View ivBlueNavyView;
  private View ivBlueView;
  private View ivBlueLightView;
  private View ivGreenView;

  /**
   * Uses the window's decor view as the search root, so every id below must exist somewhere in the
   * activity's current window.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the member in the exception thrown when the id is absent or the
    // view is not a LinearLayout.
    target.llColor2 = Utils.findRequiredViewAsType(source, R.id.ll_color2, "field 'llColor2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_red, "method 'onViewClicked'");
    ivRedView = view;
    // The debouncing listener drops a rapid repeat click instead of running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on unchanged, so one handler serves all ten colour views.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pink, "method 'onViewClicked'");
    ivPinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_orange, "method 'onViewClicked'");
    ivOrangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_yellow, "method 'onViewClicked'");
    ivYellowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fluorescent, "method 'onViewClicked'");
    ivFluorescentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_purple, "method 'onViewClicked'");
    ivPurpleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_blue_navy, "method 'onViewClicked'");
    ivBlueNavyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_blue, "method 'onViewClicked'");
    ivBlueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_blue_light, "method 'onViewClicked'");
    ivBlueLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_green, "method 'onViewClicked'");
    ivGreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails loudly here instead of calling setOnClickListener on views that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's field so the activity no longer holds the inflated layout through this
    // binding.
    target.llColor2 = null;

    // Each anonymous listener captures the activity, so removing it breaks that reference from the
    // view back to the activity.
    ivRedView.setOnClickListener(null);
    ivRedView = null;
    ivPinkView.setOnClickListener(null);
    ivPinkView = null;
    ivOrangeView.setOnClickListener(null);
    ivOrangeView = null;
    ivYellowView.setOnClickListener(null);
    ivYellowView = null;
    ivFluorescentView.setOnClickListener(null);
    ivFluorescentView = null;
    ivPurpleView.setOnClickListener(null);
    ivPurpleView = null;
    ivBlueNavyView.setOnClickListener(null);
    ivBlueNavyView = null;
    ivBlueView.setOnClickListener(null);
    ivBlueView = null;
    ivBlueLightView.setOnClickListener(null);
    ivBlueLightView = null;
    ivGreenView.setOnClickListener(null);
    ivGreenView = null;
  }
}
