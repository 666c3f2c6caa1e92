/*
 * Connects a RadioFragment to its inflated layout. bind looks up thirteen views by id, stores each
 * one in the matching fragment field, and attaches click listeners that forward to the fragment's
 * handler methods. unbind clears those same thirteen fields. bind must run before any fragment
 * code touches the fields. After unbind the fields are null again, while the click listeners stay
 * on the views.
 */
package com.britenia.beddi.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.devadvance.circularseekbar.CircularSeekBar;
import com.jess.ui.TwoWayGridView;
import com.britenia.beddi.R;

public class RadioFragment$$ViewBinder<T extends com.britenia.beddi.fragments.RadioFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails when the id is missing from source, and the quoted
   * description names the field or method in the error. castView then converts the view to the
   * field's declared type. The shared local view is reassigned at every step, so each listener is
   * attached to the view that was just looked up.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.channelText, "field 'channelText'");
    target.channelText = finder.castView(view, R.id.channelText, "field 'channelText'");
    view = finder.findRequiredView(source, R.id.stationsListView, "field 'stationsListView'");
    target.stationsListView = finder.castView(view, R.id.stationsListView, "field 'stationsListView'");
    view = finder.findRequiredView(source, R.id.circularSeekBar1, "field 'circularSeekBar'");
    target.circularSeekBar = finder.castView(view, R.id.circularSeekBar1, "field 'circularSeekBar'");
    view = finder.findRequiredView(source, R.id.sbVolume, "field 'sbVolume'");
    target.sbVolume = finder.castView(view, R.id.sbVolume, "field 'sbVolume'");
    // When a view both fills a field and triggers a method, the description names both, so a
    // missing view reports every binding that needed it.
    view = finder.findRequiredView(source, R.id.radioPlayPause, "field 'playpauseBtn' and method 'playpauseRadio'");
    target.playpauseBtn = finder.castView(view, R.id.radioPlayPause, "field 'playpauseBtn'");
    // DebouncingOnClickListener drops a click that arrives right after another one, so a rapid
    // double tap calls playpauseRadio once. The same wrapper is used for every handler below.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.playpauseRadio();
        }
      });
    view = finder.findRequiredView(source, R.id.radioscanbtn, "field 'radioscanBtn' and method 'showradioscanalert'");
    target.radioscanBtn = finder.castView(view, R.id.radioscanbtn, "field 'radioscanBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showradioscanalert();
        }
      });
    view = finder.findRequiredView(source, R.id.radiofavbtn, "field 'radiofavBtn' and method 'newbookMarkChannel'");
    target.radiofavBtn = finder.castView(view, R.id.radiofavbtn, "field 'radiofavBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.newbookMarkChannel();
        }
      });
    view = finder.findRequiredView(source, R.id.addradioBtn, "field 'addradioBtn' and method 'addRadioChannel'");
    target.addradioBtn = finder.castView(view, R.id.addradioBtn, "field 'addradioBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addRadioChannel();
        }
      });
    view = finder.findRequiredView(source, R.id.radioeditbtn, "field 'radioeditBtn' and method 'editChannels'");
    target.radioeditBtn = finder.castView(view, R.id.radioeditbtn, "field 'radioeditBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.editChannels();
        }
      });
    view = finder.findRequiredView(source, R.id.radiodeletebtn, "field 'radiodeleteBtn' and method 'deleteChannels'");
    target.radiodeleteBtn = finder.castView(view, R.id.radiodeletebtn, "field 'radiodeleteBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.deleteChannels();
        }
      });
    view = finder.findRequiredView(source, R.id.channelsBg, "field 'channelsBg'");
    target.channelsBg = finder.castView(view, R.id.channelsBg, "field 'channelsBg'");
    view = finder.findRequiredView(source, R.id.preChannelBtn, "field 'preChannelBtn' and method 'preRadioChannel'");
    target.preChannelBtn = finder.castView(view, R.id.preChannelBtn, "field 'preChannelBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.preRadioChannel();
        }
      });
    view = finder.findRequiredView(source, R.id.nextChannelBtn, "field 'nextChannelBtn' and method 'nextRadioChannel'");
    target.nextChannelBtn = finder.castView(view, R.id.nextChannelBtn, "field 'nextChannelBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.nextRadioChannel();
        }
      });
    // menuBtn only needs a click handler, so it is looked up but stored in no field, and unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.menuBtn, "method 'showDrawerMenu'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showDrawerMenu();
        }
      });
  }

  /**
   * Clears exactly the fields set in bind so the fragment stops holding its views. The click
   * listeners set on the views are not removed here.
   */
  @Override public void unbind(T target) {
    target.channelText = null;
    target.stationsListView = null;
    target.circularSeekBar = null;
    target.sbVolume = null;
    target.playpauseBtn = null;
    target.radioscanBtn = null;
    target.radiofavBtn = null;
    target.addradioBtn = null;
    target.radioeditBtn = null;
    target.radiodeleteBtn = null;
    target.channelsBg = null;
    target.preChannelBtn = null;
    target.nextChannelBtn = null;
  }
}
