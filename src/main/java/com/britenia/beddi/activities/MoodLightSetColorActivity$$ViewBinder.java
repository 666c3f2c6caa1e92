/*
 * Binds MoodLightSetColorActivity's colour picker and brightness seek bar fields to their layout
 * views, and sends taps on the back and OK buttons to goBack and setColor. bind must run before
 * the activity touches those fields. unbind clears only the two view fields.
 */
package com.britenia.beddi.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class MoodLightSetColorActivity$$ViewBinder<T extends com.britenia.beddi.activities.MoodLightSetColorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, if the id is not in the layout, so every id
    // used here must exist there.
    view = finder.findRequiredView(source, R.id.color_picker_view, "field 'colorPickView'");
    target.colorPickView = finder.castView(view, R.id.color_picker_view, "field 'colorPickView'");
    view = finder.findRequiredView(source, R.id.light_seekbar, "field 'light_seekbar'");
    target.light_seekbar = finder.castView(view, R.id.light_seekbar, "field 'light_seekbar'");
    view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    // The debouncing listener ignores a second quick tap, so a double tap does not call goBack or
    // setColor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
    view = finder.findRequiredView(source, R.id.okBtn, "method 'setColor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setColor();
      }
    });
  }

  /**
   * The click listeners stay on the views; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.colorPickView = null;
    target.light_seekbar = null;
  }
}
