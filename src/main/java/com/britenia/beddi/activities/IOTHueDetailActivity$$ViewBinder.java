/*
 * Binds IOTHueDetailActivity's three color sliders and two color views to its fields by id, and
 * wires the back and save buttons to goBack and saveSetting. unbind clears the five fields.
 */
package com.britenia.beddi.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class IOTHueDetailActivity$$ViewBinder<T extends IOTHueDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required, so a missing id fails binding. colorui and colorview are stored as
   * plain views without a cast because their fields are typed View.
   */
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
    // Both buttons use debouncing listeners, so a quick double tap on save calls saveSetting once.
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

  @Override public void unbind(T target) {
    target.redslider = null;
    target.blueslider = null;
    target.greenslider = null;
    target.colorui = null;
    target.colorview = null;
  }
}
