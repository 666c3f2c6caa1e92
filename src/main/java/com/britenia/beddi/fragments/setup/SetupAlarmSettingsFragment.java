/*
 * A setup-wizard page that puts the general alarm settings view inside its settingView container.
 * Its back and next buttons use the shared wizard navigation in SetupFragment.
 */
package com.britenia.beddi.fragments.setup;

import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.R;
import com.britenia.beddi.partialviews.AlarmGeneralSettingView;

public class SetupAlarmSettingsFragment extends SetupFragment {
    @Bind(R.id.settingView)
    FrameLayout settingView;

    public SetupAlarmSettingsFragment() {
        super(R.layout.fragment_setup_alarmsettings);
    }

    @Override
    protected void initView() {
        attachPartialView(settingView, new AlarmGeneralSettingView(activity()));
    }

    @OnClick(R.id.preBtn)
    void prePage() {
        preStep();
    }
    @OnClick(R.id.nextBtn)
    void nextPage() {
        nextStep();
    }
}
