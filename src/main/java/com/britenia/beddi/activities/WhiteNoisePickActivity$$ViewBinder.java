/*
 * Connects WhiteNoisePickActivity to its layout through Butter Knife. bind looks up each required
 * view by id, casts it into the matching activity field, and attaches debouncing click listeners
 * that forward editBtn taps to goEdit and backBtn taps to goBack. unbind clears the fields that
 * bind filled.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class WhiteNoisePickActivity$$ViewBinder<T extends com.britenia.beddi.activities.WhiteNoisePickActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.editBtn, "field 'editBtn' and method 'goEdit'");
    target.editBtn = finder.castView(view, R.id.editBtn, "field 'editBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goEdit();
      }
    });
    view = finder.findRequiredView(source, R.id.btnDelete, "field 'btnDelete'");
    target.btnDelete = finder.castView(view, R.id.btnDelete, "field 'btnDelete'");
    // backBtn is looked up only to attach its click listener, so no field is assigned and unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  /**
   * Only the four assigned fields are nulled; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
    target.listView = null;
    target.editBtn = null;
    target.btnDelete = null;
  }
}
