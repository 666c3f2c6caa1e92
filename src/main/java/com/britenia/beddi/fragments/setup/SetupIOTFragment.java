/*
 * A setup-wizard page that steps through IoT button keys one at a time on the same page, giving
 * the current key to an IOTSettingView and changing the title to match it. Previous and next move
 * iotKey inside the key set for the current Beddi type, and leave the page through SetupFragment
 * navigation only at the first or last key. While the wizard is unfinished, the first initView
 * also resends each stored key and action setting to the device through staggered main-thread
 * tasks.
 */
package com.britenia.beddi.fragments.setup;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.R;
import com.britenia.beddi.ScheduleManager;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.partialviews.IOTSettingView;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;

import org.json.JSONArray;

public class SetupIOTFragment extends SetupFragment {
    @Bind(R.id.settingView)
    FrameLayout settingView;
    @Bind(R.id.titleLabel)
    TextView titleLabel;

    /**
     * Key currently shown; initView sets the starting key by Beddi type, and prePage and nextPage
     * keep it inside that type's key set.
     */
    private int iotKey = 1;
    private IOTSettingView iotSettingView;

    /**
     * Static, so the default resend runs at most once while the class stays loaded, even if the
     * page is created again.
     */
    public static boolean assignedDefaultIot = false;

    public SetupIOTFragment() {
        super(R.layout.fragment_setup_iot);
    }

    /**
     * Picks effects[1], which is 1, sends function 5 with that effect to the device, and stores
     * the same setting with an "effect" entry of 1.
     */
    private void saveColorFadeWithKey(int iotKey, int action) {
        int[] effects = new int[]{0, 1, 5, 3};

        int index = 1;
        GlobalManager.getInstance().setIOTFunction(iotKey, action, 5, new int[]{effects[index]});
        SettingManager.getInstance().updateIOTSetting(iotKey, action, 5, JSONUtils.createJSON("effect", effects[index]));
    }

    /**
     * The device is sent function 0, while the stored setting records IOT_FUNC_FINDPHONE.
     */
    private void saveFindPhoneWithKey(int iotKey, int action) {
        GlobalManager.getInstance().setIOTFunction(iotKey, action, 0);
        SettingManager.getInstance().updateIOTSetting(iotKey, action, SettingManager.IOT_FUNC_FINDPHONE);
    }

    @Override
    protected void initView() {
        iotSettingView = new IOTSettingView(activity());
        attachPartialView(settingView, iotSettingView);
        // Beddi type 2 starts on key 2, types 3 and 4 on key 1, and any other type keeps the
        // default of 1.
        if (GlobalManager.getInstance().getCurrentBeddiType() == 2) {
            iotKey = 2;
        } else if (GlobalManager.getInstance().isOneOfBeddiType(new int[]{3, 4})) {
            iotKey = 1;
        }

        if (!SettingManager.getInstance().isSetupWizardFinished() && !assignedDefaultIot) {
            assignedDefaultIot = true;
            double time = 0;
            int beddiType = GlobalManager.getInstance().getCurrentBeddiType();
            // Covers keys 1 to 3 with actions 1 to 3, skipping key 1 on type 2 and key 2 on types
            // 3 and 4. That gives 6 tasks with delays from 0 to about 1.0 for type 2, and 9 tasks
            // with delays from 0 to about 1.6 otherwise, each 0.20 later than the one before.
            for (int key = 1; key < 4; key++) {
                if (beddiType == 2 && key == 1) {
                    continue;
                }
                if (GlobalManager.getInstance().isOneOfBeddiType(new int[]{3, 4}) && key == 2) {
                    continue;
                }
                for (int action = 1; action < 4; action++) {
                    setDefaultIOTSetting(key, action, time);
                    time = time + 0.20;
                }
            }
        }
    }

    private void setDefaultIOTSetting(final int key, final int action, double time) {
        ScheduleManager.getInstance().runInMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int func = SettingManager.getInstance().getIOTFunction(key, action);
                    Object stored = JSONUtils.exGet(SettingManager.getInstance().getIOTFunctionData(key, action), "_d");
                    // Stored data comes back with "_d" as a JSON list; the in-memory defaults hold an int[].
                    int[] data = stored instanceof JSONArray ? new int[((JSONArray) stored).length()] : (int[]) stored;
                    for (int i = 0; stored instanceof JSONArray && i < data.length; i++) data[i] = ((JSONArray) stored).optInt(i);
                    // A stored function below 100 is sent with its decoded data; one of 100 or
                    // more is sent as function 0 with no data.
                    if (func < 100) {
                        GlobalManager.getInstance().setIOTFunction(key, action, func, data);
                    } else {
                        GlobalManager.getInstance().setIOTFunction(key, action, 0);
                    }
                } catch (Exception e) {
                    RLog.e(TAG(), e);
                }
            }
        }, time);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * On type 2, key 2 gets the light-mode title and key 3 the smart-button title; on types 3 and
     * 4, keys 1 and 3 get those titles. Any other type puts the key number into the n_sbsetup
     * string. The settings view is then switched to the key.
     */
    private void refreshView() {
        if (GlobalManager.getInstance().getCurrentBeddiType() == 2) {
            if (iotKey == 2) {
                titleLabel.setText(R.string.light_mode_button_setup);
            }
            if (iotKey == 3) {
                titleLabel.setText(R.string.c_smartbutton);
            }
        } else if (GlobalManager.getInstance().isOneOfBeddiType(new int[]{3, 4})) {
            if (iotKey == 1) {
                titleLabel.setText(R.string.light_mode_button_setup);
            }
            if (iotKey == 3) {
                titleLabel.setText(R.string.c_smartbutton);
            }
        } else {
            titleLabel.setText(getString(R.string.n_sbsetup, iotKey));
        }

        iotSettingView.setIOTKey(iotKey);
    }


    /**
     * Going back, type 2 walks keys 3 to 2, types 3 and 4 go from 3 to 1 in one step of 2, and
     * other types walk 3, 2, 1. Only back from the first key leaves the page.
     */
    @OnClick(R.id.preBtn)
    void prePage() {
        if (GlobalManager.getInstance().getCurrentBeddiType() == 2) {
            if (iotKey == 2) {
                preStep();
            } else {
                iotKey = iotKey - 1;
                refreshView();
            }
        } else if (GlobalManager.getInstance().isOneOfBeddiType(new int[]{3, 4})) {
            if (iotKey == 1) {
                preStep();
            } else {
                iotKey = iotKey - 2;
                refreshView();
            }
        } else {
            if (iotKey == 1) {
                preStep();
            } else {
                iotKey = iotKey - 1;
                refreshView();
            }
        }
    }

    @OnClick(R.id.nextBtn)
    void nextPage() {
        // Types 3 and 4 jump from key 1 to 3. Every other type, type 2 included, steps up by one,
        // and next on key 3 leaves the page.
        if (GlobalManager.getInstance().isOneOfBeddiType(new int[]{3, 4})) {
            if (iotKey == 3) {
                nextStep();
            } else {
                iotKey = iotKey + 2;
                refreshView();
            }
        } else {
            if (iotKey == 3) {
                nextStep();
            } else {
                iotKey = iotKey + 1;
                refreshView();
            }
        }
    }

}
