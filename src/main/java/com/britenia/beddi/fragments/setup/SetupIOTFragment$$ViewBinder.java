/*
 * Connects SetupIOTFragment to its layout. bind stores the settingView container and titleLabel
 * and wires the previous and next buttons to prePage and nextPage with debounced listeners; unbind
 * sets both stored views to null.
 */
package com.britenia.beddi.fragments.setup;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class SetupIOTFragment$$ViewBinder<T extends SetupIOTFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if its id is missing; castView throws if the view does not match the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.settingView, "field 'settingView'");
    target.settingView = finder.castView(view, R.id.settingView, "field 'settingView'");
    view = finder.findRequiredView(source, R.id.titleLabel, "field 'titleLabel'");
    target.titleLabel = finder.castView(view, R.id.titleLabel, "field 'titleLabel'");
    // The debouncing listener drops a tap that comes straight after an accepted one, so one quick
    // double press changes iotKey only once.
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
    target.settingView = null;
    target.titleLabel = null;
  }
}
