/*
 * Connects SmartButtonsView to its inflated layout. bind looks up each id in the source and stores
 * eight views in the target's fields. It also gives fifteen views debounced click listeners, each
 * calling onClickIOT1, onClickIOT2 or onClickIOT3 according to the row its id belongs to. unbind
 * reverses this for the fields only. bind must run before the target reads its fields, and after
 * unbind those fields are null.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britenia.beddi.R;

public class SmartButtonsView$$ViewBinder<T extends SmartButtonsView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids makes ButterKnife
   * throw instead of leaving a field null; the description string becomes part of that error
   * message. The parameters are final so the anonymous listeners can reach target.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A row view is both a stored field and a click target, so the same View is assigned first and
    // then given its listener.
    view = finder.findRequiredView(source, R.id.iot1row, "field 'iot1row' and method 'onClickIOT1'");
    target.iot1row = view;
    // DebouncingOnClickListener ignores further taps on debounced views until the main thread runs
    // the re-enable step posted by the first tap, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT1();
      }
    });
    view = finder.findRequiredView(source, R.id.iot2row, "field 'iot2row' and method 'onClickIOT2'");
    target.iot2row = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT2();
      }
    });
    view = finder.findRequiredView(source, R.id.iot1, "field 'iot1img' and method 'onClickIOT1'");
    // castView converts the found View to the field's declared type; a layout with a different
    // widget under this id fails here with a message naming the field, not later at first use.
    target.iot1img = finder.castView(view, R.id.iot1, "field 'iot1img'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT1();
      }
    });
    // Labels are stored so SmartButtonsView can change their text, but they get no click listener.
    view = finder.findRequiredView(source, R.id.iot1label, "field 'iot1label'");
    target.iot1label = finder.castView(view, R.id.iot1label, "field 'iot1label'");
    view = finder.findRequiredView(source, R.id.iot2, "field 'iot2img' and method 'onClickIOT2'");
    target.iot2img = finder.castView(view, R.id.iot2, "field 'iot2img'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT2();
      }
    });
    view = finder.findRequiredView(source, R.id.iot2label, "field 'iot2label'");
    target.iot2label = finder.castView(view, R.id.iot2label, "field 'iot2label'");
    view = finder.findRequiredView(source, R.id.iot3, "field 'iot3img' and method 'onClickIOT3'");
    target.iot3img = finder.castView(view, R.id.iot3, "field 'iot3img'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT3();
      }
    });
    view = finder.findRequiredView(source, R.id.iot3label, "field 'iot3label'");
    target.iot3label = finder.castView(view, R.id.iot3label, "field 'iot3label'");
    // From here on the ids carry only a handler and no field, so the View is used for its listener
    // and then dropped; these are the per-row buttons whose icons SmartButtonsView sets by id.
    view = finder.findRequiredView(source, R.id.iot11, "method 'onClickIOT1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT1();
      }
    });
    view = finder.findRequiredView(source, R.id.iot12, "method 'onClickIOT1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT1();
      }
    });
    view = finder.findRequiredView(source, R.id.iot13, "method 'onClickIOT1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT1();
      }
    });
    view = finder.findRequiredView(source, R.id.iot21, "method 'onClickIOT2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT2();
      }
    });
    view = finder.findRequiredView(source, R.id.iot22, "method 'onClickIOT2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT2();
      }
    });
    view = finder.findRequiredView(source, R.id.iot23, "method 'onClickIOT2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT2();
      }
    });
    // Unlike the first two rows, iot3row has no field, so SmartButtonsView cannot hide or change
    // it.
    view = finder.findRequiredView(source, R.id.iot3row, "method 'onClickIOT3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT3();
      }
    });
    view = finder.findRequiredView(source, R.id.iot31, "method 'onClickIOT3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT3();
      }
    });
    view = finder.findRequiredView(source, R.id.iot32, "method 'onClickIOT3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT3();
      }
    });
    view = finder.findRequiredView(source, R.id.iot33, "method 'onClickIOT3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIOT3();
      }
    });
  }

  /**
   * Only the eight fields are cleared; listeners set in bind stay on their views and still hold
   * the target through their closures.
   */
  @Override public void unbind(T target) {
    target.iot1row = null;
    target.iot2row = null;
    target.iot1img = null;
    target.iot1label = null;
    target.iot2img = null;
    target.iot2label = null;
    target.iot3img = null;
    target.iot3label = null;
  }
}
