/*
 * Wires IOTServicesActivity's views once its layout exists. bind looks up the title text and
 * service list by resource id and casts them into the target's fields. It also sends back-button
 * clicks to goBack. unbind clears the two fields.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class IOTServicesActivity$$ViewBinder<T extends IOTServicesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.iotServicesListView, "field 'iotServicesListView'");
    target.iotServicesListView = finder.castView(view, R.id.iotServicesListView, "field 'iotServicesListView'");
    view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    // Butter Knife's debouncing listener drops rapid repeat clicks before calling goBack, so a
    // fast double tap finishes the activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  /**
   * Only the two view fields are released; the click listener set in bind stays on the back
   * button.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.iotServicesListView = null;
  }
}
