/*
 * Shows an information and settings screen for the app and the connected device. Its labels for
 * log state, app version, firmware version and device name are refreshed on every resume. Its rows
 * toggle or export the log, open a web page, rename the device, send the phone's time to the
 * device and start an audio connection. Handlers are attached by name through the view binder.
 * Renaming sets a flag reported through shouldRunOnConnected and then schedules a finish and an
 * app restart.
 */
package com.britenia.beddi.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.FirmwareManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.R;
import com.britenia.beddi.ScheduleManager;
import com.britenia.compoments.ChangeNameDialog;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;
import com.britenia.utils.WittiProgressDialog;

import java.util.Calendar;

public class AboutActivity extends MyActivity {

    @Bind(R.id.logStatusLabel)
    TextView logStatusLabel;
    @Bind(R.id.appVersionLabel)
    TextView appVersionLabel;
    @Bind(R.id.hwVersionLabel)
    TextView hwVersionLabel;
    @Bind(R.id.deviceNameLabel)
    TextView deviceNameLabel;

    /**
     * Set once a rename is confirmed and never cleared in this class; while it is true,
     * shouldRunOnConnected returns false.
     */
    private boolean isChangingName;

    public AboutActivity() {
        super(R.layout.activity_about);
    }

    public static void openAboutActivity(Activity context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        showLogStatus();
        showDeviceName();
        appVersionLabel.setText(Utils.getVersionName());
        hwVersionLabel.setText(GlobalManager.getInstance().getFirmwareVersion());

        // The firmware label gets a trailing " !" in bold red only when a newer OTA version exists
        // and its file is already downloaded. Either condition alone leaves the plain version
        // text.
        if(FirmwareManager.getInstance().hasNewOTAVersion() && FirmwareManager.getInstance().hasDownloadLatestOTAFile()){
            hwVersionLabel.setText(GlobalManager.getInstance().getFirmwareVersion() + " !");
            hwVersionLabel.setTextColor(Color.RED);
            hwVersionLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }

    @OnClick(R.id.logRow)
    void openLog() {
        // The option order fixes the which index below: 0 turns on, 1 turns off, 2 emails, 3
        // shares, and 4 (cancel) falls to default and does nothing.
        String[] option = {getString(R.string.turn_on_log), getString(R.string.turn_off_log), getString(R.string.email_log), getString(R.string.share_log), getString(R.string.cancel)};

        Utils.showOptionsAlert(this, getString(R.string.log_setting), option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The previous state is read before switching, so the start line is logged
                        // only when logging goes from off to on, not each time on is chosen again.
                        boolean before = RLog.canWriteLog();
                        RLog.switchLog(true);
                        showLogStatus();
                        if (!before) {
                            RLog.d("LOG", "start logging:  %s -- firmware: %s", Utils.getVersionName(),
                                    GlobalManager.getInstance().getFirmwareVersion());
                        }
                        break;
                    case 1:
                        RLog.switchLog(false);
                        showLogStatus();
                        break;
                    case 2:
                        // Sends the log by email to a fixed recipient with a fixed subject.
                        RLog.emailLog(AboutActivity.this, "service@company.example", "[Android]Beddi Log");
                        break;
                    case 3:
                        RLog.shareLog(AboutActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @OnClick(R.id.websiteRow)
    void openWebsite() {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://www.company.example");
        it.setData(content_url);
        startActivity(it);
    }

    @OnClick(R.id.deviceNameRow)
    void changeDeviceName() {
        new ChangeNameDialog(this, GlobalManager.getInstance().getDeviceName(), new ChangeNameDialog.Callback() {
            @Override
            public void onChangeName(String name) {
                deviceNameLabel.setText(name);
                // Setting this before the restart is scheduled makes shouldRunOnConnected return
                // false for the rest of this screen's life.
                isChangingName = true;

                GlobalManager.getInstance().updateDeviceName(name);
                WittiProgressDialog.showProgressDialog(AboutActivity.this, R.string.disconnecting);
                // After the progress dialog appears, a delay of 8.0 is passed to runInMainThread,
                // after which the screen closes and the app restarts. Nothing here cancels that
                // once it is scheduled.
                ScheduleManager.getInstance().runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        GlobalManager.getInstance().restartApp();
                    }
                }, 8.0);
            }
        }).show();
    }

    @OnClick(R.id.syncTimeRow)
    void syncTime() {
        Calendar cal = Calendar.getInstance();
        // The phone's current time is sent advanced by one second, e.g. 10:00:00 on the phone is
        // sent as 10:00:01. The success toast appears without waiting for any reply.
        cal.add(Calendar.SECOND, 1);
        GlobalManager.getInstance().getBluetoothDeviceManager().setSystemTime(cal);
        Toast.makeText(this, R.string.sync_time_succ, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.connectA2DPRow)
    void connectA2DP() {
        GlobalManager.getInstance().connectA2DP();
        Toast.makeText(this, getString(R.string.conning_audio), Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.hwVersionLabel)
    void checkFirmware() {
        // Does nothing unless OTA is supported and the latest OTA file is already downloaded. In
        // that case it announces the latest version through GlobalManager.
        if (FirmwareManager.getInstance().supportOTA()) {
            if (FirmwareManager.getInstance().hasDownloadLatestOTAFile()) {
                GlobalManager.getInstance().notifyOTANewVersion(FirmwareManager.getInstance().getLatestOTAVersion());
            }
        }
    }

    private void showLogStatus() {
        logStatusLabel.setText(RLog.canWriteLog() ? R.string.on : R.string.off);
    }

    private void showDeviceName() {
        deviceNameLabel.setText(GlobalManager.getInstance().getDeviceName());
    }

    @Override
    protected boolean shouldRunOnConnected() {
        return !isChangingName;
    }
}
