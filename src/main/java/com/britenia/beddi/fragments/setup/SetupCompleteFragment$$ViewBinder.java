/*
 * Wires the wizard's back and next buttons to prePage and nextPage through debouncing click
 * listeners, and bind fails if either button is missing. unbind has nothing to clear because no
 * fields are bound.
 */
package com.britenia.beddi.fragments.setup;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

/**
 * Binds the back and Done buttons of the last wizard step.
 */
public class SetupCompleteFragment$$ViewBinder<T extends SetupCompleteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preBtn, "method 'prePage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.prePage();
      }
    });
    // nextPage marks the wizard finished and may upload settings, so debouncing keeps a quick
    // double tap from running it twice.
    view = finder.findRequiredView(source, R.id.nextBtn, "method 'nextPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextPage();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
