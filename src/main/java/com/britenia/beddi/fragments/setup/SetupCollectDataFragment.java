/*
 * A setup-wizard page with one switch that records whether data collection is allowed; each toggle
 * is written straight to SettingManager.
 */
package com.britenia.beddi.fragments.setup;

import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.compoments.UISwitchButton;

public class SetupCollectDataFragment extends SetupFragment {
    @Bind(R.id.collectDataSwitch)
    UISwitchButton collectDataSwitch;

    public SetupCollectDataFragment() {
        super(R.layout.fragment_setup_collectdata);
    }

    @Override
    protected void initView() {
        // The saved value is applied before the listener is attached, so this first setChecked
        // does not call setCollectData and save the same value again.
        collectDataSwitch.setChecked(SettingManager.getInstance().canCollectData());
        collectDataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SettingManager.getInstance().setCollectData(b);
            }
        });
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
