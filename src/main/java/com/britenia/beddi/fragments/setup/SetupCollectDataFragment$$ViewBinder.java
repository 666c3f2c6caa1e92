/*
 * Connects SetupCollectDataFragment to its layout. bind stores the collectDataSwitch view and
 * sends the previous and next buttons to prePage and nextPage through debounced listeners; unbind
 * clears the switch reference.
 */
package com.britenia.beddi.fragments.setup;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class SetupCollectDataFragment$$ViewBinder<T extends SetupCollectDataFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing collectDataSwitch id, or a view of the wrong type, makes binding throw instead of
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.collectDataSwitch, "field 'collectDataSwitch'");
    target.collectDataSwitch = finder.castView(view, R.id.collectDataSwitch, "field 'collectDataSwitch'");
    view = finder.findRequiredView(source, R.id.preBtn, "method 'prePage'");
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
    target.collectDataSwitch = null;
  }
}
