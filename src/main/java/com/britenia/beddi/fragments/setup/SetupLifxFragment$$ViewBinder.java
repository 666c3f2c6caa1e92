/*
 * Wires the LIFX setup fragment to its layout. The settingView container is found and stored in
 * the fragment's field. The previous and next buttons get debounced click listeners that call
 * prePage and nextPage. The views must all exist in the source, or findRequiredView fails the
 * bind.
 */
package com.britenia.beddi.fragments.setup;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class SetupLifxFragment$$ViewBinder<T extends com.britenia.beddi.fragments.setup.SetupLifxFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settingView, "field 'settingView'");
    target.settingView = finder.castView(view, R.id.settingView, "field 'settingView'");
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
   * Only the field reference is cleared here; the click listeners set in bind stay on their views
   * and keep a reference to the target.
   */
  @Override public void unbind(T target) {
    target.settingView = null;
  }
}
