/*
 * Connects a DashboardFragment to its inflated layout. bind looks up each view id in source
 * through the ButterKnife finder, stores fifteen of the views in the fragment's fields, and gives
 * seven views click listeners that call the fragment's handler methods. unbind later clears the
 * same fifteen fields.
 */
package com.britenia.beddi.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class DashboardFragment$$ViewBinder<T extends com.britenia.beddi.fragments.DashboardFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView fails with the quoted description when the id is
   * absent from source, so a layout that lacks any of these ids cannot be bound. The single view
   * local is reused for each lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nameLabel, "field 'nameLabel'");
    // castView casts the found view to the field's declared type, such as TextView for nameLabel.
    // The id and description are passed again so that a type mismatch is reported against the
    // right field.
    target.nameLabel = finder.castView(view, R.id.nameLabel, "field 'nameLabel'");
    view = finder.findRequiredView(source, R.id.alarmView, "field 'alarmView'");
    target.alarmView = finder.castView(view, R.id.alarmView, "field 'alarmView'");
    view = finder.findRequiredView(source, R.id.widgetsView, "field 'widgetsView'");
    target.widgetsView = finder.castView(view, R.id.widgetsView, "field 'widgetsView'");
    view = finder.findRequiredView(source, R.id.spotifyView, "field 'spotifyView'");
    target.spotifyView = finder.castView(view, R.id.spotifyView, "field 'spotifyView'");
    view = finder.findRequiredView(source, R.id.radioView, "field 'radioView'");
    target.radioView = finder.castView(view, R.id.radioView, "field 'radioView'");
    view = finder.findRequiredView(source, R.id.whitenoiseView, "field 'whitenoiseView'");
    target.whitenoiseView = finder.castView(view, R.id.whitenoiseView, "field 'whitenoiseView'");
    view = finder.findRequiredView(source, R.id.smartbuttonsView, "field 'smartbuttonsView'");
    target.smartbuttonsView = finder.castView(view, R.id.smartbuttonsView, "field 'smartbuttonsView'");
    view = finder.findRequiredView(source, R.id.modeIcon, "field 'modeIcon'");
    target.modeIcon = finder.castView(view, R.id.modeIcon, "field 'modeIcon'");
    view = finder.findRequiredView(source, R.id.modeLabel, "field 'modeLabel'");
    target.modeLabel = finder.castView(view, R.id.modeLabel, "field 'modeLabel'");
    view = finder.findRequiredView(source, R.id.timerIcon, "field 'timerIcon'");
    target.timerIcon = finder.castView(view, R.id.timerIcon, "field 'timerIcon'");
    view = finder.findRequiredView(source, R.id.timerLabel, "field 'timerLabel'");
    target.timerLabel = finder.castView(view, R.id.timerLabel, "field 'timerLabel'");
    view = finder.findRequiredView(source, R.id.whiteLightBtn, "field 'whitelightbtn' and method 'toggleWhiteLight'");
    // The four timer and light buttons are declared as plain View, so no cast is needed. They are
    // stored because the fragment hides two of them depending on device type.
    target.whitelightbtn = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable step runs on the main
    // thread, so a quick double tap calls toggleWhiteLight once. The anonymous class captures
    // target, which is why that parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.toggleWhiteLight();
      }
    });
    view = finder.findRequiredView(source, R.id.timerBtn, "field 'timerbtn' and method 'openTimer'");
    target.timerbtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.openTimer();
      }
    });
    view = finder.findRequiredView(source, R.id.sleeptimerBtn, "field 'sleeptimerbtn' and method 'opensleepTimer'");
    target.sleeptimerbtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.opensleepTimer();
      }
    });
    view = finder.findRequiredView(source, R.id.naptimerBtn, "field 'naptimerbtn' and method 'opennapTimer'");
    target.naptimerbtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.opennapTimer();
      }
    });
    // The menu, mode and mood light buttons get only a listener and no field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.menuBtn, "method 'showDrawerMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.showDrawerMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.modeBtn, "method 'noSelectMode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.noSelectMode();
      }
    });
    view = finder.findRequiredView(source, R.id.moodLightBtn, "method 'toggleColorLight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.toggleColorLight();
      }
    });
  }

  /**
   * Only the fields are nulled. The click listeners set in bind stay on the views and keep their
   * reference to target for as long as the views live.
   */
  @Override public void unbind(T target) {
    target.nameLabel = null;
    target.alarmView = null;
    target.widgetsView = null;
    target.spotifyView = null;
    target.radioView = null;
    target.whitenoiseView = null;
    target.smartbuttonsView = null;
    target.modeIcon = null;
    target.modeLabel = null;
    target.timerIcon = null;
    target.timerLabel = null;
    target.whitelightbtn = null;
    target.timerbtn = null;
    target.sleeptimerbtn = null;
    target.naptimerbtn = null;
  }
}
