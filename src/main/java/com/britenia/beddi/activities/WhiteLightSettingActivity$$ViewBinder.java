/*
 * Connects the white-light settings screen's views to its activity. bind finds each required view
 * by id in the source, casts three of them into the target's fields, and attaches debounced click
 * listeners that call the target's power toggle, back and OK methods. unbind clears those three
 * fields, so the fields are only usable between bind and unbind.
 */
package com.britenia.beddi.activities;

import android.view.View;

import com.britenia.beddi.R;

public class WhiteLightSettingActivity$$ViewBinder<T extends com.britenia.beddi.activities.WhiteLightSettingActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is missing from the inflated layout, and the quoted
        // description names the member in that error.
        view = finder.findRequiredView(source, R.id.circularSeekBar1, "field 'circularSeekBar'");
        target.circularSeekBar = finder.castView(view, R.id.circularSeekBar1, "field 'circularSeekBar'");
        view = finder.findRequiredView(source, R.id.brightnessvalue, "field 'brightnessvalue'");
        target.brightnessvalue = finder.castView(view, R.id.brightnessvalue, "field 'brightnessvalue'");
        // This view is both stored in a field and given a click handler, so its description names
        // both.
        view = finder.findRequiredView(source, R.id.whitelightpower, "field 'whitelightpowerbutton' and method 'onoffwhitelight'");
        target.whitelightpowerbutton = finder.castView(view, R.id.whitelightpower, "field 'whitelightpowerbutton'");
        // ButterKnife's debouncing listener drops a click that arrives right after another handled
        // click.
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onoffwhitelight();
                }
            });
        view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.goBack();
                }
            });
        view = finder.findRequiredView(source, R.id.okBtn, "method 'setColor'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.setColor();
                }
            });
    }

    /**
     * Only the fields are cleared; the click listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.circularSeekBar = null;
        target.brightnessvalue = null;
        target.whitelightpowerbutton = null;
    }
}
