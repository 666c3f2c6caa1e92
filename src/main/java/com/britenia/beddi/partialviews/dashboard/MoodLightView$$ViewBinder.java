/*
 * Binds the mood-light panel's toggle button and color slider to their layout ids and sends
 * debounced toggle clicks to toggleColorLight; unbind clears both fields and leaves the click
 * listener on the view.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.britenia.beddi.R;

public class MoodLightView$$ViewBinder<T extends com.britenia.beddi.partialviews.dashboard.MoodLightView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.moodLightBtn, "field 'moodLightBtn' and method 'toggleColorLight'");
    target.moodLightBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleColorLight();
      }
    });
    view = finder.findRequiredView(source, R.id.colorSeekBar, "field 'colorSeekBar'");
    // castView checks that the found view is a ColorSeekBar, reporting the field description if
    // the layout uses another type.
    target.colorSeekBar = finder.<ColorSeekBar>castView(view, R.id.colorSeekBar, "field 'colorSeekBar'");
  }

  @Override
  public void unbind(T target) {
    target.moodLightBtn = null;
    target.colorSeekBar = null;
  }
}
