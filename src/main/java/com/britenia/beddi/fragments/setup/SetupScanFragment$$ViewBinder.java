/*
 * Binds the four views of the scan layout into a SetupScanFragment's fields and wires the scan
 * button to startScan, for use by ButterKnife. bind finds each view by id in the source and casts
 * it to the field's type. unbind clears those fields so the fragment no longer holds the views.
 */
package com.britenia.beddi.fragments.setup;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class SetupScanFragment$$ViewBinder<T extends SetupScanFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and the text names the field
    // for that error message.
    view = finder.findRequiredView(source, R.id.device_list, "field 'deviceList'");
    target.deviceList = finder.castView(view, R.id.device_list, "field 'deviceList'");
    view = finder.findRequiredView(source, R.id.tvSearchDeviceHint, "field 'tvSearchDeviceHint'");
    target.tvSearchDeviceHint = finder.castView(view, R.id.tvSearchDeviceHint, "field 'tvSearchDeviceHint'");
    // The same scan button view gets both the field and the click listener. The debouncing
    // listener ignores repeat taps that come in quick succession.
    view = finder.findRequiredView(source, R.id.scan_btn, "field 'scanBtn' and method 'startScan'");
    target.scanBtn = finder.castView(view, R.id.scan_btn, "field 'scanBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startScan();
      }
    });
    view = finder.findRequiredView(source, R.id.scanProgressBar, "field 'scanProgressBar'");
    target.scanProgressBar = finder.castView(view, R.id.scanProgressBar, "field 'scanProgressBar'");
  }

  /**
   * Only fields are cleared here; the click listener stays on the scan button view.
   */
  @Override public void unbind(T target) {
    target.deviceList = null;
    target.tvSearchDeviceHint = null;
    target.scanBtn = null;
    target.scanProgressBar = null;
  }
}
