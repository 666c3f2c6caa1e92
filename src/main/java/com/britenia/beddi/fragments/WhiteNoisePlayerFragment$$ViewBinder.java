/*
 * Connects the player fragment's layout to its fields and click handlers, following the @Bind and
 * @OnClick annotations on the fragment. bind must run after the layout exists and before the
 * fragment touches its widgets, and unbind clears the view fields so the fragment stops holding
 * those views.
 */
package com.britenia.beddi.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class WhiteNoisePlayerFragment$$ViewBinder<T extends WhiteNoisePlayerFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks any of these ids stops binding with
   * an error whose message carries the quoted description; source is the object the finder
   * searches.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleText, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.titleText, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.bgCover, "field 'bgCover'");
    target.bgCover = finder.castView(view, R.id.bgCover, "field 'bgCover'");
    view = finder.findRequiredView(source, R.id.coverImage, "field 'coverImage'");
    target.coverImage = finder.castView(view, R.id.coverImage, "field 'coverImage'");
    // playBtn is both a field and a click target, so the one view that is found is cast for the
    // field and then given the listener.
    view = finder.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'togglePlayPause'");
    target.playBtn = finder.castView(view, R.id.playBtn, "field 'playBtn'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so rapid taps call togglePlayPause once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.togglePlayPause();
      }
    });
    view = finder.findRequiredView(source, R.id.sbVolume, "field 'sbVolume'");
    target.sbVolume = finder.castView(view, R.id.sbVolume, "field 'sbVolume'");
    // The remaining buttons are bound only as click targets, and no field is kept for them.
    view = finder.findRequiredView(source, R.id.menuBtn, "method 'showDrawerMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showDrawerMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.playlistBtn, "method 'showPlaylists'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showPlaylists();
      }
    });
    view = finder.findRequiredView(source, R.id.nextSongBtn, "method 'playNextSong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playNextSong();
      }
    });
    view = finder.findRequiredView(source, R.id.prevSongBtn, "method 'playPrevSong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playPrevSong();
      }
    });
    view = finder.findRequiredView(source, R.id.timerBtn, "method 'setTimer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setTimer();
      }
    });
  }

  /**
   * Only the five view fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.bgCover = null;
    target.coverImage = null;
    target.playBtn = null;
    target.sbVolume = null;
  }
}
