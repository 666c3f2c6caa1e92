package com.britenia.beddi.fragments.setup;

import butterknife.OnClick;

import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;

/**
 * Last wizard step in both flows. Done marks the wizard finished, so the next start skips it, and
 * reports once the smart-button functions the wizard pushed to the clock without recording them.
 */
public class SetupCompleteFragment extends SetupFragment {

    public SetupCompleteFragment() {
        super(R.layout.fragment_setup_complete);
    }

    @Override
    protected void initView() {
    }

    @OnClick(R.id.preBtn)
    void prePage() {
        preStep();
    }

    @OnClick(R.id.nextBtn)
    void nextPage() {
        SettingManager.getInstance().setSetupWizardFinished(true);
        uploadSettings();
        nextStep();
    }

    /**
     * Only with the user's consent; the flag is set once sent, so a later run with consent still
     * sends. The keys are those the smart-button step pushes for this type.
     */
    private void uploadSettings() {
        SettingManager settingManager = SettingManager.getInstance();
        if (settingManager.hasUploadSeting() || !settingManager.canCollectData()) {
            return;
        }
        for (int key = 1; key < 4; key++) {
            if (GlobalManager.getInstance().getCurrentBeddiType() == 2 && key == 1) {
                continue;
            }
            if (GlobalManager.getInstance().isOneOfBeddiType(new int[]{3, 4}) && key == 2) {
                continue;
            }
            for (int action = 1; action < 4; action++) {
                GlobalManager.getInstance().collectIOTSetting("" + settingManager.getIOTFunction(key, action),
                        settingManager.getIOTFunctionDetail(key, action), key, action, settingManager.getIOTFunctionData(key, action));
            }
        }
        settingManager.setUploadSetting();
    }
}
