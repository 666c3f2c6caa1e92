/*
 * Binds a WhiteLightView's button and seek bar from its layout through ButterKnife, routes button
 * clicks to toggleWhiteLight, and clears both fields on unbind.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class WhiteLightView$$ViewBinder<T extends WhiteLightView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.whiteLightBtn, "field 'whiteLightBtn' and method 'toggleWhiteLight'");
    target.whiteLightBtn = view;
    // The debouncing listener drops taps that land before it re-enables itself, so a quick double
    // tap toggles the light only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleWhiteLight();
      }
    });
    target.lightSeekBar = finder.castView((View) finder.findRequiredView(source, R.id.light_seekbar, "field 'lightSeekBar'"), R.id.light_seekbar, "field 'lightSeekBar'");
  }

  /**
   * Nulls both fields so the target keeps no view references after unbind; bind must run again
   * before either field is used.
   */
  @Override public void unbind(T target) {
    target.whiteLightBtn = null;
    target.lightSeekBar = null;
  }
}
