/*
 * Wires TrafficView's layout views into its package-private fields and attaches its tap handler,
 * and unbind clears those fields again. bind looks up each id in source, casts it to the field's
 * type, and fails with the quoted description if a view is absent. drivingMap is stored as a plain
 * View with no cast. The tap on maskView goes through a DebouncingOnClickListener, which drops
 * taps that come in quick succession, and then calls onClickTrafficView.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class TrafficView$$ViewBinder<T extends TrafficView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.widget2, "field 'widget2'");
    target.widget2 = finder.castView(view, R.id.widget2, "field 'widget2'");
    view = finder.findRequiredView(source, R.id.drivingMap, "field 'drivingMap'");
    target.drivingMap = view;
    view = finder.findRequiredView(source, R.id.widget3, "field 'widget3'");
    target.widget3 = finder.castView(view, R.id.widget3, "field 'widget3'");
    view = finder.findRequiredView(source, R.id.trafficInfoText, "field 'trafficInfoText'");
    target.trafficInfoText = finder.castView(view, R.id.trafficInfoText, "field 'trafficInfoText'");
    view = finder.findRequiredView(source, R.id.rlTrafficErr, "field 'rlTrafficErr'");
    target.rlTrafficErr = finder.castView(view, R.id.rlTrafficErr, "field 'rlTrafficErr'");
    view = finder.findRequiredView(source, R.id.tvTrafficErrTitle, "field 'tvTrafficErrTitle'");
    target.tvTrafficErrTitle = finder.castView(view, R.id.tvTrafficErrTitle, "field 'tvTrafficErrTitle'");
    view = finder.findRequiredView(source, R.id.tvTrafficErrSubTitle, "field 'tvTrafficErrSubTitle'");
    target.tvTrafficErrSubTitle = finder.castView(view, R.id.tvTrafficErrSubTitle, "field 'tvTrafficErrSubTitle'");
    // The description names a method because maskView is bound only for its click listener and is
    // never stored in a field.
    view = finder.findRequiredView(source, R.id.maskView, "method 'onClickTrafficView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickTrafficView();
      }
    });
  }

  /**
   * Nulls the seven view fields; the listener set on maskView in bind stays attached.
   */
  @Override public void unbind(T target) {
    target.widget2 = null;
    target.drivingMap = null;
    target.widget3 = null;
    target.trafficInfoText = null;
    target.rlTrafficErr = null;
    target.tvTrafficErrTitle = null;
    target.tvTrafficErrSubTitle = null;
  }
}
