/*
 * Connects BookRecordFragment to its layout. It finds each required view by id inside the given
 * root, casts it and stores it in the matching fragment field. For the speaker, record, play,
 * record2 and submit buttons, it also installs a DebouncingOnClickListener that calls
 * onViewClicked. The clickable views are kept in their own fields so unbind can detach their
 * listeners. unbind may run only once: it nulls every fragment field and view reference, and a
 * second call throws IllegalStateException.
 */
package com.example.tedu.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tedu.R;

public class BookRecordFragment_ViewBinding implements Unbinder {
  private BookRecordFragment target;

  private View ivSpeakerView;

  private View ivRecordView;

  private View ivPlayView;

  private View ivRecord2View;

  private View ivSubmitView;

  @UiThread
  public BookRecordFragment_ViewBinding(final BookRecordFragment target, View source) {
    this.target = target;

    View view;
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    target.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tvPage'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // Each clickable view is looked up once, then cast for the field and reused for the listener,
    // so the field and the click source are the same view.
    view = Utils.findRequiredView(source, R.id.iv_speaker, "field 'ivSpeaker' and method 'onViewClicked'");
    target.ivSpeaker = Utils.castView(view, R.id.iv_speaker, "field 'ivSpeaker'", ImageView.class);
    ivSpeakerView = view;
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
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    ivPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The button row gets only a field, with no click handler.
    target.llCommon = Utils.findRequiredViewAsType(source, R.id.ll_common, "field 'llCommon'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_record2, "field 'ivRecord2' and method 'onViewClicked'");
    target.ivRecord2 = Utils.castView(view, R.id.iv_record2, "field 'ivRecord2'", ImageView.class);
    ivRecord2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_submit, "field 'ivSubmit' and method 'onViewClicked'");
    target.ivSubmit = Utils.castView(view, R.id.iv_submit, "field 'ivSubmit'", ImageView.class);
    ivSubmitView = view;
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
    BookRecordFragment target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.card = null;
    target.tvPage = null;
    target.tvName = null;
    target.ivSpeaker = null;
    target.ivRecord = null;
    target.ivPlay = null;
    target.llCommon = null;
    target.ivRecord2 = null;
    target.ivSubmit = null;

    // Detaching the listeners drops the views' references back to the fragment.
    ivSpeakerView.setOnClickListener(null);
    ivSpeakerView = null;
    ivRecordView.setOnClickListener(null);
    ivRecordView = null;
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    ivRecord2View.setOnClickListener(null);
    ivRecord2View = null;
    ivSubmitView.setOnClickListener(null);
    ivSubmitView = null;
  }
}
