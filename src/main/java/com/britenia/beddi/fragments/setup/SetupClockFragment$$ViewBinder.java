/*
 * Connects SetupClockFragment to its layout. bind finds seven views and stores them in the
 * fragment's fields, and gives the previous and next buttons debounced listeners that call prePage
 * and nextPage. unbind sets every stored field to null, so the fragment keeps no views after its
 * layout is gone.
 */
package com.britenia.beddi.fragments.setup;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class SetupClockFragment$$ViewBinder<T extends SetupClockFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup throws if the id is missing from the layout, and castView throws if the
    // view does not match the field's declared type.
    view = finder.findRequiredView(source, R.id.timeLabel, "field 'timeLabel'");
    target.timeLabel = finder.castView(view, R.id.timeLabel, "field 'timeLabel'");
    view = finder.findRequiredView(source, R.id.ampmLabel, "field 'ampmLabel'");
    target.ampmLabel = finder.castView(view, R.id.ampmLabel, "field 'ampmLabel'");
    view = finder.findRequiredView(source, R.id.tempLabel, "field 'tempLabel'");
    target.tempLabel = finder.castView(view, R.id.tempLabel, "field 'tempLabel'");
    view = finder.findRequiredView(source, R.id.is12HourSwitch, "field 'is12HourSwitch'");
    target.is12HourSwitch = finder.castView(view, R.id.is12HourSwitch, "field 'is12HourSwitch'");
    view = finder.findRequiredView(source, R.id.tempScaleSegment, "field 'tempScaleSegment'");
    target.tempScaleSegment = finder.castView(view, R.id.tempScaleSegment, "field 'tempScaleSegment'");
    // weatherbg and temptextlabel are plain View fields, so they are assigned with no cast.
    view = finder.findRequiredView(source, R.id.weatherbg, "field 'weatherbg'");
    target.weatherbg = view;
    view = finder.findRequiredView(source, R.id.temptextlabel, "field 'temptextlabel'");
    target.temptextlabel = view;
    view = finder.findRequiredView(source, R.id.preBtn, "method 'prePage'");
    // The debouncing listener ignores a tap that arrives straight after an accepted one, so one
    // quick double press moves the wizard only one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.prePage();
      }
    });
    view = finder.findRequiredView(source, R.id.nextBtn, "method 'nextPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextPage();
      }
    });
  }

  @Override public void unbind(T target) {
    target.timeLabel = null;
    target.ampmLabel = null;
    target.tempLabel = null;
    target.is12HourSwitch = null;
    target.tempScaleSegment = null;
    target.weatherbg = null;
    target.temptextlabel = null;
  }
}
