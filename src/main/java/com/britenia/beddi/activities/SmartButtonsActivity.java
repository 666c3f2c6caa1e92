/*
 * Screen that shows the smart-button controls inside btnsView under a banner picked from the
 * device's firmware type. The layout is passed to the MyActivity constructor. initView relies on
 * btnsView and bannerView having already been set by the view binder.
 */
package com.britenia.beddi.activities;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.britenia.beddi.FirmwareManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyIntentWrapper;
import com.britenia.beddi.R;
import com.britenia.beddi.partialviews.dashboard.SmartButtonsView;

public class SmartButtonsActivity extends MyActivity {
    /**
     * Package-private so the view binder in this package can assign them; null until bind runs and
     * again after unbind.
     */
    FrameLayout btnsView;
    ImageView bannerView;

    public SmartButtonsActivity() {
        super(R.layout.activity_smartbuttons);
    }

    public static void openActivity(MyActivity activity) {
        activity.startActivity(new MyIntentWrapper(activity, SmartButtonsActivity.class));
    }

    void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        attachPartialView(btnsView, new SmartButtonsView(this));
        // The checks run in order and the first match wins, so a firmware for which several flags
        // are true gets the earliest banner. For example, one that reports both isGlowB and isGlow
        // shows the GlowB banner. Firmware that matches none of them gets the default banner.
        if (FirmwareManager.getInstance().isStyle()) {
            bannerView.setImageResource(R.drawable.style_smartbutton_banner);
        } else if (FirmwareManager.getInstance().isHotel()) {
            bannerView.setImageResource(R.drawable.hotel_smartbutton_banner);
        } else if (FirmwareManager.getInstance().isGlowB()) {
            bannerView.setImageResource(R.drawable.glowb_smartbutton_banner);
        } else if (FirmwareManager.getInstance().isGlow()) {
            bannerView.setImageResource(R.drawable.glow_smartbutton_banner);
        } else if (FirmwareManager.getInstance().isBEDDI2()) {
            bannerView.setImageResource(R.drawable.beddi2_smartbutton_banner);
        } else {
            bannerView.setImageResource(R.drawable.smartbutton_banner);
        }
    }

}
