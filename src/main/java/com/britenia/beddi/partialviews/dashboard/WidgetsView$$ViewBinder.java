/*
 * Attaches WidgetsView's weather and traffic widgets. bind finds each required view by id in the
 * source and casts it into the matching field. It also wires debounced clicks on the mask view and
 * the weather widget to the target's traffic-settings and weather-location handlers. unbind nulls
 * every field that bind set, while the two click-only views keep their listeners.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class WidgetsView$$ViewBinder<T extends com.britenia.beddi.partialviews.dashboard.WidgetsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws, naming the quoted field, when its id is missing, so the layout must
    // contain every one of these ids.
    view = finder.findRequiredView(source, R.id.tempLabel, "field 'tempLabel'");
    target.tempLabel = finder.castView(view, R.id.tempLabel, "field 'tempLabel'");
    view = finder.findRequiredView(source, R.id.weatherIcon, "field 'weatherIcon'");
    target.weatherIcon = finder.castView(view, R.id.weatherIcon, "field 'weatherIcon'");
    view = finder.findRequiredView(source, R.id.cityLabel, "field 'cityLabel'");
    target.cityLabel = finder.castView(view, R.id.cityLabel, "field 'cityLabel'");
    // castView converts the found view to the field's declared type, here WebView for widget2 and
    // widget3.
    view = finder.findRequiredView(source, R.id.widget2, "field 'widget2'");
    target.widget2 = finder.castView(view, R.id.widget2, "field 'widget2'");
    view = finder.findRequiredView(source, R.id.drivingMap, "field 'drivingMap'");
    // drivingMap is declared as a plain View, so it is assigned without a cast.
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
    // maskView and weaWidget are bound only for clicks and are kept in no field.
    view = finder.findRequiredView(source, R.id.maskView, "method 'onClickTrafficView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTrafficView();
      }
    });
    view = finder.findRequiredView(source, R.id.weaWidget, "method 'setWeatherLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setWeatherLocation();
      }
    });
  }

  /**
   * After this runs, tempLabel is null. WidgetsView.refreshWeather checks for that before writing
   * to the labels.
   */
  @Override public void unbind(T target) {
    target.tempLabel = null;
    target.weatherIcon = null;
    target.cityLabel = null;
    target.widget2 = null;
    target.drivingMap = null;
    target.widget3 = null;
    target.trafficInfoText = null;
    target.rlTrafficErr = null;
    target.tvTrafficErrTitle = null;
    target.tvTrafficErrSubTitle = null;
  }
}
