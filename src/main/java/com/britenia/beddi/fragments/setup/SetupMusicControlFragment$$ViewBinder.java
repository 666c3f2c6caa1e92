/*
 * Wires the music-control setup fragment to its layout. The preview image, the mode label and the
 * advanced-mode switch are found, cast to their field types and stored on the target. The previous
 * and next buttons get debounced listeners that call prePage and nextPage. Every lookup is
 * required, so a layout missing any of these ids makes bind fail.
 */
package com.britenia.beddi.fragments.setup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;
import com.britenia.compoments.UISwitchButton;

public class SetupMusicControlFragment$$ViewBinder<T extends com.britenia.beddi.fragments.setup.SetupMusicControlFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.tvMode, "field 'tvMode'");
    target.tvMode = finder.castView(view, R.id.tvMode, "field 'tvMode'");
    view = finder.findRequiredView(source, R.id.advModeSwitch, "field 'advModeSwitch'");
    target.advModeSwitch = finder.castView(view, R.id.advModeSwitch, "field 'advModeSwitch'");
    // The listener keeps the final target, so a click always reaches the fragment instance passed
    // to this bind call.
    view = finder.findRequiredView(source, R.id.preBtn, "method 'prePage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.prePage();
      }
    });
    view = finder.findRequiredView(source, R.id.nextBtn, "method 'nextPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextPage();
      }
    });
  }

  /**
   * Clears the three view fields only; the button listeners are left in place.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.tvMode = null;
    target.advModeSwitch = null;
  }
}
