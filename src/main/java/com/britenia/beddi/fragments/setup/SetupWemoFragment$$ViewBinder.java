/*
 * Binds the settingView container of a SetupWemoFragment and sends taps on its previous and next
 * buttons to prePage and nextPage through ButterKnife's debouncing listener. Only settingView is
 * held in a field, so unbind clears only that one.
 */
package com.britenia.beddi.fragments.setup;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class SetupWemoFragment$$ViewBinder<T extends SetupWemoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, naming the field in its message.
    view = finder.findRequiredView(source, R.id.settingView, "field 'settingView'");
    target.settingView = finder.castView(view, R.id.settingView, "field 'settingView'");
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
  }
}
