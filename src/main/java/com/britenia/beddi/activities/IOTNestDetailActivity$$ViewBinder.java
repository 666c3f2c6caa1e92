/*
 * Wires IOTNestDetailActivity's layout to its fields and click handlers through ButterKnife. bind
 * looks up each view by id in source, casts it to the field's type and stores it on the target. It
 * then attaches click listeners that call the activity's goBack, saveSetting and selectThermostat,
 * and unbind clears the view fields again.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class IOTNestDetailActivity$$ViewBinder<T extends IOTNestDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source, and the quoted text names the field
   * or method that needed it, so a layout missing any of these ids stops binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.structureName, "field 'structureNameText'");
    target.structureNameText = finder.castView(view, R.id.structureName, "field 'structureNameText'");
    view = finder.findRequiredView(source, R.id.thermostatName, "field 'thermostatNameText'");
    target.thermostatNameText = finder.castView(view, R.id.thermostatName, "field 'thermostatNameText'");
    view = finder.findRequiredView(source, R.id.temperatureText, "field 'temperatureText'");
    target.temperatureText = finder.castView(view, R.id.temperatureText, "field 'temperatureText'");
    view = finder.findRequiredView(source, R.id.temperatureSeek, "field 'temperatureSeek'");
    target.temperatureSeek = finder.castView(view, R.id.temperatureSeek, "field 'temperatureSeek'");
    view = finder.findRequiredView(source, R.id.devicesPanel, "field 'devicesPanel'");
    // devicesPanel is declared as a plain View, so it is stored without a cast.
    target.devicesPanel = view;
    view = finder.findRequiredView(source, R.id.noDeviceText, "field 'noDeviceText'");
    target.noDeviceText = finder.castView(view, R.id.noDeviceText, "field 'noDeviceText'");
    view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a quick double tap does not call goBack twice.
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
    view = finder.findRequiredView(source, R.id.devicesDropdown, "method 'selectThermostat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectThermostat();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.structureNameText = null;
    target.thermostatNameText = null;
    target.temperatureText = null;
    target.temperatureSeek = null;
    target.devicesPanel = null;
    target.noDeviceText = null;
  }
}
