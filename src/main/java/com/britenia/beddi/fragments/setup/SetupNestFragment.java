package com.britenia.beddi.fragments.setup;

import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.R;
import com.britenia.beddi.partialviews.NestSettingView;

/**
 * Setup step that hosts a NestSettingView inside settingView; the back and next buttons move
 * through the setup flow.
 */
public class SetupNestFragment extends SetupFragment {


    @Bind(R.id.settingView)
    FrameLayout settingView;

    public SetupNestFragment() {
        super(R.layout.fragment_setup_nest);
    }

    @Override
    protected void initView() {

        attachPartialView(settingView, new NestSettingView(activity()));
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
