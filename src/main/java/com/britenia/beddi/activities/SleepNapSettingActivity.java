/*
 * Lets the user pick a minute interval for either nap mode or sleep mode, then assigns that mode
 * to the smart-button slot that was being configured when the screen opened. The launcher packs
 * the mode and the current slot key and action into intent extras, and onCreate reads them back.
 * It then hides the row for the other mode and sets the title to match. Choosing an interval
 * updates GlobalManager, SettingManager and the alarm clock manager before the screen closes.
 * onResume redraws both interval labels from SettingManager.
 */
package com.britenia.beddi.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.WindowAttachedData;
import com.britenia.utils.Utils;

public class SleepNapSettingActivity extends MyActivity {
    @Bind(R.id.napModeRow) LinearLayout napModeRow;
    @Bind(R.id.sleepModeRow) LinearLayout sleepModeRow;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.napTimeLabel) TextView napTimeLabel;
    @Bind(R.id.sleepTimeLabel) TextView sleepTimeLabel;

    /**
     * Intent extra keys shared by openSleepNapSettingActivity and onCreate; both sides must use
     * the same names.
     */
    public static String MODE = "MODE";
    public static String CUR_IOT_KEY = "CUR_IOT_KEY";
    public static String CUR_IOT_ACTION = "CUR_IOT_ACTION";

    /**
     * Values carried in the MODE extra; onCreate's switch chooses which row to hide based on
     * these.
     */
    public static final int MODE_NAP = 0;
    public static final int MODE_SLEEP = 1;


    /**
     * -1 marks "not yet read"; onCreate also falls back to -1 for the key and action when their
     * extras are absent.
     */
    private int mode = -1;
    private int curIOTKey = -1;
    private int curIOTAction = -1;

    /**
     * The key and action are the smart-button slot being set (WindowAttachedData).
     */
    public static void openSleepNapSettingActivity(Activity context, int mode) {
        // The slot key and action are captured from WindowAttachedData at launch time, so a later
        // change there does not affect this screen.
        Intent intent = new Intent(context, SleepNapSettingActivity.class);
        intent.putExtra(MODE, mode);
        intent.putExtra(CUR_IOT_KEY, WindowAttachedData.getCurIOTSettingKey());
        intent.putExtra(CUR_IOT_ACTION, WindowAttachedData.getCurIOTSettingAction());
        context.startActivity(intent);
    }

    public SleepNapSettingActivity() {
        super(R.layout.activity_sleepnap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing MODE extra defaults to nap mode. Any value other than 0 or 1 takes the default
        // branch below, which leaves both rows visible and the title unchanged.
        mode = getIntent().getExtras().getInt(MODE, MODE_NAP);
        curIOTKey = getIntent().getExtras().getInt(CUR_IOT_KEY, -1);
        curIOTAction = getIntent().getExtras().getInt(CUR_IOT_ACTION, -1);

        switch (mode) {
            case MODE_NAP: {
                sleepModeRow.setVisibility(View.GONE);
                title.setText(getString(R.string.nap_setting));
                break;
            }
            case MODE_SLEEP: {
                napModeRow.setVisibility(View.GONE);
                title.setText(getString(R.string.sleep_setting));
                break;
            }
            default: {
                break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both labels are refreshed on every resume, including the hidden one, so they always
        // reflect the intervals currently stored in SettingManager.
        showNapTimeLabel();
        showSleepTimeLabel();
    }

    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }

    @OnClick(R.id.napModeRow)
    void selectNapTime() {
        Utils.showOptionsAlert(this, getString(R.string.sel_nap_mode_intv),
                new String[]{
                        getString(R.string.trafficminutes, 1),
                        getString(R.string.trafficminutes, 5),
                        getString(R.string.trafficminutes, 10),
                        getString(R.string.trafficminutes, 15),
                        getString(R.string.trafficminutes, 30),
                        getString(R.string.cancel)
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        // Holds the same values, in the same order, as the first five dialog
                        // options. Index 5 is Cancel, which equals arr.length and so fails the
                        // check below. For example, index 3 selects 15 minutes.
                        int[] arr = {1, 5, 10, 15, 30};
                        if(index < arr.length) {
                            // Function code 2 is written to both the live GlobalManager and the
                            // stored SettingManager entry for the slot captured at launch. The nap
                            // interval is then saved and pushed to the alarm clock manager, the
                            // label is refreshed, and the screen closes.
                            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 2);
                            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 2);
                            SettingManager.getInstance().setNapModeInterval(arr[index]);
                            GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSnoozeModeTimeInterval(arr[index]);
                            showNapTimeLabel();
                            finish();
                        }
                    }
                }
        );
    }

    @OnClick(R.id.sleepModeRow)
    void selectSleepTime() {
        Utils.showOptionsAlert(this, getString(R.string.sel_sleep_mode_intv),
                new String[]{
                        getString(R.string.trafficminutes, 1),
                        getString(R.string.trafficminutes, 5),
                        getString(R.string.trafficminutes, 10),
                        getString(R.string.trafficminutes, 15),
                        getString(R.string.trafficminutes, 30),
                        getString(R.string.trafficminutes, 45),
                        getString(R.string.trafficminutes, 60),
                        getString(R.string.cancel)
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        // Matches the first seven dialog options; index 7 is Cancel and does
                        // nothing. For example, index 6 selects 60 minutes.
                        int[] arr = {1, 5, 10, 15, 30, 45, 60};
                        if(index < arr.length) {
                            // Same sequence as the nap handler, except that function code 3 is
                            // written and the sleep interval is saved and sent to the alarm clock
                            // manager.
                            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 3);
                            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 3);
                            SettingManager.getInstance().setSleepModeInterval(arr[index]);
                            GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(arr[index]);
                            showSleepTimeLabel();
                            finish();
                        }
                    }
                }
        );
    }

    void showSleepTimeLabel() {
        sleepTimeLabel.setText(
                getString(R.string.trafficminutes,
                        SettingManager.getInstance().getSleepModeInterval()
                )
        );
    }

    void showNapTimeLabel() {
        napTimeLabel.setText(
                getString(
                        R.string.trafficminutes,
                        SettingManager.getInstance().getNapModeInterval()
                )
        );
    }
}
