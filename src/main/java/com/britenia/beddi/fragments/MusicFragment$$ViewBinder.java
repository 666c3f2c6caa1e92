/*
 * Binds MusicFragment's tab segment and content container by id into its fields, and fails if
 * either is missing from the layout. unbind sets both fields back to null. Unlike the activity
 * binders, it registers no click handlers.
 */
package com.britenia.beddi.fragments;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.britenia.beddi.R;

public class MusicFragment$$ViewBinder<T extends MusicFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabSegment, "field 'mTabSegment'");
    target.mTabSegment = finder.castView(view, R.id.tabSegment, "field 'mTabSegment'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  @Override
  public void unbind(T target) {
    target.mTabSegment = null;
    target.container = null;
  }
}
