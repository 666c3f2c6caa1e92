/*
 * Connects the alarm settings screen's layout views to AlarmSettingActivity's fields and click
 * handlers, following ButterKnife's ViewBinder contract. bind looks up each view by resource id in
 * the source container and casts it when the field has a specific type. It stores the view on the
 * target and attaches debouncing click listeners that call the target's handler methods. unbind
 * later clears the stored references. The seven day buttons are wired both as click sources and,
 * in fixed order, as the weekdayBtns list that the activity indexes into.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;
import com.britenia.compoments.MyTimePicker;
import com.britenia.compoments.UISwitchButton;

/**
 * Generic over T so the same binder serves AlarmSettingActivity and any subclass of it; the fields
 * it writes must stay visible to this package.
 */
public class AlarmSettingActivity$$ViewBinder<T extends com.britenia.beddi.activities.AlarmSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * finder decides how views are found in source, the container that holds them. Each
   * findRequiredView fails with its description text if the id is absent, so a layout missing any
   * id below stops binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Scratch reference reused for every lookup; each field keeps its own copy of the reference.
    View view;
    // The description strings only feed error messages; the resource id alone decides which view
    // is bound.
    view = finder.findRequiredView(source, R.id.timePicker, "field 'timePicker'");
    target.timePicker = finder.castView(view, R.id.timePicker, "field 'timePicker'");
    view = finder.findRequiredView(source, R.id.soundText, "field 'soundText'");
    target.soundText = finder.castView(view, R.id.soundText, "field 'soundText'");
    view = finder.findRequiredView(source, R.id.wakeupLightSwitch, "field 'wakeupLightSwitch'");
    target.wakeupLightSwitch = finder.castView(view, R.id.wakeupLightSwitch, "field 'wakeupLightSwitch'");
    view = finder.findRequiredView(source, R.id.playWeatherSwitch, "field 'playWeatherSwitch'");
    target.playWeatherSwitch = finder.castView(view, R.id.playWeatherSwitch, "field 'playWeatherSwitch'");
    view = finder.findRequiredView(source, R.id.playTrafficSwitch, "field 'playTrafficSwitch'");
    target.playTrafficSwitch = finder.castView(view, R.id.playTrafficSwitch, "field 'playTrafficSwitch'");
    view = finder.findRequiredView(source, R.id.wakeupActionText, "field 'wakeupActionText'");
    target.wakeupActionText = finder.castView(view, R.id.wakeupActionText, "field 'wakeupActionText'");
    // This row is stored as a plain View, so no cast is needed, and the same lookup also serves
    // the click binding.
    view = finder.findRequiredView(source, R.id.wakeupActionTimeRow, "field 'wakeupActionTimeRow' and method 'selectWakeupActionTime'");
    target.wakeupActionTimeRow = view;
    // A debouncing listener ignores a second click that arrives before the first has been handled,
    // so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectWakeupActionTime();
      }
    });
    view = finder.findRequiredView(source, R.id.wakeupActionTimeText, "field 'wakeupActionTimeText'");
    target.wakeupActionTimeText = finder.castView(view, R.id.wakeupActionTimeText, "field 'wakeupActionTimeText'");
    // The layout id and the field name differ in spelling; the description names the field so a
    // failure message points at the activity code.
    view = finder.findRequiredView(source, R.id.wakeuplightrow, "field 'wakeupLightUiRow'");
    target.wakeupLightUiRow = view;
    view = finder.findRequiredView(source, R.id.weatherinforow, "field 'weatherInfoRow'");
    target.weatherInfoRow = view;
    view = finder.findRequiredView(source, R.id.trafficinforow, "field 'trafficInfoRow'");
    target.trafficInfoRow = view;
    view = finder.findRequiredView(source, R.id.wakeupActionRow, "field 'wakeupActionRow' and method 'selectWakeupAction'");
    target.wakeupActionRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectWakeupAction();
      }
    });
    // deleteBtn needs the Button cast for its field, but the listener is attached to the same view
    // found by one lookup.
    view = finder.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'delete'");
    target.deleteBtn = finder.castView(view, R.id.deleteBtn, "field 'deleteBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.delete();
      }
    });
    // The back, save and sound row views are bound only for clicks; no field keeps them, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
    view = finder.findRequiredView(source, R.id.saveBtn, "method 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.save();
      }
    });
    view = finder.findRequiredView(source, R.id.soundRow, "method 'selectAlarmSound'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectAlarmSound();
      }
    });
    // Each day button gets its own listener, and all seven call the same changeRepeatDay with the
    // clicked view.
    view = finder.findRequiredView(source, R.id.day0Btn, "method 'changeRepeatDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        // castParam casts the clicked view to Button for parameter 0 of changeRepeatDay and
        // reports the method names if the cast fails.
        target.changeRepeatDay(
          finder.<android.widget.Button>castParam(p0, "doClick", 0, "changeRepeatDay", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.day1Btn, "method 'changeRepeatDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.changeRepeatDay(
          finder.<android.widget.Button>castParam(p0, "doClick", 0, "changeRepeatDay", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.day2Btn, "method 'changeRepeatDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.changeRepeatDay(
          finder.<android.widget.Button>castParam(p0, "doClick", 0, "changeRepeatDay", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.day3Btn, "method 'changeRepeatDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.changeRepeatDay(
          finder.<android.widget.Button>castParam(p0, "doClick", 0, "changeRepeatDay", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.day4Btn, "method 'changeRepeatDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.changeRepeatDay(
          finder.<android.widget.Button>castParam(p0, "doClick", 0, "changeRepeatDay", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.day5Btn, "method 'changeRepeatDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.changeRepeatDay(
          finder.<android.widget.Button>castParam(p0, "doClick", 0, "changeRepeatDay", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.day6Btn, "method 'changeRepeatDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.changeRepeatDay(
          finder.<android.widget.Button>castParam(p0, "doClick", 0, "changeRepeatDay", 0));
      }
    });
    // Order here fixes the day index: day0Btn is entry 0 and day6Btn is entry 6. changeRepeatDay
    // maps a click through indexOf, and initView colors buttons by get(i).
    target.weekdayBtns = ButterKnife.Finder.listOf(
        finder.<android.widget.Button>findRequiredView(source, R.id.day0Btn, "field 'weekdayBtns'"), 
        finder.<android.widget.Button>findRequiredView(source, R.id.day1Btn, "field 'weekdayBtns'"), 
        finder.<android.widget.Button>findRequiredView(source, R.id.day2Btn, "field 'weekdayBtns'"), 
        finder.<android.widget.Button>findRequiredView(source, R.id.day3Btn, "field 'weekdayBtns'"), 
        finder.<android.widget.Button>findRequiredView(source, R.id.day4Btn, "field 'weekdayBtns'"), 
        finder.<android.widget.Button>findRequiredView(source, R.id.day5Btn, "field 'weekdayBtns'"), 
        finder.<android.widget.Button>findRequiredView(source, R.id.day6Btn, "field 'weekdayBtns'"));
  }

  /**
   * Clears every stored view field so the target no longer holds the views; the listeners attached
   * in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.timePicker = null;
    target.soundText = null;
    target.wakeupLightSwitch = null;
    target.playWeatherSwitch = null;
    target.playTrafficSwitch = null;
    target.wakeupActionText = null;
    target.wakeupActionTimeRow = null;
    target.wakeupActionTimeText = null;
    target.wakeupLightUiRow = null;
    target.weatherInfoRow = null;
    target.trafficInfoRow = null;
    target.wakeupActionRow = null;
    target.deleteBtn = null;
    target.weekdayBtns = null;
  }
}
