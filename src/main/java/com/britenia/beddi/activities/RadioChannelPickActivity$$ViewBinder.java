/*
 * Connects the channel-pick screen's views and click handlers through ButterKnife. bind looks up
 * each required view by id, casts it into the activity's fields, and attaches debouncing click
 * listeners that call goSave and goBack. unbind clears only the view fields.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class RadioChannelPickActivity$$ViewBinder<T extends RadioChannelPickActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView uses the quoted text to name the field or method when the id is absent from
    // the inflated layout.
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.saveBtn, "field 'saveBtn' and method 'goSave'");
    target.saveBtn = finder.castView(view, R.id.saveBtn, "field 'saveBtn'");
    // The view found for saveBtn also receives the click handler; DebouncingOnClickListener
    // ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.goSave();      }
    });
    view = finder.findRequiredView(source, R.id.tvNowPlaying, "field 'tvNowPlaying'");
    target.tvNowPlaying = finder.castView(view, R.id.tvNowPlaying, "field 'tvNowPlaying'");
    // backBtn is bound only for its click, so no field is set and unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.goBack();      }
    });
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.listView = null;
    target.saveBtn = null;
    target.tvNowPlaying = null;
  }
}
