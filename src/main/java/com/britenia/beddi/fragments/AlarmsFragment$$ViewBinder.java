/*
 * Connects AlarmsFragment to its layout through ButterKnife. bind looks up three views in the
 * source, stores the list and the add button in the fragment's fields, and routes debounced clicks
 * on the add and menu buttons to addAlarm and showDrawerMenu. unbind clears only the two stored
 * fields.
 */
package com.britenia.beddi.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class AlarmsFragment$$ViewBinder<T extends com.britenia.beddi.fragments.AlarmsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the ID is absent, and the description string names the binding
    // in that error.
    view = finder.findRequiredView(source, R.id.alarmListView, "field 'alarmListView'");
    target.alarmListView = finder.castView(view, R.id.alarmListView, "field 'alarmListView'");
    view = finder.findRequiredView(source, R.id.addAlarmBtn, "field 'addAlarmBtn' and method 'addAlarm'");
    target.addAlarmBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.addAlarm();
      }
    });
    // menuBtn is not kept in a field, so only its click listener refers to the fragment.
    view = finder.findRequiredView(source, R.id.menuBtn, "method 'showDrawerMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.showDrawerMenu();
      }
    });
  }

  @Override public void unbind(T target) {
    target.alarmListView = null;
    target.addAlarmBtn = null;
  }
}
