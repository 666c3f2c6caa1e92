/*
 * Connects SetupAlarmSettingsFragment to its inflated layout. bind finds the settingView container
 * and stores it in the fragment, and sends presses on the previous and next buttons to prePage and
 * nextPage; unbind clears the stored container reference.
 */
package com.britenia.beddi.fragments.setup;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class SetupAlarmSettingsFragment$$ViewBinder<T extends SetupAlarmSettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field, when the id is not in the layout, so the layout
    // and the fragment must keep the same ids.
    view = finder.findRequiredView(source, R.id.settingView, "field 'settingView'");
    target.settingView = finder.castView(view, R.id.settingView, "field 'settingView'");
    view = finder.findRequiredView(source, R.id.preBtn, "method 'prePage'");
    // The debouncing listener drops a tap that comes straight after an accepted one, so a quick
    // double tap moves the wizard only one page.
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
    target.settingView = null;
  }
}
