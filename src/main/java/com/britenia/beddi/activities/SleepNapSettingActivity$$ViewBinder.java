/*
 * Connects a SleepNapSettingActivity's layout to its fields and tap handlers, then clears those
 * fields on unbind. bind looks up each required view by id in the source and casts it into the
 * matching target field. It also attaches debouncing click listeners that forward taps on the
 * sleep row, the nap row and the back button to the target's methods. unbind nulls the five view
 * fields but leaves the listeners attached.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class SleepNapSettingActivity$$ViewBinder<T extends SleepNapSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.sleepTimeLabel, "field 'sleepTimeLabel'");
    target.sleepTimeLabel = finder.castView(view, R.id.sleepTimeLabel, "field 'sleepTimeLabel'");
    view = finder.findRequiredView(source, R.id.napTimeLabel, "field 'napTimeLabel'");
    target.napTimeLabel = finder.castView(view, R.id.napTimeLabel, "field 'napTimeLabel'");
    // One lookup of the sleep mode row serves two purposes: it fills the field and it carries the
    // listener that calls selectSleepTime.
    view = finder.findRequiredView(source, R.id.sleepModeRow, "field 'sleepModeRow' and method 'selectSleepTime'");
    target.sleepModeRow = finder.castView(view, R.id.sleepModeRow, "field 'sleepModeRow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectSleepTime();
      }
    });
    view = finder.findRequiredView(source, R.id.napModeRow, "field 'napModeRow' and method 'selectNapTime'");
    target.napModeRow = finder.castView(view, R.id.napModeRow, "field 'napModeRow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectNapTime();
      }
    });
    // The back button is looked up only to hang a listener on it and is stored in no field, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  /**
   * Clears exactly the five fields that bind assigned, so the target no longer refers to its views
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.sleepTimeLabel = null;
    target.napTimeLabel = null;
    target.sleepModeRow = null;
    target.napModeRow = null;
  }
}
