/*
 * Shows whether the thermostat account is logged in, lets the user log in or out, and lists the
 * account's thermostats by name. The login flag comes from SettingManager and the thermostat list
 * from NestManager. Each NestManager listener callback that changes what is shown ends in
 * showStatus, as does a failed sign-in result arriving through the activity listener. showStatus
 * rebuilds the status text, button label and thermostat line from that shared state. The listener
 * is added in onCreate and removed in onDestroy, and updates from it are posted to the handler and
 * applied only while isAvailable holds.
 */
package com.britenia.beddi.partialviews;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britenia.beddi.MyActivity;
import com.britenia.beddi.NestManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.utils.Utils;
import com.caltanix.sdk.NestException;
import com.caltanix.sdk.Thermostat;

import java.util.ArrayList;
import java.util.List;

/**
 * Nest service: shows whether the user is logged in (SettingManager.isNestLogin) and the
 * thermostats of the account. Log in opens the Nest sign-in screen (NestManager.launchAuthFlow);
 * its result comes back through the host activity's onActivityResult and goes to
 * NestManager.processLoginResult. Log out goes to NestManager.logout. Hosted by
 * NestSettingActivity and SetupNestFragment.
 */
public class NestSettingView extends PartialView<MyActivity> {

    /**
     * Request code passed to launchAuthFlow; this view's activity listener ignores results
     * carrying any other code.
     */
    static final int NEST_AUTH_REQUEST_CODE = 1201;

    TextView statusText;
    TextView thermostatsText;
    Button loginBtn;

    /** Set when the sign-in screen comes back without a token, until the next state change. */
    private boolean loginFailed;

    /**
     * Each callback that changes what this screen shows defers the redraw through postShowStatus;
     * the online-status and HVAC-mode callbacks are empty because neither appears here.
     */
    private NestManager.NestManagerListener nestListener = new NestManager.NestManagerListener() {
        @Override
        public void onDataUpdate() {
            postShowStatus();
        }

        @Override
        public void onAuthSuccess() {
            loginFailed = false;
            postShowStatus();
        }

        @Override
        public void onAuthFailure(NestException nestException) {
            // Set before the redraw, so showStatus picks the failure text while the user is still
            // logged out.
            loginFailed = true;
            postShowStatus();
        }

        @Override
        public void onLogout(NestException nestException) {
            postShowStatus();
        }

        @Override
        public void onAddThermostat(Thermostat thermostat) {
            postShowStatus();
        }

        @Override
        public void onRemoveThermostat(Thermostat thermostat) {
            postShowStatus();
        }

        @Override
        public void onThermostatOnlineStatusChanged(Thermostat thermostat) {
        }

        @Override
        public void onThermostatHvacModeChanged(Thermostat thermostat) {
        }
    };

    public NestSettingView(MyActivity activity) {
        super(activity, R.layout.view_nest_setting);
    }

    @Override
    protected MyActivity.MyActivityListener createActivityListener() {
        return new MyActivity.MyActivityListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != NEST_AUTH_REQUEST_CODE) {
                    return;
                }
                // Only an OK result that carries data is handed to processLoginResult; anything
                // else, such as the user backing out, marks the login failed and redraws at once.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    NestManager.getInstance().processLoginResult(data);
                } else {
                    loginFailed = true;
                    showStatus();
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        statusText = (TextView) mainView.findViewById(R.id.statusText);
        thermostatsText = (TextView) mainView.findViewById(R.id.thermostatsText);
        loginBtn = (Button) mainView.findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared on each press, so a failure text from an earlier attempt does not stay
                // up during the new one.
                loginFailed = false;
                // The stored login flag decides what the button does, matching the label
                // showStatus gave it: logged in means log out.
                if (SettingManager.getInstance().isNestLogin()) {
                    NestManager.getInstance().logout();
                } else {
                    NestManager.getInstance().launchAuthFlow(activity, NEST_AUTH_REQUEST_CODE);
                }
            }
        });
        // Kept while the sign-in screen is in front, so the result of the login is not missed.
        NestManager.getInstance().addNestManagerListener(nestListener);
        showStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        showStatus();
    }

    @Override
    public void onDestroy() {
        NestManager.getInstance().removeNestManagerListener(nestListener);
        super.onDestroy();
    }

    private void postShowStatus() {
        handler().post(new Runnable() {
            @Override
            public void run() {
                // The view may be destroyed between posting and running, so widgets are only
                // touched while isAvailable holds.
                if (isAvailable) {
                    showStatus();
                }
            }
        });
    }

    void showStatus() {
        boolean loggedIn = SettingManager.getInstance().isNestLogin();
        // The failure text wins only while still logged out; for example, loginFailed true with
        // isNestLogin true shows the logged-in text.
        if (loginFailed && !loggedIn) {
            statusText.setText(R.string.nest_login_failed);
        } else {
            statusText.setText(loggedIn ? R.string.nest_logged_in : R.string.nest_logged_out);
        }
        loginBtn.setText(loggedIn ? R.string.service_log_out : R.string.service_log_in);

        List<String> names = new ArrayList<String>();
        List<Thermostat> thermostats = NestManager.getInstance().getThermostats();
        // A null thermostat list, or being logged out, leaves names empty instead of failing.
        if (loggedIn && thermostats != null) {
            for (Thermostat thermostat : thermostats) {
                names.add(thermostat.getName());
            }
        }
        // When logged out the thermostat line is cleared entirely rather than showing the template
        // with no names.
        thermostatsText.setText(loggedIn ? getString(R.string.nest_thermostats, Utils.join(names, ", ")) : "");
    }
}
