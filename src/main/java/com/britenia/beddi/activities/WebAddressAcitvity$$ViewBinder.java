/*
 * Connects WebAddressAcitvity's two view fields and three click methods to the views found in
 * source. bind looks up every view as required and wraps each click in a debouncing listener;
 * unbind clears only the two fields, since the click listeners live on the views themselves.
 */
package com.britenia.beddi.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

/**
 * Binds the address field and result line of WebAddressAcitvity and its back, search and OK
 * buttons.
 */
public class WebAddressAcitvity$$ViewBinder<T extends WebAddressAcitvity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView uses the description text in the error it raises when the id is missing,
    // and castView when the view has the wrong type.
    view = finder.findRequiredView(source, R.id.addressEdit, "field 'addressEdit'");
    target.addressEdit = finder.castView(view, R.id.addressEdit, "field 'addressEdit'");
    view = finder.findRequiredView(source, R.id.resultLabel, "field 'resultLabel'");
    target.resultLabel = finder.castView(view, R.id.resultLabel, "field 'resultLabel'");
    view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    // The debouncing listener ignores a further click that arrives before the current one has been
    // handled, so a double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
    view = finder.findRequiredView(source, R.id.searchBtn, "method 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.search();
      }
    });
    view = finder.findRequiredView(source, R.id.okBtn, "method 'setAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setAddress();
      }
    });
  }

  /**
   * Called when the binding is released; the buttons need no clearing because no field refers to
   * them.
   */
  @Override public void unbind(T target) {
    target.addressEdit = null;
    target.resultLabel = null;
  }
}
