/*
 * Wires WeatherView's labels, icon and forecast slots into its fields, and makes the weaWidget
 * area open the weather location chooser. Each single view is looked up by id, required to exist
 * and cast to the field's type, and a missing view stops bind with the quoted description. The
 * forecast views are bound as three lists of four TextViews each, in the order 1 to 4. So index i
 * of fTimeViews, fIconViews and fTempViews belongs to the same forecast column, which is what
 * refreshWeather relies on when it fills them together. unbind drops every field, the lists
 * included.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class WeatherView$$ViewBinder<T extends WeatherView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tempLabel, "field 'tempLabel'");
    target.tempLabel = finder.castView(view, R.id.tempLabel, "field 'tempLabel'");
    view = finder.findRequiredView(source, R.id.maxTempLabel, "field 'maxTempLabel'");
    target.maxTempLabel = finder.castView(view, R.id.maxTempLabel, "field 'maxTempLabel'");
    view = finder.findRequiredView(source, R.id.minTempLabel, "field 'minTempLabel'");
    target.minTempLabel = finder.castView(view, R.id.minTempLabel, "field 'minTempLabel'");
    view = finder.findRequiredView(source, R.id.weatherIcon, "field 'weatherIcon'");
    target.weatherIcon = finder.castView(view, R.id.weatherIcon, "field 'weatherIcon'");
    view = finder.findRequiredView(source, R.id.cityLabel, "field 'cityLabel'");
    target.cityLabel = finder.castView(view, R.id.cityLabel, "field 'cityLabel'");
    view = finder.findRequiredView(source, R.id.descrLabel, "field 'descrLabel'");
    target.descrLabel = finder.castView(view, R.id.descrLabel, "field 'descrLabel'");
    // weaWidget is looked up only to attach the click; the DebouncingOnClickListener ignores rapid
    // repeat taps and then calls setWeatherLocation, which shows the options dialog.
    view = finder.findRequiredView(source, R.id.weaWidget, "method 'setWeatherLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setWeatherLocation();
      }
    });
    // listOf keeps argument order, so fTime1 is index 0 and fTime4 index 3; the icon and
    // temperature lists follow the same pattern, and every one of the twelve views must exist.
    target.fTimeViews = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.fTime1, "field 'fTimeViews'"),
        finder.<TextView>findRequiredView(source, R.id.fTime2, "field 'fTimeViews'"),
        finder.<TextView>findRequiredView(source, R.id.fTime3, "field 'fTimeViews'"),
        finder.<TextView>findRequiredView(source, R.id.fTime4, "field 'fTimeViews'"));
    target.fIconViews = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.fIcon1, "field 'fIconViews'"),
        finder.<TextView>findRequiredView(source, R.id.fIcon2, "field 'fIconViews'"),
        finder.<TextView>findRequiredView(source, R.id.fIcon3, "field 'fIconViews'"),
        finder.<TextView>findRequiredView(source, R.id.fIcon4, "field 'fIconViews'"));
    target.fTempViews = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.fTemp1, "field 'fTempViews'"),
        finder.<TextView>findRequiredView(source, R.id.fTemp2, "field 'fTempViews'"),
        finder.<TextView>findRequiredView(source, R.id.fTemp3, "field 'fTempViews'"),
        finder.<TextView>findRequiredView(source, R.id.fTemp4, "field 'fTempViews'"));
  }

  /**
   * Nulls all nine fields; the click listener on weaWidget is left in place.
   */
  @Override public void unbind(T target) {
    target.tempLabel = null;
    target.maxTempLabel = null;
    target.minTempLabel = null;
    target.weatherIcon = null;
    target.cityLabel = null;
    target.descrLabel = null;
    target.fTimeViews = null;
    target.fIconViews = null;
    target.fTempViews = null;
  }
}
