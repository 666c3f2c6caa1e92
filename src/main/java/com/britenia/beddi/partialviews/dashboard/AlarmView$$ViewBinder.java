/*
 * Connects AlarmView's four label fields and its mask tap handler to views found in a layout,
 * using ButterKnife's ViewBinder contract. bind must run before AlarmView touches any label,
 * because the fields stay null until then. unbind clears them again when the view is torn down.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class AlarmView$$ViewBinder<T extends com.britenia.beddi.partialviews.dashboard.AlarmView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timeLabel, "field 'timeLabel'");
    target.timeLabel = finder.castView(view, R.id.timeLabel, "field 'timeLabel'");
    view = finder.findRequiredView(source, R.id.ampmLabel, "field 'ampmLabel'");
    target.ampmLabel = finder.castView(view, R.id.ampmLabel, "field 'ampmLabel'");
    view = finder.findRequiredView(source, R.id.repeatLabel, "field 'repeatLabel'");
    target.repeatLabel = finder.castView(view, R.id.repeatLabel, "field 'repeatLabel'");
    view = finder.findRequiredView(source, R.id.noAlarmLabel, "field 'noAlarmLabel'");
    target.noAlarmLabel = finder.castView(view, R.id.noAlarmLabel, "field 'noAlarmLabel'");
    // The mask view is looked up only to attach its click listener and is never stored in a field,
    // so unbind has nothing to clear for it. The debouncing listener ignores taps that arrive too
    // quickly after another one.
    view = finder.findRequiredView(source, R.id.maskView, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickView();
      }
    });
  }

  @Override public void unbind(T target) {
    target.timeLabel = null;
    target.ampmLabel = null;
    target.repeatLabel = null;
    target.noAlarmLabel = null;
  }
}
