/*
 * Setup step that shows an UberLoginView inside the bound settingView container. Its two buttons
 * move back or forward in the setup flow.
 */
package com.britenia.beddi.fragments.setup;

import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.R;
import com.britenia.beddi.partialviews.UberLoginView;

public class SetupUberFragment extends SetupFragment {
    @Bind(R.id.settingView) FrameLayout settingView;

    public SetupUberFragment() {
        super(R.layout.fragment_setup_uber);
    }

    @Override
    protected void initView() {
        attachPartialView(settingView, new UberLoginView(activity()));
    }

    @OnClick(R.id.preBtn) void prePage() {
        preStep();
    }

    @OnClick(R.id.nextBtn) void nextPage() {
        nextStep();
    }
}
