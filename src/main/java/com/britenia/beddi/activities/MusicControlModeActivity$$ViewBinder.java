/*
 * Binds MusicControlModeActivity's mode image, mode label and advanced-mode switch fields to their
 * layout views, and sends taps on the back button to goBack. unbind nulls the three view fields
 * and leaves the back button's listener in place.
 */
package com.britenia.beddi.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class MusicControlModeActivity$$ViewBinder<T extends com.britenia.beddi.activities.MusicControlModeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.modeImage, "field 'modeImage'");
    target.modeImage = finder.castView(view, R.id.modeImage, "field 'modeImage'");
    view = finder.findRequiredView(source, R.id.tvMode, "field 'tvMode'");
    target.tvMode = finder.castView(view, R.id.tvMode, "field 'tvMode'");
    // The cast must match UISwitchButton, the declared field type, or binding fails for this
    // field.
    view = finder.findRequiredView(source, R.id.isAdvModeSwitch, "field 'isAdvModeSwitch'");
    target.isAdvModeSwitch = finder.castView(view, R.id.isAdvModeSwitch, "field 'isAdvModeSwitch'");
    view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    // Quick repeated taps are debounced, so finish is called once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.modeImage = null;
    target.tvMode = null;
    target.isAdvModeSwitch = null;
  }
}
