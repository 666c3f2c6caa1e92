/*
 * Setup-flow page that fills its settingView container with a lifxSettingView built on the hosting
 * activity. It steps backward or forward through the flow when the previous or next button is
 * clicked.
 */
package com.britenia.beddi.fragments.setup;

import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.R;
import com.britenia.beddi.partialviews.lifxSettingView;

public class SetupLifxFragment extends SetupFragment {


    @Bind(R.id.settingView)
    FrameLayout settingView;

    public SetupLifxFragment() {
        super(R.layout.fragment_setup_lifx);
    }

    @Override
    protected void initView() {

        attachPartialView(settingView, new lifxSettingView(activity()));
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
