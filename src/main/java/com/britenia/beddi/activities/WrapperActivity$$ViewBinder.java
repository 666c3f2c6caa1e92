/*
 * Binds WrapperActivity's mainView container by id and gives backBtn a debouncing click listener
 * that calls goBack. unbind clears only mainView.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class WrapperActivity$$ViewBinder<T extends WrapperActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mainView, "field 'mainView'");
    target.mainView = finder.castView(view, R.id.mainView, "field 'mainView'");
    // The required lookup makes bind fail when backBtn is missing from the layout, even though no
    // field stores it.
    view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mainView = null;
  }
}
