/*
 * Binds IOTSettingView's banner image and list view from the layout by id, casting each to its
 * field type. A missing id fails the lookup with the field name in the message, and unbind nulls
 * both fields.
 */
package com.britenia.beddi.partialviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.britenia.beddi.R;

public class IOTSettingView$$ViewBinder<T extends com.britenia.beddi.partialviews.IOTSettingView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner, "field 'bannerImageView'");
    target.bannerImageView = finder.castView(view, R.id.banner, "field 'bannerImageView'");
    view = finder.findRequiredView(source, R.id.iotListView, "field 'iotListView'");
    target.iotListView = finder.castView(view, R.id.iotListView, "field 'iotListView'");
  }

  @Override public void unbind(T target) {
    target.bannerImageView = null;
    target.iotListView = null;
  }
}
