/*
 * Wires the views of MusicActivity's layout into its fields and routes clicks on six image buttons
 * to its one onViewClicked(View) method, then undoes all of it in unbind. The constructor looks up
 * each view by id in the source tree and casts it to the field's type. For each clickable view it
 * also keeps its own reference, so the listener can be removed later. Every lookup is required, so
 * the activity's layout must be set before binding. unbind may run once; a second call throws.
 */
package com.example.tedu.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tedu.R;
import com.example.tedu.View.VerticalSeekBar;
import com.library.widget.CircleImageView;

public class MusicActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  private MusicActivity target;

  /**
   * Each ...View field holds a clicked view apart from the activity's field, so unbind can clear
   * its listener after the activity field has been nulled.
   */
  private View ivBack2View;

  private View ivMusicPreView;

  private View ivMusicControlView;

  private View ivMusicNextView;

  private View ivMusicModeView;

  private View ivMusicSoundView;

  public MusicActivity_ViewBinding(MusicActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's whole window
    // can be found; this only works after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public MusicActivity_ViewBinding(final MusicActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.verticalSeekBar = Utils.findRequiredViewAsType(source, R.id.verticalSeekBar, "field 'verticalSeekBar'", VerticalSeekBar.class);
    target.rlSound = Utils.findRequiredViewAsType(source, R.id.rl_sound, "field 'rlSound'", RelativeLayout.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover2, "field 'ivCover'", CircleImageView.class);
    View view;
    // Clickable views are found and cast in two steps, so the same View object can be stored in
    // the field and also given a listener.
    view = Utils.findRequiredView(source, R.id.iv_back2, "field 'ivBack2' and method 'onViewClicked'");
    target.ivBack2 = Utils.castView(view, R.id.iv_back2, "field 'ivBack2'", ImageView.class);
    ivBack2View = view;
    // The debouncing listener passes the clicked view on, so onViewClicked must tell the six
    // buttons apart by p0's id; repeat clicks arriving before the previous one is handled are
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle3 = Utils.findRequiredViewAsType(source, R.id.tv_title3, "field 'tvTitle3'", TextView.class);
    target.rvMusic = Utils.findRequiredViewAsType(source, R.id.rv_music, "field 'rvMusic'", RecyclerView.class);
    target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'tvCurrent'", TextView.class);
    target.seekProgress = Utils.findRequiredViewAsType(source, R.id.seek_progress, "field 'seekProgress'", SeekBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_musicPre, "field 'ivMusicPre' and method 'onViewClicked'");
    target.ivMusicPre = Utils.castView(view, R.id.iv_musicPre, "field 'ivMusicPre'", ImageView.class);
    ivMusicPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_musicControl, "field 'ivMusicControl' and method 'onViewClicked'");
    target.ivMusicControl = Utils.castView(view, R.id.iv_musicControl, "field 'ivMusicControl'", ImageView.class);
    ivMusicControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_musicNext, "field 'ivMusicNext' and method 'onViewClicked'");
    target.ivMusicNext = Utils.castView(view, R.id.iv_musicNext, "field 'ivMusicNext'", ImageView.class);
    ivMusicNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_musicMode, "field 'ivMusicMode' and method 'onViewClicked'");
    target.ivMusicMode = Utils.castView(view, R.id.iv_musicMode, "field 'ivMusicMode'", ImageView.class);
    ivMusicModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_musicSound, "field 'ivMusicSound' and method 'onViewClicked'");
    target.ivMusicSound = Utils.castView(view, R.id.iv_musicSound, "field 'ivMusicSound'", ImageView.class);
    ivMusicSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_musicName, "field 'tvMusicName'", TextView.class);
  }

  @Override
  public void unbind() {
    MusicActivity target = this.target;
    // Only the first unbind gets past this check, because target is cleared right after it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the views be collected even if the activity instance
    // lives on.
    target.verticalSeekBar = null;
    target.rlSound = null;
    target.ivCover = null;
    target.ivBack2 = null;
    target.tvTitle3 = null;
    target.rvMusic = null;
    target.tvCurrent = null;
    target.seekProgress = null;
    target.tvDuration = null;
    target.ivMusicPre = null;
    target.ivMusicControl = null;
    target.ivMusicNext = null;
    target.ivMusicMode = null;
    target.ivMusicSound = null;
    target.tvMusicName = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the activity.
    ivBack2View.setOnClickListener(null);
    ivBack2View = null;
    ivMusicPreView.setOnClickListener(null);
    ivMusicPreView = null;
    ivMusicControlView.setOnClickListener(null);
    ivMusicControlView = null;
    ivMusicNextView.setOnClickListener(null);
    ivMusicNextView = null;
    ivMusicModeView.setOnClickListener(null);
    ivMusicModeView = null;
    ivMusicSoundView.setOnClickListener(null);
    ivMusicSoundView = null;
  }
}
