/*
 * Connects a ServicesFragment to its layout: bind finds the services list and the menu button
 * inside source, stores the list in the fragment and sends menu clicks to showDrawerMenu, and
 * unbind later clears the stored list.
 */
package com.britenia.beddi.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class ServicesFragment$$ViewBinder<T extends ServicesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.servicesListView, "field 'servicesListView'");
    target.servicesListView = finder.castView(view, R.id.servicesListView, "field 'servicesListView'");
    view = finder.findRequiredView(source, R.id.menuBtn, "method 'showDrawerMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.showDrawerMenu();
      }
    });
  }

  /**
   * Only the list field is nulled, since the menu button was never stored in a field.
   */
  @Override public void unbind(T target) {
    target.servicesListView = null;
  }
}
