/*
 * Binds the eight layout views of WidgetActivity to its fields and later clears them. bind looks
 * up each id in source through the finder, which fails when a required view is missing, and casts
 * the three web views and the traffic text view to their field types. unbind sets the same eight
 * fields back to null, so the activity stops holding views it no longer shows.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britenia.beddi.R;

// Generated code from Butter Knife. Do not modify!
public class WidgetActivity$$ViewBinder<T extends com.britenia.beddi.activities.WidgetActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The order of lookups does not matter, because each field is set from its own id and the shared
   * local view only holds the latest lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.widgetsView, "field 'widgetsView'");
    target.widgetsView = view;
    view = (View) finder.findRequiredView(source, R.id.maskView, "field 'maskView'");
    target.maskView = view;
    view = (View) finder.findRequiredView(source, R.id.widget1, "field 'widget1'");
    target.widget1 = (WebView) finder.castView(view, R.id.widget1, "field 'widget1'");

        view = (View) finder.findRequiredView(source, R.id.widget2, "field 'widget2'");
        target.widget2 = (WebView) finder.castView(view, R.id.widget2, "field 'widget2'");
    view = (View) finder.findRequiredView(source, R.id.widget2View, "field 'widget2View'");
    target.widget2View = view;
    view = (View) finder.findRequiredView(source, R.id.drivingMap, "field 'drivingMap'");
    target.drivingMap = view;
    view = (View) finder.findRequiredView(source, R.id.widget3, "field 'widget3'");
    target.widget3 = (WebView) finder.castView(view, R.id.widget3, "field 'widget3'");
    view = (View) finder.findRequiredView(source, R.id.trafficInfoText, "field 'trafficInfoText'");
    target.trafficInfoText = (TextView) finder.castView(view, R.id.trafficInfoText, "field 'trafficInfoText'");
  }

  @Override public void unbind(T target) {
    target.widgetsView = null;
    target.maskView = null;
    target.widget1 = null;
    target.widget2 = null;
    target.widget2View = null;
    target.drivingMap = null;
    target.widget3 = null;
    target.trafficInfoText = null;
  }
}
