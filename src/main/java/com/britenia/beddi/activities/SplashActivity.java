/*
 * Shows a splash screen and then sends the user to the setup wizard, the scan screen or the main
 * screen. If setup has not finished, the wizard opens and its listener either opens the main
 * screen or closes the splash. Otherwise, a 2-second delayed task chooses scan or main depending
 * on whether GlobalManager reports a connection. The Bluetooth-ready callback can also jump to the
 * main screen earlier. Each navigation path locks on the activity and checks isFinishing, so only
 * the first path to call finish() actually navigates.
 */
package com.britenia.beddi.activities;

import android.content.Intent;

import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.utils.RLog;

public class SplashActivity extends MyActivity {
    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    @Override
    protected void initView() {
        super.initView();

    }

    @Override
    protected void initData() {
        super.initData();
        if(!SettingManager.getInstance().isSetupWizardFinished()) {
            final MyActivity activity = this;
            SetupWizardActivity.openForInstall(this, new SetupWizardActivity.SetupWizardListener() {
                @Override
                public void onFinished() {
                    // The lock and the isFinishing check stop this path from opening the main
                    // screen a second time if another path has already finished the splash.
                    synchronized (SplashActivity.this) {
                        if (!isFinishing()) {
                            MainActivity.openMainActivity(activity);
                            finish();
                        }
                    }
                }

                @Override
                public void onExit() {
                    finish();
                }
            });
        } else {
            final MyActivity activity = this;
            // The 2000 ms delay keeps the splash on screen. During that time the Bluetooth-ready
            // callback may navigate first, in which case isFinishing is true here and this task
            // does nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RLog.d(TAG(), ">>>>>>2");
                    synchronized (SplashActivity.this) {
                        RLog.d(TAG(), "show scan page: %s", GlobalManager.getInstance().isConnected());
                        if (!isFinishing()) {
                            // With no connection the user goes to ScanActivity; with a connection
                            // they go to MainActivity. In both cases the splash is finished so
                            // that Back does not return to it.
                            if (!GlobalManager.getInstance().isConnected()) {
                                startActivity(new Intent(activity, ScanActivity.class));
                                finish();
                            } else {
                                MainActivity.openMainActivity(activity);
                                finish();
                            }
                        }
                    }
                }
            }, 2000);
        }
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {
            @Override
            public void onBluetoothDeviceManagerReady() {
                RLog.d(TAG(), ">>>>>>1");
                synchronized (SplashActivity.this) {
                    RLog.d(TAG(), "show main page: %s - %s", isTopActivity(), isFinishing());
                    // Navigates only if setup is complete and this activity is still on top and
                    // not finishing. This keeps the callback from acting while the setup wizard
                    // covers the splash, and from acting twice.
                    if (SettingManager.getInstance().isSetupWizardFinished() && isTopActivity() && !isFinishing()) {
                        MainActivity.openMainActivity(SplashActivity.this);
                        finish();
                    }
                }
            }
        };
    }

    /**
     * Both overrides return false, disabling these MyActivity hooks for the splash screen.
     */
    @Override
    protected boolean canTriggerGlobalListener() {
        return false;
    }

    @Override
    protected boolean shouldRunOnConnected() {
        return false;
    }
}
