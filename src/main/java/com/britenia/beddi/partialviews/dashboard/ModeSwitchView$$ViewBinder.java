/*
 * Wires the mode-switch dashboard panel to its layout. bind looks up each required view by id,
 * stores it in the panel's package-visible fields, and attaches debounced click handlers that call
 * the panel's mode and timer methods. unbind clears the stored fields so the panel no longer holds
 * the views, while the click listeners stay attached to the views themselves.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class ModeSwitchView$$ViewBinder<T extends com.britenia.beddi.partialviews.dashboard.ModeSwitchView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description text when the id is absent, so a layout
    // missing any of these views breaks binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.btBtn, "field 'btBtn' and method 'setBtMode'");
    target.btBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtMode();
      }
    });
    view = finder.findRequiredView(source, R.id.btIcon, "field 'btIcon'");
    target.btIcon = finder.<ImageView>castView(view, R.id.btIcon, "field 'btIcon'");
    view = finder.findRequiredView(source, R.id.radioBtn, "field 'radioBtn' and method 'setRadioMode'");
    target.radioBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setRadioMode();
      }
    });
    view = finder.findRequiredView(source, R.id.lineinBtn, "field 'lineinBtn' and method 'setLineinMode'");
    target.lineinBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLineinMode();
      }
    });
    view = finder.findRequiredView(source, R.id.timerIcon, "field 'timerIcon'");
    target.timerIcon = finder.<ImageView>castView(view, R.id.timerIcon, "field 'timerIcon'");
    view = finder.findRequiredView(source, R.id.timerLabel, "field 'timerLabel'");
    target.timerLabel = finder.<TextView>castView(view, R.id.timerLabel, "field 'timerLabel'");
    // The timer button only gets a click handler and no field holds it, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.timerBtn, "method 'openTimer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTimer();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.btBtn = null;
    target.btIcon = null;
    target.radioBtn = null;
    target.lineinBtn = null;
    target.timerIcon = null;
    target.timerLabel = null;
  }
}
