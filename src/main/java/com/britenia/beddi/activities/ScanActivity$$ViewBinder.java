/*
 * Connects ScanActivity's views and handlers for the ButterKnife library. bind looks up each
 * required view in the source, stores it in the target's field, and attaches listeners: a
 * debouncing click that calls startScan, a debouncing click that calls clickLogo, and a long click
 * that returns longClickLogo's result. unbind nulls the three view fields.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class ScanActivity$$ViewBinder<T extends com.britenia.beddi.activities.ScanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the error that findRequiredView raises when the id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.scan_btn, "field 'scanBtn' and method 'startScan'");
    target.scanBtn = finder.castView(view, R.id.scan_btn, "field 'scanBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startScan();
      }
    });
    view = finder.findRequiredView(source, R.id.scanProgressBar, "field 'scanProgressBar'");
    target.scanProgressBar = finder.castView(view, R.id.scanProgressBar, "field 'scanProgressBar'");
    view = finder.findRequiredView(source, R.id.device_list, "field 'deviceList'");
    target.deviceList = finder.castView(view, R.id.device_list, "field 'deviceList'");
    // The log area gets listeners only and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.logArea, "method 'clickLogo' and method 'longClickLogo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickLogo();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        // The activity's return value decides whether the long press is consumed.
        return target.longClickLogo();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.scanBtn = null;
    target.scanProgressBar = null;
    target.deviceList = null;
  }
}
