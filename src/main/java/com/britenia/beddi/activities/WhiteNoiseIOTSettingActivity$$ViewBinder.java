/*
 * Connects the white-noise settings screen's views to its activity. bind stores the song and timer
 * labels in the target's fields and attaches debounced click listeners to four views: back, save,
 * the song row and the timer row. Each listener calls the matching target method, and unbind
 * clears the two label fields again.
 */
package com.britenia.beddi.activities;

import android.view.View;

import com.britenia.beddi.R;

public class WhiteNoiseIOTSettingActivity$$ViewBinder<T extends com.britenia.beddi.activities.WhiteNoiseIOTSettingActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is absent, and the quoted text names the member in that
        // error.
        view = finder.findRequiredView(source, R.id.songLabel, "field 'songLabel'");
        target.songLabel = finder.castView(view, R.id.songLabel, "field 'songLabel'");
        view = finder.findRequiredView(source, R.id.timerLabel, "field 'timerLabel'");
        target.timerLabel = finder.castView(view, R.id.timerLabel, "field 'timerLabel'");
        // Back, save and the two rows are looked up only to attach listeners and are not kept in
        // fields.
        view = finder.findRequiredView(source, R.id.backBtn, "method 'goBack'");
        // The debouncing listener ignores a click that comes right after another handled click,
        // which stops double opening of pickers or dialogs.
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.goBack();
                }
            });
        view = finder.findRequiredView(source, R.id.saveBtn, "method 'saveSetting'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.saveSetting();
                }
            });
        view = finder.findRequiredView(source, R.id.songRow, "method 'selectSong'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.selectSong();
                }
            });
        view = finder.findRequiredView(source, R.id.timerRow, "method 'selectTimer'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.selectTimer();
                }
            });
    }

    /**
     * Only the label fields are cleared; listeners remain on the views.
     */
    @Override public void unbind(T target) {
        target.songLabel = null;
        target.timerLabel = null;
    }
}
