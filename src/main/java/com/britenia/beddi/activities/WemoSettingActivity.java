/*
 * Shows the WeMo settings under a titled back bar: the parent constructor gets the shared
 * service-setting layout, and initView sets the title, makes the back button finish this screen
 * and places the settings view in mainView.
 */
package com.britenia.beddi.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britenia.beddi.MyActivity;
import com.britenia.beddi.R;
import com.britenia.beddi.partialviews.wemoSettingView;

/**
 * WeMo settings from the services page: a back bar over wemoSettingView, which does the work.
 */
public class WemoSettingActivity extends MyActivity {

    public WemoSettingActivity() {
        super(R.layout.activity_service_setting);
    }

    @Override
    protected void initView() {
        // The parent's setup runs before any of the layout's views are looked up.
        super.initView();
        ((TextView) findViewById(R.id.title)).setText("Wemo");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The settings view is built with this activity and added inside the layout's mainView
        // container.
        attachPartialView((ViewGroup) findViewById(R.id.mainView), new wemoSettingView(this));
    }
}
