package com.britenia.beddi.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britenia.beddi.MyActivity;
import com.britenia.beddi.R;
import com.britenia.beddi.partialviews.SpotifySettingView;

/**
 * Spotify settings from the services page: a back bar over SpotifySettingView, which does the
 * work and gets the sign-in result through this activity's onActivityResult.
 */
public class SpotifySettingActivity extends MyActivity {

    public SpotifySettingActivity() {
        super(R.layout.activity_service_setting);
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText("Spotify");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        attachPartialView((ViewGroup) findViewById(R.id.mainView), new SpotifySettingView(this));
    }
}
