/*
 * A setup-wizard page that puts the hueSettingView panel inside its settingView container. Its
 * back and next buttons use the shared SetupFragment navigation.
 */
package com.britenia.beddi.fragments.setup;

import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.R;
import com.britenia.beddi.partialviews.hueSettingView;

public class SetupHueFragment extends SetupFragment {
    @Bind(R.id.settingView)
    FrameLayout settingView;

    public SetupHueFragment() {
        super(R.layout.fragment_setup_hue);
    }

    @Override
    protected void initView() {
        attachPartialView(settingView, new hueSettingView(activity()));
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
