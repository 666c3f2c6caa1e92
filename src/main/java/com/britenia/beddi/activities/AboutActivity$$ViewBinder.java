/*
 * Connects AboutActivity to its layout. bind looks up each view by id in source through the
 * finder, stores the four labels in the activity's fields, and attaches click listeners that call
 * the activity's handler methods. unbind clears those field references again. bind must run after
 * the layout exists and before any of these fields is read.
 */
package com.britenia.beddi.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids makes binding fail
   * rather than leaving a null field. The description string names the field or method for that
   * failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logStatusLabel, "field 'logStatusLabel'");
    target.logStatusLabel = finder.castView(view, R.id.logStatusLabel, "field 'logStatusLabel'");
    view = finder.findRequiredView(source, R.id.appVersionLabel, "field 'appVersionLabel'");
    target.appVersionLabel = finder.castView(view, R.id.appVersionLabel, "field 'appVersionLabel'");
    // hwVersionLabel is the one view that is both kept as a field and made clickable, so tapping
    // the firmware version runs checkFirmware.
    view = finder.findRequiredView(source, R.id.hwVersionLabel, "field 'hwVersionLabel' and method 'checkFirmware'");
    target.hwVersionLabel = finder.castView(view, R.id.hwVersionLabel, "field 'hwVersionLabel'");
    // DebouncingOnClickListener filters rapid repeated taps, so a burst of clicks triggers the
    // handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkFirmware();
      }
    });
    view = finder.findRequiredView(source, R.id.deviceNameLabel, "field 'deviceNameLabel'");
    target.deviceNameLabel = finder.castView(view, R.id.deviceNameLabel, "field 'deviceNameLabel'");
    view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
    view = finder.findRequiredView(source, R.id.logRow, "method 'openLog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openLog();
      }
    });
    view = finder.findRequiredView(source, R.id.websiteRow, "method 'openWebsite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openWebsite();
      }
    });
    view = finder.findRequiredView(source, R.id.deviceNameRow, "method 'changeDeviceName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeDeviceName();
      }
    });
    view = finder.findRequiredView(source, R.id.syncTimeRow, "method 'syncTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.syncTime();
      }
    });
    view = finder.findRequiredView(source, R.id.connectA2DPRow, "method 'connectA2DP'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.connectA2DP();
      }
    });
  }

  /**
   * Only the four field references are nulled; the click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.logStatusLabel = null;
    target.appVersionLabel = null;
    target.hwVersionLabel = null;
    target.deviceNameLabel = null;
  }
}
