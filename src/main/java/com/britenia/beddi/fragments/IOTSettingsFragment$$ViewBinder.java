/*
 * Connects IOTSettingsFragment to its layout through ButterKnife. bind looks up the title label
 * and the setting container, stores them on the fragment and sends menu button clicks to
 * showDrawerMenu. unbind clears the two stored views.
 */
package com.britenia.beddi.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class IOTSettingsFragment$$ViewBinder<T extends IOTSettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this field if the layout has no view with this
    // id.
    view = finder.findRequiredView(source, R.id.title, "field 'titleLabel'");
    target.titleLabel = finder.castView(view, R.id.title, "field 'titleLabel'");
    view = finder.findRequiredView(source, R.id.settingView, "field 'settingView'");
    target.settingView = finder.castView(view, R.id.settingView, "field 'settingView'");
    view = finder.findRequiredView(source, R.id.menuBtn, "method 'showDrawerMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showDrawerMenu();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleLabel = null;
    target.settingView = null;
  }
}
