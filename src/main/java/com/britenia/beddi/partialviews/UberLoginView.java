/*
 * Lets the user sign in to a ride service with email and password, sign out, and choose the
 * product and pickup place used for rides, all kept in SettingManager. login and logout call
 * UberService and act on its return value directly, then update the stored token and profile.
 * selectProduct asks for products at the stored pickup place and opens OptionsActivity.
 * selectPickupLocation opens WebAddressAcitvity, and each stores the choice from its callback.
 * showStatus reads only SettingManager, so it is rerun after each change and in onResume to pick
 * up choices made in the screens opened from here.
 */
package com.britenia.beddi.partialviews;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyLocationManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.OptionsActivity;
import com.britenia.beddi.activities.WebAddressAcitvity;
import com.britenia.beddi.components.GroupListViewAdapter;
import com.britenia.standins.uber.UberService;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uber service: sign in and out, and the ride a smart-button press (function 140) requests: the
 * product and the pickup place. Stores the token ({"access_token",...}, setUberToken), the rider's
 * profile, the chosen product ({"product_id","display_name",...}) and the pickup place
 * ({"address","district","lat","lng"}). Hosted by UberSettingActivity and SetupUberFragment.
 */
public class UberLoginView extends PartialView<MyActivity> {

    /**
     * Shown while signed out; accountPanel is its opposite, and showStatus swaps the two.
     */
    View loginPanel;
    View accountPanel;
    EditText emailEdit;
    EditText passwordEdit;
    TextView loginErrorText;
    TextView profileText;
    TextView productText;
    TextView pickupText;

    public UberLoginView(MyActivity activity) {
        super(activity, R.layout.view_uber_login);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loginPanel = mainView.findViewById(R.id.loginPanel);
        accountPanel = mainView.findViewById(R.id.accountPanel);
        emailEdit = (EditText) mainView.findViewById(R.id.emailEdit);
        passwordEdit = (EditText) mainView.findViewById(R.id.passwordEdit);
        loginErrorText = (TextView) mainView.findViewById(R.id.loginErrorText);
        profileText = (TextView) mainView.findViewById(R.id.profileText);
        productText = (TextView) mainView.findViewById(R.id.productText);
        pickupText = (TextView) mainView.findViewById(R.id.pickupText);

        mainView.findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        mainView.findViewById(R.id.logoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        mainView.findViewById(R.id.productRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProduct();
            }
        });
        mainView.findViewById(R.id.pickupRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPickupLocation();
            }
        });
        showStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerun on return because the product and pickup callbacks write to SettingManager without
        // redrawing this view.
        showStatus();
    }

    private String accessToken() {
        // Returns the access_token field of the stored token; each service call here reads it
        // fresh, so it follows the latest sign-in or sign-out.
        return JSONUtils.exGetString(SettingManager.getInstance().getUberToken(), "access_token");
    }

    void login() {
        JSONObject token = UberService.getInstance().signIn(emailEdit.getText().toString(), passwordEdit.getText().toString());
        // A null token from signIn means no sign-in; nothing stored changes and the error text
        // stays until the next success.
        if (token == null) {
            loginErrorText.setText(R.string.uber_login_failed);
            return;
        }
        loginErrorText.setText("");
        // Cleared only on success; after a failure the typed password remains for another attempt.
        passwordEdit.setText("");
        // The token must be stored first because getProfile below reads it back through
        // accessToken().
        SettingManager.getInstance().setUberToken(token);
        SettingManager.getInstance().setUberProfile(UberService.getInstance().getProfile(accessToken()));
        showStatus();
    }

    void logout() {
        // signOut needs the token, so it is read before the stored token is set to null.
        UberService.getInstance().signOut(accessToken());
        // Only the token and profile are cleared; the chosen product and pickup place stay stored
        // across sign-out.
        SettingManager.getInstance().setUberToken(null);
        SettingManager.getInstance().setUberProfile(null);
        showStatus();
    }

    void selectProduct() {
        JSONObject pickup = SettingManager.getInstance().getUberPickupLocation();
        // Products are requested for the stored pickup coordinates, so the pickup place chosen
        // earlier affects what is offered.
        final JSONArray products = UberService.getInstance().getProducts(accessToken(),
                JSONUtils.exGetDouble(pickup, "lat"), JSONUtils.exGetDouble(pickup, "lng"));
        // A null product list means the service gave no answer; an alert shows and no picker
        // opens.
        if (products == null) {
            Utils.showAlert(activity, "Uber", getString(R.string.uber_no_answer));
            return;
        }
        // Option index i matches products.optJSONObject(i), so the callback can store the full
        // object for the chosen row; for example, picking the second name stores element 1.
        String[] names = new String[products.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = JSONUtils.exGetString(products.optJSONObject(i), "display_name");
        }
        OptionsActivity.openOptionsActivity(activity, new OptionsActivity.OptionsData(getString(R.string.uber_product), names)
                .setListener(new OptionsActivity.OnSelectedOptionListener() {
                    @Override
                    public boolean onSelectedOption(int section, int index, int resId, GroupListViewAdapter.CellData cellData) {
                        // Stores the whole product object rather than its name; showStatus later
                        // reads display_name back from it.
                        SettingManager.getInstance().setUberSelectedProduct(products.optJSONObject(index));
                        return true;
                    }
                }));
    }

    /** Opens at the stored place, else at the current fix, else at 0, 0. */
    void selectPickupLocation() {
        JSONObject pickup = SettingManager.getInstance().getUberPickupLocation();
        MyLocationManager.MyLocation loc = MyLocationManager.getInstance().getLocation();
        // lat and lng fall back separately, each to the same location fix when the stored place
        // lacks that key.
        double lat = JSONUtils.exGetDouble(pickup, "lat", (loc != null) ? loc.getLatitude() : 0);
        double lng = JSONUtils.exGetDouble(pickup, "lng", (loc != null) ? loc.getLongitude() : 0);
        WebAddressAcitvity.openWebAddressAcitvity(activity, JSONUtils.exGetString(pickup, "address"), lat, lng,
                new WebAddressAcitvity.Callback() {
                    @Override
                    public void onSetAddress(String address, String district, double lat, double lng) {
                        // The callback replaces the whole stored place, so address, district and
                        // coordinates always change together.
                        SettingManager.getInstance().setUberPickupLocation(JSONUtils.createJSON(
                                "address", address, "district", district, "lat", lat, "lng", lng));
                    }
                });
    }

    void showStatus() {
        boolean loggedIn = SettingManager.getInstance().isUberLogin();
        loginPanel.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        accountPanel.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        JSONObject profile = SettingManager.getInstance().getUberProfile();
        // Set even while signed out; the account panel holding it is hidden then.
        profileText.setText(getString(R.string.uber_signed_in_as, JSONUtils.exGetString(profile, "email")));
        String product = JSONUtils.exGetString(SettingManager.getInstance().getUberSelectedProduct(), "display_name");
        // An empty or missing display name shows the not-set text instead.
        productText.setText(Utils.isEmptyString(product) ? getString(R.string.uber_not_set) : product);
        String address = JSONUtils.exGetString(SettingManager.getInstance().getUberPickupLocation(), "address");
        pickupText.setText(Utils.isEmptyString(address) ? getString(R.string.uber_not_set) : address);
    }
}
