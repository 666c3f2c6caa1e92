/*
 * Binds LightControlFragment's views and click handlers through ButterKnife. bind looks up each
 * required view by id and stores it on the fragment, casting it where the field is narrower than
 * View. It attaches a debouncing click listener for the two tab buttons, the four effect buttons,
 * the white light power button and the menu button. Each listener calls the matching fragment
 * method.
 */
package com.britenia.beddi.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.devadvance.circularseekbar.CircularSeekBar;
import com.britenia.beddi.R;
import com.britenia.compoments.ColorPickView;

public class LightControlFragment$$ViewBinder<T extends LightControlFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The two panel containers and the two tab buttons are stored as plain View, so no cast is
    // needed.
    view = finder.findRequiredView(source, R.id.whiteLightView, "field 'whiteLightView'");
    target.whiteLightView = view;
    view = finder.findRequiredView(source, R.id.colorLightView, "field 'colorLightView'");
    target.colorLightView = view;
    view = finder.findRequiredView(source, R.id.whiteLightBtn, "field 'whiteLightBtn' and method 'showWhiteLightView'");
    target.whiteLightBtn = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous debounced click
    // has been handled, so a quick double tap calls showWhiteLightView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showWhiteLightView();
      }
    });
    view = finder.findRequiredView(source, R.id.colorLightBtn, "field 'colorLightBtn' and method 'showColorLightView'");
    target.colorLightBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showColorLightView();
      }
    });
    // castView reports a wrong view type with a message naming the field, so a mismatch between
    // layout and field shows up here at bind time.
    view = finder.findRequiredView(source, R.id.color_picker_view, "field 'colorPickView'");
    target.colorPickView = (ColorPickView) finder.castView(view, R.id.color_picker_view, "field 'colorPickView'");
    view = finder.findRequiredView(source, R.id.light_seekbar, "field 'light_seekbar'");
    target.light_seekbar = (SeekBar) finder.castView(view, R.id.light_seekbar, "field 'light_seekbar'");
    // Each effect button is stored as an ImageView, so the fragment can change its background, and
    // is also wired to its effect method.
    view = finder.findRequiredView(source, R.id.normalEffectBtn, "field 'normalEffectBtn' and method 'setNormalEffect'");
    target.normalEffectBtn = (ImageView) finder.castView(view, R.id.normalEffectBtn, "field 'normalEffectBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setNormalEffect();
      }
    });
    view = finder.findRequiredView(source, R.id.fadeEffectBtn, "field 'fadeEffectBtn' and method 'setFadeEffect'");
    target.fadeEffectBtn = (ImageView) finder.castView(view, R.id.fadeEffectBtn, "field 'fadeEffectBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setFadeEffect();
      }
    });
    view = finder.findRequiredView(source, R.id.colorChangingBtn, "field 'colorChangingBtn' and method 'setColorChangingEffect'");
    target.colorChangingBtn = (ImageView) finder.castView(view, R.id.colorChangingBtn, "field 'colorChangingBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setColorChangingEffect();
      }
    });
    view = finder.findRequiredView(source, R.id.musicEffectBtn, "field 'musicEffectBtn' and method 'setMusicEffect'");
    target.musicEffectBtn = (ImageView) finder.castView(view, R.id.musicEffectBtn, "field 'musicEffectBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setMusicEffect();
      }
    });
    view = finder.findRequiredView(source, R.id.light_imageview, "field 'light_imageview'");
    target.light_imageview = (ImageView) finder.castView(view, R.id.light_imageview, "field 'light_imageview'");
    // The layout id circularSeekBar1 fills the field circularSeekBar, and the description string
    // uses the field name.
    view = finder.findRequiredView(source, R.id.circularSeekBar1, "field 'circularSeekBar'");
    target.circularSeekBar = (CircularSeekBar) finder.castView(view, R.id.circularSeekBar1, "field 'circularSeekBar'");
    view = finder.findRequiredView(source, R.id.brightnessvalue, "field 'brightnessvalue'");
    target.brightnessvalue = (TextView) finder.castView(view, R.id.brightnessvalue, "field 'brightnessvalue'");
    // The id whitelightpower fills the field whitelightpowerbutton, and its click goes to
    // onoffwhitelight.
    view = finder.findRequiredView(source, R.id.whitelightpower, "field 'whitelightpowerbutton' and method 'onoffwhitelight'");
    target.whitelightpowerbutton = (Button) finder.castView(view, R.id.whitelightpower, "field 'whitelightpowerbutton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onoffwhitelight();
      }
    });
    view = finder.findRequiredView(source, R.id.fadeEffectLabel, "field 'fadeEffectLabel'");
    target.fadeEffectLabel = (TextView) finder.castView(view, R.id.fadeEffectLabel, "field 'fadeEffectLabel'");
    // The menu button has no field; only its click is bound, to showDrawerMenu.
    view = finder.findRequiredView(source, R.id.menuBtn, "method 'showDrawerMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showDrawerMenu();
      }
    });
  }

  /**
   * Clears all 15 stored views. A listener attached in bind stays on its view and still refers to
   * the target.
   */
  @Override public void unbind(T target) {
    target.whiteLightView = null;
    target.colorLightView = null;
    target.whiteLightBtn = null;
    target.colorLightBtn = null;
    target.colorPickView = null;
    target.light_seekbar = null;
    target.normalEffectBtn = null;
    target.fadeEffectBtn = null;
    target.colorChangingBtn = null;
    target.musicEffectBtn = null;
    target.light_imageview = null;
    target.circularSeekBar = null;
    target.brightnessvalue = null;
    target.whitelightpowerbutton = null;
    target.fadeEffectLabel = null;
  }
}
