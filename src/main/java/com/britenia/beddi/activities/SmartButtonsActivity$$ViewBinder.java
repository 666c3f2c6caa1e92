/*
 * Binds SmartButtonsActivity's views by looking up btnsView and bannerView by id and casting them
 * into the target's fields. It also gives the back button a debouncing click listener that calls
 * goBack. unbind sets both fields to null and leaves the click listener in place.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class SmartButtonsActivity$$ViewBinder<T extends SmartButtonsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnsView, "field 'btnsView'");
    target.btnsView = finder.castView(view, R.id.btnsView, "field 'btnsView'");
    view = finder.findRequiredView(source, R.id.bannerView, "field 'bannerView'");
    target.bannerView = finder.castView(view, R.id.bannerView, "field 'bannerView'");
    // backBtn is looked up as a required view, so bind fails if the layout lacks it, even though
    // no field keeps a reference to it.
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
    target.btnsView = null;
    target.bannerView = null;
  }
}
