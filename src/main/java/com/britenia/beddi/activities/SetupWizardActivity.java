/*
 * Runs a multi-step setup as a list of SetupFragment steps shown one at a time. openForInstall and
 * openForConfig start the activity with a SetupData holding the mode and an optional listener.
 * initView builds the step list, gives each step its list index and shows the first one.
 * showNextFragment and showPreFragment move by that index, and stepping past either end finishes
 * the activity and notifies the listener; the back key goes to the previous step. In install mode
 * the list starts with two steps and is extended with the rest once the device manager is ready.
 */
package com.britenia.beddi.activities;

import android.view.KeyEvent;

import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyIntentWrapper;
import com.britenia.beddi.R;
import com.britenia.beddi.components.FragmentTab;
import com.britenia.beddi.fragments.setup.SetupAlarmSettingsFragment;
import com.britenia.beddi.fragments.setup.SetupClockFragment;
import com.britenia.beddi.fragments.setup.SetupCollectDataFragment;
import com.britenia.beddi.fragments.setup.SetupCompleteFragment;
import com.britenia.beddi.fragments.setup.SetupFragment;
import com.britenia.beddi.fragments.setup.SetupIOTFragment;
import com.britenia.beddi.fragments.setup.SetupMusicControlFragment;
import com.britenia.beddi.fragments.setup.SetupRegisterFragment;
import com.britenia.beddi.fragments.setup.SetupScanFragment;
import com.britenia.beddi.fragments.setup.SetupServicesFragment;

import java.util.ArrayList;
import java.util.List;

public class SetupWizardActivity extends MyActivity {
    private static final int TYPE_INSTALL = 0;
    private static final int TYPE_CONFIG = 1;

    private FragmentTab fragmentTab;
    private List<SetupFragment> setupFragments;
    private SetupFragment curSetupFragment;
    /**
     * Read from the intent in initView; it drives the choice of steps, shouldRunOnConnected and
     * the exit callbacks.
     */
    private SetupData setupData;

    public static void openForInstall(MyActivity fromActivity, SetupWizardListener setupWizardListener) {
        MyIntentWrapper<SetupData> intentWrapper = new MyIntentWrapper<SetupData>(fromActivity, SetupWizardActivity.class);

        intentWrapper.setData(new SetupData(TYPE_INSTALL, setupWizardListener));

        fromActivity.startActivity(intentWrapper);
    }

    public static void openForConfig(MyActivity fromActivity) {
        MyIntentWrapper<SetupData> intentWrapper = new MyIntentWrapper<SetupData>(fromActivity, SetupWizardActivity.class);

        // Config mode carries no listener, so its finish and exit trigger no callback.
        intentWrapper.setData(new SetupData(TYPE_CONFIG, null));

        fromActivity.startActivity(intentWrapper);
    }

    public SetupWizardActivity() {
        super(R.layout.activity_setupwizard);
    }

    @Override
    protected void initView() {
        setupData = (SetupData) getData();
        // Without setup data the activity closes, and its other fields stay null.
        if (setupData == null) {
            finish();
        } else {
            setupFragments = new ArrayList<SetupFragment>();
            fragmentTab = new FragmentTab(getFragmentManager(), R.id.mainView);
            if (setupData.type == TYPE_INSTALL) {
                setupFragments.add(new SetupScanFragment());
                setupFragments.add(new SetupClockFragment());
            } else {
                setupFragments.add(new SetupClockFragment());
                setupFragments.add(new SetupAlarmSettingsFragment());
                setupFragments.add(new SetupServicesFragment());
                setupFragments.add(new SetupIOTFragment());
                setupFragments.add(new SetupMusicControlFragment());
                setupFragments.add(new SetupCollectDataFragment());
                setupFragments.add(new SetupRegisterFragment());
                setupFragments.add(new SetupCompleteFragment());
            }

            // Navigation relies on each step's index equalling its position in the list, so
            // indices are reassigned whenever the list grows.
            for (int i = 0; i < setupFragments.size(); i++) {
                setupFragments.get(i).setStepIndex(i);
            }

            showFragment(setupFragments.get(0));
        }
    }

    public void showFragment(SetupFragment fragment) {
        curSetupFragment = fragment;
        // The fragment's toString value serves as its tab tag.
        fragmentTab.addAndShowTab(fragment.toString(), fragment);
    }

    public void showNextFragment(SetupFragment currentFragment) {
        // Leaving the last step finishes the activity before onFinished is called.
        if (currentFragment.getStepIndex() >= setupFragments.size() - 1) {
            finish();

            if (setupData.listener != null) {
                setupData.listener.onFinished();
            }

        } else {
            showFragment(setupFragments.get(currentFragment.getStepIndex() + 1));
        }
    }

    public void showPreFragment(SetupFragment currentFragment) {
        // Going back from the first step finishes the activity and reports onExit.
        if (currentFragment.getStepIndex() == 0) {
            finish();

            if (setupData.listener != null) {
                setupData.listener.onExit();
            }
        } else {
            showFragment(setupFragments.get(currentFragment.getStepIndex() - 1));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here and consumed; repeated events from holding the
        // key fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (curSetupFragment != null) {
                showPreFragment(curSetupFragment);
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean canTriggerGlobalListener() {
        return true;
    }

    @Override
    protected boolean shouldRunOnConnected() {
        // This is false only for the first install step, which is the scan step, and true for
        // every other step and for config mode.
        return curSetupFragment.getStepIndex() > 0 || setupData.type == TYPE_CONFIG;
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {
            @Override
            public void onBluetoothDeviceManagerReady() {
                // Install flow only holds the first steps until a device is ready
                if (setupFragments.size() < 3) {
                    setupFragments.add(new SetupAlarmSettingsFragment());
                    setupFragments.add(new SetupServicesFragment());
                    // The IOT step is left out for type 4 unless full functions are on. An install
                    // flow therefore ends with 8 steps in that case and 9 otherwise.
                    if (!GlobalManager.getInstance().isBeddiType(4) || GlobalManager.getInstance().isFullFunctions()) {
                        setupFragments.add(new SetupIOTFragment());
                    }
                    setupFragments.add(new SetupMusicControlFragment());
                    setupFragments.add(new SetupCollectDataFragment());
                    setupFragments.add(new SetupRegisterFragment());
                    setupFragments.add(new SetupCompleteFragment());

                    for (int i = 0; i < setupFragments.size(); i++) {
                        setupFragments.get(i).setStepIndex(i);
                    }
                }
            }
        };
    }

    /**
     * Install callers use this to learn whether the user backed out of the first step (onExit) or
     * completed the last one (onFinished).
     */
    public interface SetupWizardListener {
        void onExit();

        void onFinished();
    }

    private static class SetupData {
        int type;
        SetupWizardListener listener;

        SetupData(int type, SetupWizardListener listener) {
            this.type = type;
            this.listener = listener;
        }
    }
}
