/*
 * Connects a SpotifyPlayerFragment to its player layout. bind looks up each view by id in source,
 * stores ten of them in the fragment's fields and attaches click handlers to six buttons, two of
 * which (play and timer) are also stored as fields. unbind nulls those ten fields again, while the
 * four buttons that only get a click handler are never held by the fragment.
 */
package com.britenia.beddi.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class SpotifyPlayerFragment$$ViewBinder<T extends SpotifyPlayerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bgCover, "field 'bgCover'");
    target.bgCover = finder.castView(view, R.id.bgCover, "field 'bgCover'");
    view = finder.findRequiredView(source, R.id.coverImage, "field 'coverImage'");
    target.coverImage = finder.castView(view, R.id.coverImage, "field 'coverImage'");
    // The same view is stored as playBtn and then given the click handler, so view must not be
    // reassigned between these steps; the variable is reused for the next lookup only after the
    // listener is set.
    view = finder.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'togglePlayPause'");
    target.playBtn = finder.castView(view, R.id.playBtn, "field 'playBtn'");
    // DebouncingOnClickListener lets only one of several very quick taps through, so a double tap
    // does not toggle playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.togglePlayPause();
      }
    });
    // The timer button runs changeShuffle, which in the fragment opens the sleep timer dialog.
    view = finder.findRequiredView(source, R.id.timerBtn, "field 'timerBtn' and method 'changeShuffle'");
    target.timerBtn = finder.castView(view, R.id.timerBtn, "field 'timerBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.changeShuffle();
      }
    });
    view = finder.findRequiredView(source, R.id.playlistText, "field 'playlistText'");
    target.playlistText = finder.castView(view, R.id.playlistText, "field 'playlistText'");
    view = finder.findRequiredView(source, R.id.titleText, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.titleText, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.artistText, "field 'artistText'");
    target.artistText = finder.castView(view, R.id.artistText, "field 'artistText'");
    view = finder.findRequiredView(source, R.id.positionText, "field 'positionText'");
    target.positionText = finder.castView(view, R.id.positionText, "field 'positionText'");
    view = finder.findRequiredView(source, R.id.durationText, "field 'durationText'");
    target.durationText = finder.castView(view, R.id.durationText, "field 'durationText'");
    view = finder.findRequiredView(source, R.id.durationBar, "field 'durationBar'");
    target.durationBar = finder.castView(view, R.id.durationBar, "field 'durationBar'");
    // menuBtn, playlistBtn, nextSongBtn and prevSongBtn get click handlers only; no fragment field
    // refers to them.
    view = finder.findRequiredView(source, R.id.menuBtn, "method 'showDrawerMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.showDrawerMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.playlistBtn, "method 'showPlaylists'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.showPlaylists();
      }
    });
    view = finder.findRequiredView(source, R.id.nextSongBtn, "method 'playNextSong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.playNextSong();
      }
    });
    view = finder.findRequiredView(source, R.id.prevSongBtn, "method 'playPrevSong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.playPrevSong();
      }
    });
  }

  /**
   * Clears the ten stored views so the fragment keeps no references to the layout; the click
   * listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.bgCover = null;
    target.coverImage = null;
    target.playBtn = null;
    target.timerBtn = null;
    target.playlistText = null;
    target.titleText = null;
    target.artistText = null;
    target.positionText = null;
    target.durationText = null;
    target.durationBar = null;
  }
}
