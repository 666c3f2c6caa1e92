/*
 * Binds the services list and next button into a SetupServicesFragment and routes taps on the next
 * and previous buttons to nextPage and prePage. Both use ButterKnife's debouncing listener. The
 * previous button gets only a listener and no field, so unbind clears just the two stored views.
 */
package com.britenia.beddi.fragments.setup;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class SetupServicesFragment$$ViewBinder<T extends SetupServicesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.servicesListView, "field 'servicesListView'");
    target.servicesListView = finder.castView(view, R.id.servicesListView, "field 'servicesListView'");
    // One lookup both stores the next button and attaches its click listener, so its label can
    // later change between Skip and Next.
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'nextPage'");
    target.nextBtn = finder.castView(view, R.id.nextBtn, "field 'nextBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextPage();
      }
    });
    view = finder.findRequiredView(source, R.id.preBtn, "method 'prePage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.prePage();
      }
    });
  }

  @Override public void unbind(T target) {
    target.servicesListView = null;
    target.nextBtn = null;
  }
}
