/*
 * Shows the settings page for one IOT key. On each resume the key is read from WindowAttachedData,
 * a title is picked from the current Beddi type and that key, and the key is handed to an
 * IOTSettingView hosted in the settingView frame. onCreate must run before onResume, because it
 * builds the view that onResume uses.
 */
package com.britenia.beddi.fragments;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.WindowAttachedData;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.partialviews.IOTSettingView;
import com.britenia.utils.RLog;

public class IOTSettingsFragment extends PartialView<MainActivity> {
    public static final String TAG = IOTSettingsFragment.class.getSimpleName();

    @Bind(R.id.title)
    TextView titleLabel;
    @Bind(R.id.settingView)
    FrameLayout settingView;

    private IOTSettingView iotSettingView;

    private int curIOTKey;

    public IOTSettingsFragment(MainActivity target) {
        super(target, R.layout.fragment_iotsettings);
    }

    @OnClick(R.id.menuBtn)
    void showDrawerMenu(){
        activity().showDrawerMenu();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        iotSettingView = new IOTSettingView(activity());
        attachPartialView(settingView, iotSettingView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key is read on every resume, not once, so coming back with another key selected
        // retitles and reconfigures the page.
        curIOTKey = WindowAttachedData.getCurIOTSettingKey();
        RLog.d(TAG, "Entering onResume: IOTKey: %d", curIOTKey);
        // Type 2 titles key 2 as the light mode button and key 3 as the smart button. Type 3 does
        // the same with keys 1 and 3, and type 4 swaps those two. Any other key for these types
        // keeps the previous title.
        if (GlobalManager.getInstance().getCurrentBeddiType() == 2){
            if (curIOTKey == 2)
                titleLabel.setText(R.string.light_mode_button);

            if (curIOTKey == 3)
                titleLabel.setText(R.string.smartbutton);
        }else if (GlobalManager.getInstance().isOneOfBeddiType(new int[] {3})){
            if (curIOTKey == 1)
                titleLabel.setText(R.string.light_mode_button);

            if (curIOTKey == 3)
                titleLabel.setText(R.string.smartbutton);
        }else if (GlobalManager.getInstance().isOneOfBeddiType(new int[] {4})){
            if (curIOTKey == 1)
                titleLabel.setText(R.string.smartbutton);

            if (curIOTKey == 3)
                titleLabel.setText(R.string.light_mode_button);
        }else{
            // Other types number the title, so key 5 shows the smart button text followed by " 5".
            titleLabel.setText(getString(R.string.smartbutton)+" "+curIOTKey);
        }
        iotSettingView.setIOTKey(curIOTKey);
        RLog.d(TAG, "Leaving onResume");
    }

}
