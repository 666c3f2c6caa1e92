/*
 * Connects WhitenoiseView's layout to its fields and click handlers. bind looks up each required
 * view by id in the source, stores the three display widgets in the target's fields, and attaches
 * debounced click listeners that call the target's playback, timer and playlist methods. unbind
 * clears only those three fields; the click listeners stay on their views.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class WhitenoiseView$$ViewBinder<T extends com.britenia.beddi.partialviews.dashboard.WhitenoiseView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is missing from the layout.
    // castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.bgCover, "field 'bgCover'");
    target.bgCover = finder.castView(view, R.id.bgCover, "field 'bgCover'");
    // One lookup serves both the playBtn field and its togglePlayPause click binding.
    view = finder.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'togglePlayPause'");
    target.playBtn = finder.castView(view, R.id.playBtn, "field 'playBtn'");
    // The debouncing listener filters out rapid repeat clicks before calling the target method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.togglePlayPause();
      }
    });
    view = finder.findRequiredView(source, R.id.songLabel, "field 'songLabel'");
    target.songLabel = finder.castView(view, R.id.songLabel, "field 'songLabel'");
    // The navigation, timer and playlist buttons are wired only for clicks. No field holds them,
    // so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.nextSongBtn, "method 'playNextSong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playNextSong();
      }
    });
    view = finder.findRequiredView(source, R.id.timerBtn, "method 'setTimer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setTimer();
      }
    });
    view = finder.findRequiredView(source, R.id.prevSongBtn, "method 'playPrevSong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playPrevSong();
      }
    });
    view = finder.findRequiredView(source, R.id.playlistBtn, "method 'showPlaylists'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showPlaylists();
      }
    });
  }

  @Override public void unbind(T target) {
    target.bgCover = null;
    target.playBtn = null;
    target.songLabel = null;
  }
}
