/*
 * Connects AlarmGeneralSettingView to its inflated layout. bind looks up each view by resource id,
 * casts it to the field's declared type and stores it on the target. It also attaches debounced
 * click listeners that forward taps on the wakeup light, snooze time and auto turn-off rows to the
 * target's click methods. unbind undoes the field side and nulls the twelve view fields. The
 * target's methods use these fields without null checks, so they depend on bind having run first.
 */
package com.britenia.beddi.partialviews;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;
import com.britenia.compoments.UISwitchButton;

public class AlarmGeneralSettingView$$ViewBinder<T extends com.britenia.beddi.partialviews.AlarmGeneralSettingView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the description string when the id is missing from source, so
    // every listed view must exist in the layout. castView then converts the found view to the
    // field's type, SeekBar here.
    view = finder.findRequiredView(source, R.id.volumeSeekbar, "field 'volumeSeekbar'");
    target.volumeSeekbar = finder.castView(view, R.id.volumeSeekbar, "field 'volumeSeekbar'");
    view = finder.findRequiredView(source, R.id.wakeupLightLabel, "field 'wakeupLightLabel'");
    target.wakeupLightLabel = finder.castView(view, R.id.wakeupLightLabel, "field 'wakeupLightLabel'");
    view = finder.findRequiredView(source, R.id.snoozeTimeLabel, "field 'snoozeTimeLabel'");
    target.snoozeTimeLabel = finder.castView(view, R.id.snoozeTimeLabel, "field 'snoozeTimeLabel'");
    view = finder.findRequiredView(source, R.id.autoTurnOffLabel, "field 'autoTurnOffLabel'");
    target.autoTurnOffLabel = finder.castView(view, R.id.autoTurnOffLabel, "field 'autoTurnOffLabel'");
    // Fields declared as plain View need no cast, so the found view is assigned as is.
    view = finder.findRequiredView(source, R.id.wakeupLightGroup, "field 'wakeupLightGroup'");
    target.wakeupLightGroup = view;
    view = finder.findRequiredView(source, R.id.turnoffWakeupLightRow, "field 'turnoffWakeupLightRow'");
    target.turnoffWakeupLightRow = view;
    // This row is both stored in a field and made clickable, so one lookup serves both. The
    // description names both uses so an error message points at either.
    view = finder.findRequiredView(source, R.id.wakeupLightRow, "field 'wakeuplightrow' and method 'clickWakeupLight'");
    target.wakeuplightrow = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous one is
    // handled, so a double tap opens only one options dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickWakeupLight();
      }
    });
    view = finder.findRequiredView(source, R.id.wakeuplightdesc, "field 'wakeuplightdesc'");
    target.wakeuplightdesc = finder.castView(view, R.id.wakeuplightdesc, "field 'wakeuplightdesc'");
    view = finder.findRequiredView(source, R.id.turnoffLightOnSnoozeSwitch, "field 'turnoffLightOnSnoozeSwitch'");
    target.turnoffLightOnSnoozeSwitch = finder.castView(view, R.id.turnoffLightOnSnoozeSwitch, "field 'turnoffLightOnSnoozeSwitch'");
    view = finder.findRequiredView(source, R.id.turnoffLightOnCloseSwitch, "field 'turnoffLightOnCloseSwitch'");
    target.turnoffLightOnCloseSwitch = finder.castView(view, R.id.turnoffLightOnCloseSwitch, "field 'turnoffLightOnCloseSwitch'");
    view = finder.findRequiredView(source, R.id.brightnessRow, "field 'brightnessRow'");
    target.brightnessRow = view;
    view = finder.findRequiredView(source, R.id.brightnessSeekbar, "field 'brightnessSeekbar'");
    target.brightnessSeekbar = finder.castView(view, R.id.brightnessSeekbar, "field 'brightnessSeekbar'");
    // The snooze and auto turn-off rows are looked up only to attach listeners. No field keeps
    // them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.snoozeTimeRow, "method 'clickSnoozeTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickSnoozeTime();
      }
    });
    view = finder.findRequiredView(source, R.id.autoTurnOffRow, "method 'clickAutoTurnOffRow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickAutoTurnOffRow();
      }
    });
  }

  /**
   * Clears every field set in bind. The click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.volumeSeekbar = null;
    target.wakeupLightLabel = null;
    target.snoozeTimeLabel = null;
    target.autoTurnOffLabel = null;
    target.wakeupLightGroup = null;
    target.turnoffWakeupLightRow = null;
    target.wakeuplightrow = null;
    target.wakeuplightdesc = null;
    target.turnoffLightOnSnoozeSwitch = null;
    target.turnoffLightOnCloseSwitch = null;
    target.brightnessRow = null;
    target.brightnessSeekbar = null;
  }
}
