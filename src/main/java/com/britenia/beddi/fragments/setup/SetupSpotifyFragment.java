/*
 * Setup step that shows a SpotifySettingView inside the bound settingView container. Its two
 * buttons move back or forward in the setup flow.
 */
package com.britenia.beddi.fragments.setup;

import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.R;
import com.britenia.beddi.partialviews.SpotifySettingView;

public class SetupSpotifyFragment extends SetupFragment {
    @Bind(R.id.settingView) FrameLayout settingView;

    public SetupSpotifyFragment() {
        super(R.layout.fragment_setup_spotify);
    }

    @Override
    protected void initView() {
        attachPartialView(settingView, new SpotifySettingView(activity()));
    }

    @OnClick(R.id.preBtn) void prePage() {
        preStep();
    }

    @OnClick(R.id.nextBtn) void nextPage() {
        nextStep();
    }
}
