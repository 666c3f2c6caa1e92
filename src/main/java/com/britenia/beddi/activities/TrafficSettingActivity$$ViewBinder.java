/*
 * Connects a TrafficSettingActivity's layout to its label fields and row tap handlers. bind looks
 * up each required view by id and casts the address, time and mode labels into the target's
 * fields. It also attaches debouncing click listeners to the back button and to the address, time
 * and mode rows, which call goBack, showAddressView, selectArrivedTime and selectTravelMode. Only
 * the three labels are stored in fields, so unbind nulls just those. The row views are referenced
 * only by their listeners.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class TrafficSettingActivity$$ViewBinder<T extends TrafficSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addrLabel, "field 'addrLabel'");
    target.addrLabel = finder.castView(view, R.id.addrLabel, "field 'addrLabel'");
    view = finder.findRequiredView(source, R.id.timeLabel, "field 'timeLabel'");
    target.timeLabel = finder.castView(view, R.id.timeLabel, "field 'timeLabel'");
    view = finder.findRequiredView(source, R.id.modeLabel, "field 'modeLabel'");
    target.modeLabel = finder.castView(view, R.id.modeLabel, "field 'modeLabel'");
    // The back button and the rows are looked up solely to attach listeners and are never assigned
    // to fields.
    view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
    view = finder.findRequiredView(source, R.id.addrRow, "method 'showAddressView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showAddressView();
      }
    });
    view = finder.findRequiredView(source, R.id.timeRow, "method 'selectArrivedTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectArrivedTime();
      }
    });
    view = finder.findRequiredView(source, R.id.modeRow, "method 'selectTravelMode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectTravelMode();
      }
    });
  }

  /**
   * Clears only the three label fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.addrLabel = null;
    target.timeLabel = null;
    target.modeLabel = null;
  }
}
