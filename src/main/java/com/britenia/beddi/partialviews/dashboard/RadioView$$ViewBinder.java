/*
 * Connects RadioView's channel text, three buttons and enable mask to views from its layout. It
 * routes the buttons' taps to RadioView's channel and mute methods through ButterKnife's
 * debouncing listener. Each button is both a field and a click target, so one lookup feeds both
 * the cast field and setOnClickListener. bind must run before RadioView refreshes its controls.
 * unbind nulls all five fields but leaves the listeners on the views.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class RadioView$$ViewBinder<T extends com.britenia.beddi.partialviews.dashboard.RadioView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.channelText, "field 'channelText'");
    target.channelText = finder.castView(view, R.id.channelText, "field 'channelText'");
    view = finder.findRequiredView(source, R.id.prevSongBtn, "field 'prevSongBtn' and method 'switchPreChannel'");
    target.prevSongBtn = finder.castView(view, R.id.prevSongBtn, "field 'prevSongBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.switchPreChannel();
      }
    });
    view = finder.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'switchMute'");
    target.playBtn = finder.castView(view, R.id.playBtn, "field 'playBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.switchMute();
      }
    });
    view = finder.findRequiredView(source, R.id.nextSongBtn, "field 'nextSongBtn' and method 'switchNextChannel'");
    target.nextSongBtn = finder.castView(view, R.id.nextSongBtn, "field 'nextSongBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.switchNextChannel();
      }
    });
    // The mask is kept as a plain View with no cast, because RadioView only toggles its
    // visibility.
    view = finder.findRequiredView(source, R.id.enableMask, "field 'enableMask'");
    target.enableMask = view;
  }

  @Override public void unbind(T target) {
    target.channelText = null;
    target.prevSongBtn = null;
    target.playBtn = null;
    target.nextSongBtn = null;
    target.enableMask = null;
  }
}
