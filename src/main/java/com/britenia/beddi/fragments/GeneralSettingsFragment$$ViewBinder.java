/*
 * Binds the general settings layout's views to the fields of a GeneralSettingsFragment, wires row
 * clicks to its handler methods, and clears those fields again on unbind. bind looks up each view
 * by resource id in the given source. Where the field's type is narrower than View, it casts the
 * view to that type. For clickable rows it installs a DebouncingOnClickListener that calls the
 * matching method on the target. The menu button and the alarm, sleep mode, volume mode and about
 * rows get only a listener and no field. unbind resets just the stored fields, so the listeners
 * stay attached to the views.
 */
package com.britenia.beddi.fragments;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;
import com.britenia.compoments.UISwitchButton;

/**
 * T is bounded by GeneralSettingsFragment so the binder can write that class's package-private
 * fields and call its package-private handlers directly; this only compiles because the binder
 * lives in the same package.
 */
public class GeneralSettingsFragment$$ViewBinder<T extends GeneralSettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how source is searched, and every lookup here is required: a layout missing
   * any of these ids makes bind fail, with the description string naming the field or method that
   * needed it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument only labels the error message; castView reuses the same label if the view
    // has the wrong type, e.g. the view under is12HourSwitch must be a UISwitchButton.
    view = finder.findRequiredView(source, R.id.is12HourSwitch, "field 'is12HourSwitch'");
    target.is12HourSwitch = finder.castView(view, R.id.is12HourSwitch, "field 'is12HourSwitch'");
    view = finder.findRequiredView(source, R.id.isBootingSoundLight, "field 'isBootingSoundLight'");
    target.isBootingSoundLight = finder.castView(view, R.id.isBootingSoundLight, "field 'isBootingSoundLight'");
    view = finder.findRequiredView(source, R.id.autoConnectAudio, "field 'autoConnectAudio'");
    target.autoConnectAudio = finder.castView(view, R.id.autoConnectAudio, "field 'autoConnectAudio'");
    view = finder.findRequiredView(source, R.id.twinkleclockSwitch, "field 'twinkleclockSwitch'");
    target.twinkleclockSwitch = finder.castView(view, R.id.twinkleclockSwitch, "field 'twinkleclockSwitch'");
    view = finder.findRequiredView(source, R.id.tempScaleLabel, "field 'tempScaleLabel'");
    target.tempScaleLabel = finder.castView(view, R.id.tempScaleLabel, "field 'tempScaleLabel'");
    view = finder.findRequiredView(source, R.id.weaLocLabel, "field 'weaLocLabel'");
    target.weaLocLabel = finder.castView(view, R.id.weaLocLabel, "field 'weaLocLabel'");
    view = finder.findRequiredView(source, R.id.volumeButtonsModeLabel, "field 'volumeButtonsModeLabel'");
    target.volumeButtonsModeLabel = finder.castView(view, R.id.volumeButtonsModeLabel, "field 'volumeButtonsModeLabel'");
    view = finder.findRequiredView(source, R.id.clockBrightness, "field 'clockBrightnessBar'");
    target.clockBrightnessBar = finder.castView(view, R.id.clockBrightness, "field 'clockBrightnessBar'");
    view = finder.findRequiredView(source, R.id.dimClockOnRotate, "field 'dimClockOnRotateBar'");
    target.dimClockOnRotateBar = finder.castView(view, R.id.dimClockOnRotate, "field 'dimClockOnRotateBar'");
    view = finder.findRequiredView(source, R.id.speechRate, "field 'speechRateBar'");
    target.speechRateBar = finder.castView(view, R.id.speechRate, "field 'speechRateBar'");
    view = finder.findRequiredView(source, R.id.widgetViewLabel, "field 'widgetViewLabel'");
    target.widgetViewLabel = finder.castView(view, R.id.widgetViewLabel, "field 'widgetViewLabel'");
    view = finder.findRequiredView(source, R.id.newVersionFlag, "field 'newVersionFlag'");
    target.newVersionFlag = finder.castView(view, R.id.newVersionFlag, "field 'newVersionFlag'");
    // Rows that are both a field and a click target are stored as a plain View without castView
    // because the field type is View; the same view instance then receives the listener.
    view = finder.findRequiredView(source, R.id.tempScaleRow, "field 'tempScaleRow' and method 'selectTemperatureScale'");
    target.tempScaleRow = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap starts one handler call rather than two; doClick ignores the clicked view and just
    // forwards to the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectTemperatureScale();
      }
    });
    view = finder.findRequiredView(source, R.id.tempScaleRowLine, "field 'tempScaleRowLine'");
    target.tempScaleRowLine = view;
    view = finder.findRequiredView(source, R.id.weaLocRow, "field 'weaLocRow' and method 'selectWeatherLocation'");
    target.weaLocRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectWeatherLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.weaLocRowLine, "field 'weaLocRowLine'");
    target.weaLocRowLine = view;
    view = finder.findRequiredView(source, R.id.dimclockonrotateRow, "field 'dimclockonrotateRow'");
    target.dimclockonrotateRow = view;
    view = finder.findRequiredView(source, R.id.speechraterow, "field 'speechrateRow'");
    target.speechrateRow = view;
    view = finder.findRequiredView(source, R.id.widgetViewRow, "field 'widgetViewRow' and method 'selectWidgetView'");
    target.widgetViewRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectWidgetView();
      }
    });
    view = finder.findRequiredView(source, R.id.widgetviewdec, "field 'widgetviewdesc'");
    target.widgetviewdesc = finder.castView(view, R.id.widgetviewdec, "field 'widgetviewdesc'");
    view = finder.findRequiredView(source, R.id.trafficSettingRow, "field 'trafficSettingRow' and method 'showTrafficSetting'");
    target.trafficSettingRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showTrafficSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.startupRow, "field 'startupRow'");
    target.startupRow = view;
    view = finder.findRequiredView(source, R.id.twinkleclockRow, "field 'twinkleclockRow'");
    target.twinkleclockRow = view;
    // From here on the views are only click sources: no target field holds them, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.menuBtn, "method 'showDrawerMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showDrawerMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.alarmSettingRow, "method 'showAlarmGeneralSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showAlarmGeneralSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.sleepModeRow, "method 'showSleepNapMode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showSleepNapMode();
      }
    });
    view = finder.findRequiredView(source, R.id.volumeButtonsModeRow, "method 'selectVolumeButtonsMode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectVolumeButtonsMode();
      }
    });
    view = finder.findRequiredView(source, R.id.aboutRow, "method 'showAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showAbout();
      }
    });
  }

  /**
   * Nulls every field that bind assigned, so the fragment stops referring to views from the old
   * layout. It does not remove the click listeners; those stay reachable only through the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.is12HourSwitch = null;
    target.isBootingSoundLight = null;
    target.autoConnectAudio = null;
    target.twinkleclockSwitch = null;
    target.tempScaleLabel = null;
    target.weaLocLabel = null;
    target.volumeButtonsModeLabel = null;
    target.clockBrightnessBar = null;
    target.dimClockOnRotateBar = null;
    target.speechRateBar = null;
    target.widgetViewLabel = null;
    target.newVersionFlag = null;
    target.tempScaleRow = null;
    target.tempScaleRowLine = null;
    target.weaLocRow = null;
    target.weaLocRowLine = null;
    target.dimclockonrotateRow = null;
    target.speechrateRow = null;
    target.widgetViewRow = null;
    target.widgetviewdesc = null;
    target.trafficSettingRow = null;
    target.startupRow = null;
    target.twinkleclockRow = null;
  }
}
