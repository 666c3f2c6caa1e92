/*
 * Connects the activity's layout to its fields and buttons. bind looks up each required view by id
 * in source, stores the three sliders (cast to SeekBar) and two plain views on target, and gives
 * the back and save buttons debounced click listeners that call goBack and saveSetting. unbind
 * clears only the five view fields.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class IOTLifxDetailActivity$$ViewBinder<T extends IOTLifxDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.redslider, "field 'redslider'");
    target.redslider = finder.castView(view, R.id.redslider, "field 'redslider'");
    view = finder.findRequiredView(source, R.id.blueslider, "field 'blueslider'");
    target.blueslider = finder.castView(view, R.id.blueslider, "field 'blueslider'");
    view = finder.findRequiredView(source, R.id.greenslider, "field 'greenslider'");
    target.greenslider = finder.castView(view, R.id.greenslider, "field 'greenslider'");
    view = finder.findRequiredView(source, R.id.colorui, "field 'colorui'");
    target.colorui = view;
    view = finder.findRequiredView(source, R.id.colorview, "field 'colorview'");
    target.colorview = view;
    view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    // DebouncingOnClickListener drops a second click that arrives right after the first, so a
    // double tap on save runs saveSetting only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
    view = finder.findRequiredView(source, R.id.saveBtn, "method 'saveSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveSetting();
      }
    });
  }

  /**
   * The click listeners stay on the button views, but they are not touched again once the activity
   * finishes.
   */
  @Override public void unbind(T target) {
    target.redslider = null;
    target.blueslider = null;
    target.greenslider = null;
    target.colorui = null;
    target.colorview = null;
  }
}
