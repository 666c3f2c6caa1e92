package com.britenia.beddi.activities;

import android.app.Activity;
import android.content.Intent;

import com.britenia.beddi.partialviews.AlarmGeneralSettingView;

/**
 * General alarm settings page: the wrapper's back bar with the alarm setting view in mainView,
 * built with this activity so the view follows its lifecycle.
 */
public class AlarmGeneralSettingActivity extends WrapperActivity {

    public static void openAlarmGeneralSettingActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AlarmGeneralSettingActivity.class));
    }

    @Override
    protected void initView() {
        super.initView();
        attachPartialView(mainView, new AlarmGeneralSettingView(this));
    }
}
