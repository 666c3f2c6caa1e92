/*
 * Setup-flow page that collects the user's email and a product-mail opt-in. initView fills the
 * field from SettingManager. If the field is still empty, it starts an async lookup that may fill
 * it later. The opt-in switch saves each change immediately. The email is validated and saved only
 * when the user presses next, which then advances the flow.
 */
package com.britenia.beddi.fragments.setup;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.BeddiApplication;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.compoments.UISwitchButton;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class SetupRegisterFragment extends SetupFragment {

    @Bind(R.id.emailEdit)
    EditText emailEdit;
    @Bind(R.id.productSwitch)
    UISwitchButton productSwitch;

    public SetupRegisterFragment() {
        super(R.layout.fragment_setup_register);
    }

    @Override
    protected void initView() {
        emailEdit.setText(SettingManager.getInstance().getUserEmail());

        // The lookup runs only when no email was saved, so a stored address is never replaced by
        // the server's.
        if (Utils.isEmptyString(emailEdit.getText().toString()))
            fetchUserEmail();

        productSwitch.setChecked(SettingManager.getInstance().canSendCompanyProduct());

        // Registered after setChecked, so restoring the saved value does not trigger a save.
        productSwitch.setOnCheckedChangeListener(new UISwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SettingManager.getInstance().setSendCompanyProduct(b);
            }
        });
    }

    @OnClick(R.id.mainView)
    void clickMainView(View v) {
        // The binder attaches this method only to mainView, so the single case always matches.
        // Tapping the background hides the soft keyboard left open by the email field.
        switch (v.getId()) {
            case R.id.mainView:
                InputMethodManager imm = (InputMethodManager)
                        BeddiApplication.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
        }
    }

    @OnClick(R.id.preBtn)
    void prePage() {
        preStep();
    }

    @OnClick(R.id.nextBtn)
    void nextPage() {
        // The text is trimmed before checking, so input of only spaces becomes empty and gets the
        // enteremail2 message, not the invalid-address one. The empty check comes first so each
        // case shows its own message.
        String email = emailEdit.getText().toString().trim();

        if (Utils.isEmptyString(email)) {
            Toast.makeText(activity(), R.string.enteremail2, Toast.LENGTH_SHORT).show();
            return;
        } else if (!Utils.isEmailAddress(email)) {
            Toast.makeText(activity(), R.string.enter_valid_email, Toast.LENGTH_SHORT).show();
            return;
        }

        // The trimmed address is stored only after both checks pass; an invalid entry returns
        // early and leaves the saved email unchanged.
        SettingManager.getInstance().setUserEmail(email);

        nextStep();
    }

    // Prefills the email registered for this device, if the field is still empty
    private void fetchUserEmail() {

        String url = "https://appserver.example/api/getuser?deviceId=" + Utils.getUniquePsuedoID();

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            // A failed request is ignored; the field simply stays as it is and no message is
            // shown.
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String s) {
                // The response arrives asynchronously, so it is dropped when the inherited
                // isAvailable flag is false and the views are not touched.
                if (!isAvailable)
                    return;

                JSONObject jsonObject = JSONUtils.parseJSON(s);

                // The field is checked again because the user may have typed an address while the
                // request was in flight; only a still-empty field takes the server's value.
                if (Utils.isEmptyString(emailEdit.getText().toString()))
                    emailEdit.setText(JSONUtils.exGetString(jsonObject, "email"));

            }
        });

    }
}
