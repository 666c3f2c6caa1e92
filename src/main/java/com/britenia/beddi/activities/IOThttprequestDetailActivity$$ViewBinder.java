/*
 * Binds the HTTP request screen's back and save buttons to goBack and saveSetting on the target
 * activity. Each button gets a debouncing listener, so double taps trigger only one call.
 */
package com.britenia.beddi.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class IOThttprequestDetailActivity$$ViewBinder<T extends IOThttprequestDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This is a required lookup: a layout without backBtn fails here with the method named in the
    // message.
    view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.goBack();
      }
    });
    view = finder.findRequiredView(source, R.id.saveBtn, "method 'saveSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.saveSetting();
      }
    });
  }

  /**
   * There are no bound fields to clear, so unbinding has no work.
   */
  @Override public void unbind(T target) {
  }
}
