/*
 * Connects the views of the dashboard settings layout to DashboardSettingFragment's fields and
 * click handlers, in the form the ButterKnife library expects. bind looks up each id through the
 * Finder, casts the switches to their field type, stores the plain rows as View, and attaches
 * debounced click listeners that call the fragment's setWhiteLight, showDrawerMenu and
 * setMoodLight. unbind clears the eleven fields again but leaves the listeners on the views.
 */
package com.britenia.beddi.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class DashboardSettingFragment$$ViewBinder<T extends DashboardSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes this description string when the id is
    // not in the layout, so every id looked up here must exist in the inflated view.
    view = finder.findRequiredView(source, R.id.alarmSwitch, "field 'alarmSwitch'");
    // castView returns the view as the field's declared type, which is inferred from the
    // assignment target.
    target.alarmSwitch = finder.castView(view, R.id.alarmSwitch, "field 'alarmSwitch'");
    view = finder.findRequiredView(source, R.id.weatherTrafficSwitch, "field 'weatherTrafficSwitch'");
    target.weatherTrafficSwitch = finder.castView(view, R.id.weatherTrafficSwitch, "field 'weatherTrafficSwitch'");
    view = finder.findRequiredView(source, R.id.spotifySwitch, "field 'spotifySwitch'");
    target.spotifySwitch = finder.castView(view, R.id.spotifySwitch, "field 'spotifySwitch'");
    view = finder.findRequiredView(source, R.id.radioSwitch, "field 'radioSwitch'");
    target.radioSwitch = finder.castView(view, R.id.radioSwitch, "field 'radioSwitch'");
    view = finder.findRequiredView(source, R.id.whitenoiseSwitch, "field 'whitenoiseSwitch'");
    target.whitenoiseSwitch = finder.castView(view, R.id.whitenoiseSwitch, "field 'whitenoiseSwitch'");
    view = finder.findRequiredView(source, R.id.smartButtonSwitch, "field 'smartButtonSwitch'");
    target.smartButtonSwitch = finder.castView(view, R.id.smartButtonSwitch, "field 'smartButtonSwitch'");
    view = finder.findRequiredView(source, R.id.spotifyRow, "field 'spotifyRow'");
    target.spotifyRow = view;
    view = finder.findRequiredView(source, R.id.weathertrafficrow, "field 'weathertrafficrow'");
    target.weathertrafficrow = view;
    // This row both fills a field and gets a click handler, which is why its description names
    // both.
    view = finder.findRequiredView(source, R.id.whiteLightRow, "field 'whiteLightRow' and method 'setWhiteLight'");
    target.whiteLightRow = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not run
    // the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setWhiteLight();
      }
    });
    view = finder.findRequiredView(source, R.id.radioRow, "field 'radioRow'");
    target.radioRow = view;
    view = finder.findRequiredView(source, R.id.smartbuttonRow, "field 'smartbuttonRow'");
    target.smartbuttonRow = view;
    // menuBtn and moodLightRow are looked up only to attach listeners; the fragment keeps no field
    // for either.
    view = finder.findRequiredView(source, R.id.menuBtn, "method 'showDrawerMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showDrawerMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.moodLightRow, "method 'setMoodLight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setMoodLight();
      }
    });
  }

  /**
   * Nulls exactly the eleven fields set in bind, and the listeners stay attached. The fragment's
   * Spotify listener checks spotifyRow for null because of this.
   */
  @Override public void unbind(T target) {
    target.alarmSwitch = null;
    target.weatherTrafficSwitch = null;
    target.spotifySwitch = null;
    target.radioSwitch = null;
    target.whitenoiseSwitch = null;
    target.smartButtonSwitch = null;
    target.spotifyRow = null;
    target.weathertrafficrow = null;
    target.whiteLightRow = null;
    target.radioRow = null;
    target.smartbuttonRow = null;
  }
}
