package com.britenia.beddi.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britenia.beddi.MyActivity;
import com.britenia.beddi.R;
import com.britenia.beddi.partialviews.NestSettingView;

/**
 * Nest settings from the services page: a back bar over NestSettingView, which does the work and
 * gets the sign-in result through this activity's onActivityResult.
 */
public class NestSettingActivity extends MyActivity {

    public NestSettingActivity() {
        super(R.layout.activity_service_setting);
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText("Nest");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        attachPartialView((ViewGroup) findViewById(R.id.mainView), new NestSettingView(this));
    }
}
