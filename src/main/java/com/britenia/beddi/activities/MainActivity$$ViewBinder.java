/*
 * Looks up the view with id mainView in the source through the Finder, casts it and stores it in
 * the activity's mainView field; unbind sets that field back to null.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.britenia.beddi.R;

public class MainActivity$$ViewBinder<T extends com.britenia.beddi.activities.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mainView, "field 'mainView'");
    target.mainView = finder.castView(view, R.id.mainView, "field 'mainView'");
  }

  @Override public void unbind(T target) {
    target.mainView = null;
  }
}
