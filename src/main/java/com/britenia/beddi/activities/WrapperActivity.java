/*
 * Generic host screen that shows whatever PartialView the caller passes in. openActivity stores
 * the view on the intent with setData. initView reads it back with getData and attaches it to
 * mainView. When no view was passed, the screen stays empty.
 */
package com.britenia.beddi.activities;

import android.widget.FrameLayout;

import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyIntentWrapper;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;

public class WrapperActivity extends MyActivity {
    FrameLayout mainView;

    public WrapperActivity() {
        super(R.layout.activity_wrapper);
    }

    public static void openActivity(MyActivity activity, PartialView partialView) {
        MyIntentWrapper intent = new MyIntentWrapper(activity, WrapperActivity.class);
        intent.setData(partialView);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        PartialView partialView = (PartialView) getData();
        if (partialView != null) {
            attachPartialView(mainView, partialView);
        }
    }

    void goBack() {
        finish();
    }

}
