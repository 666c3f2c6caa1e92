/*
 * Connects SpotifyView to its layout. bind stores seven views in the target's fields and attaches
 * debounced click listeners to five buttons, and unbind clears the fields. The field shuffleBtn
 * and the handler changeShuffle are both bound to the id timerBtn.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class SpotifyView$$ViewBinder<T extends SpotifyView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent, so all ten ids used here must exist in the
   * layout the panel inflates.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bgCover, "field 'bgCover'");
    target.bgCover = finder.castView(view, R.id.bgCover, "field 'bgCover'");
    view = finder.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'togglePlayPause'");
    target.playBtn = finder.castView(view, R.id.playBtn, "field 'playBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.togglePlayPause();
      }
    });
    view = finder.findRequiredView(source, R.id.timerBtn, "field 'shuffleBtn' and method 'changeShuffle'");
    target.shuffleBtn = finder.castView(view, R.id.timerBtn, "field 'shuffleBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeShuffle();
      }
    });
    // These four views only receive text or progress from SpotifyView and get no listener.
    view = finder.findRequiredView(source, R.id.songLabel, "field 'songLabel'");
    target.songLabel = finder.castView(view, R.id.songLabel, "field 'songLabel'");
    view = finder.findRequiredView(source, R.id.positionText, "field 'positionText'");
    target.positionText = finder.castView(view, R.id.positionText, "field 'positionText'");
    view = finder.findRequiredView(source, R.id.durationText, "field 'durationText'");
    target.durationText = finder.castView(view, R.id.durationText, "field 'durationText'");
    view = finder.findRequiredView(source, R.id.durationBar, "field 'durationBar'");
    target.durationBar = finder.castView(view, R.id.durationBar, "field 'durationBar'");
    // The last three buttons have no field; after the listener is set, the view reference is
    // discarded.
    view = finder.findRequiredView(source, R.id.playlistBtn, "method 'showPlaylists'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPlaylists();
      }
    });
    view = finder.findRequiredView(source, R.id.nextSongBtn, "method 'playNextSong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playNextSong();
      }
    });
    view = finder.findRequiredView(source, R.id.prevSongBtn, "method 'playPrevSong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playPrevSong();
      }
    });
  }

  /**
   * SpotifyView.showCover checks for this null bgCover before painting a blur that finishes late;
   * button listeners are left in place.
   */
  @Override public void unbind(T target) {
    target.bgCover = null;
    target.playBtn = null;
    target.shuffleBtn = null;
    target.songLabel = null;
    target.positionText = null;
    target.durationText = null;
    target.durationBar = null;
  }
}
