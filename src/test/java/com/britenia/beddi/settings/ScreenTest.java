package com.britenia.beddi.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.AppScreens;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.activities.MainActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the settings, weather and traffic job tests share: the clock, the screens and taps on them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneHost.Places.class)
public abstract class ScreenTest {
    protected final AppScreens screens = new AppScreens();
    protected VirtualClock clock;

    @After
    public void close() {
        screens.closeAll();
        BeddiAppHost.leave(clock);
        PhoneHost.Places.reset();
    }

    /** Starts the app afresh, connects a clock of this name and opens the main screen on the dashboard. */
    protected MainActivity openMain(String clockName) {
        PhoneHost.startFresh();
        clock = BeddiAppHost.connect(clockName);
        return screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    protected void tap(View view) {
        view.performClick();
        screens.idle(10);
    }

    protected void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps a row and picks an option of the list it shows. */
    protected void choose(View row, int option) {
        tap(row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        screens.idle(10);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The weather source's current weather for this point, in Fahrenheit, as it answers anyone. */
    public static JSONObject weatherSource(double lat, double lng) throws Exception {
        String url = "http://weather.example/data/current?lat=" + lat + "&lng=" + lng + "&units=imperial";
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string());
    }

    /** On the address screen the app opened: searches for this name. */
    protected Activity findAddress(String name) {
        Activity address = screens.next();
        ((EditText) address.findViewById(R.id.addressEdit)).setText(name);
        tap(address, R.id.searchBtn);
        return address;
    }
}
