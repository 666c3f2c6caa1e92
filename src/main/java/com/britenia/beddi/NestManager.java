/*
 * Keeps the app's connection to the Nest SDK as a lazily created singleton. The constructor loads
 * any saved token from SharedPreferences, registers SDK listeners and re-authenticates, and
 * authenticate() then records the login state and notifies listeners. Global updates replace the
 * cached structure and thermostat lists that the lookup methods search. Thermostat updates are
 * diffed against a per-device map to raise add, remove, online and HVAC-mode events.
 * updateSetting() walks a settings JSON and sends a Fahrenheit target to each enabled thermostat
 * that passes the login, presence, online and support checks, reporting failures through
 * GlobalManager alerts.
 */
package com.britenia.beddi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.caltanix.sdk.Callback;
import com.caltanix.sdk.DeviceUpdate;
import com.caltanix.sdk.GlobalUpdate;
import com.caltanix.sdk.Metadata;
import com.caltanix.sdk.NestAPI;
import com.caltanix.sdk.NestException;
import com.caltanix.sdk.NestListener;
import com.caltanix.sdk.NestToken;
import com.caltanix.sdk.Structure;
import com.caltanix.sdk.Thermostat;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class NestManager {

    public static final String CLIENT_ID = "YOUR_NEST_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_NEST_CLIENT_SECRET";
    public static final String REDIRECT_URL = "http://localhost:8080/auth/nest/callback";
    /**
     * Callbacks fanned out to every registered listener. onLogout gets the exception when the
     * revoke call fails and null when the token was revoked, and the thermostat events come from
     * the diff in the thermostat listener.
     */
    public interface NestManagerListener {
        void onDataUpdate();
        void onAuthSuccess();
        void onAuthFailure(NestException nestException);
        void onLogout(NestException nestException);

        void onAddThermostat(Thermostat thermostat);
        void onRemoveThermostat(Thermostat thermostat);
        void onThermostatOnlineStatusChanged(Thermostat thermostat);
        void onThermostatHvacModeChanged(Thermostat thermostat);
    }
    private static final String TAG = NestManager.class.getSimpleName();
    private static NestManager instance;
    private NestAPI mNest;
    private NestToken mToken;
    /**
     * Replaced wholesale on each global update and null until the first one arrives, which is why
     * the lookup methods check for null.
     */
    private List<Structure> mStructures;
    private List<Thermostat> mThermostats;

    /**
     * Copy-on-write, so a listener can add or remove itself while an event loop is iterating
     * without causing a ConcurrentModificationException.
     */
    private List<NestManagerListener> listeners = new CopyOnWriteArrayList<NestManagerListener>();
    /**
     * The previous thermostat snapshot keyed by device id, used only to diff against the next
     * thermostat update; it is read and written under the NestManager monitor.
     */
    private Map<String, Thermostat> thermostatMap = new HashMap<String, Thermostat>();
    public static synchronized NestManager getInstance() {
        if (instance == null) {
            instance = new NestManager();
        }
        return instance;
    }

    private NestManager() {
        // The SDK is given the application context before NestAPI.getInstance() is called.
        NestAPI.setAndroidContext(BeddiApplication.getApplication());
        mNest = NestAPI.getInstance();
        // A token from an earlier login, or null if none was stored or either stored field is
        // missing.
        mToken = Settings.loadAuthToken();
        mNest.addGlobalListener(new NestListener.GlobalListener() {

            @Override
            public void onUpdate(@NonNull GlobalUpdate update) {
                RLog.d(TAG, "NestListener.GlobalListener.onUpdate");
                // A global update carries both lists, so both caches are swapped together, and
                // getThermostat and getStructure then search the new lists.
                mThermostats = update.getThermostats();
                mStructures = update.getStructures();
                for(NestManagerListener listener : listeners) {
                    listener.onDataUpdate();
                }
            }
        });
        mNest.addDeviceListener(new NestListener.DeviceListener() {

            @Override
            public void onUpdate(@NonNull DeviceUpdate update) {
                RLog.d(TAG, "NestListener.DeviceListener.onUpdate");

            }

        });
        mNest.addMetadataListener(new NestListener.MetadataListener() {

            @Override
            public void onUpdate(@NonNull Metadata metadata) {
                RLog.d(TAG, "NestListener.MetadataListener.onUpdate");
            }

        });
        mNest.addStructureListener(new NestListener.StructureListener() {

            @Override
            public void onUpdate(@NonNull ArrayList<Structure> structures) {

            }

        });
        mNest.addThermostatListener(new NestListener.ThermostatListener() {

            @Override
            public void onUpdate(@NonNull ArrayList<Thermostat> thermostats) {
                // Locks on the manager so that two thermostat updates cannot interleave their diff
                // and their swap of thermostatMap.
                synchronized (NestManager.this) {
                    Map<String, Thermostat> newMap = new HashMap<String, Thermostat>();
                    for (Thermostat th : thermostats) {
                        newMap.put(th.getDeviceId(), th);
                        // A device id absent from the previous snapshot is new. Example: previous
                        // {A, B} and update [B, C] fire onAddThermostat(C), compare B for online
                        // and mode changes, and then the loop below fires onRemoveThermostat(A).
                        if (!thermostatMap.containsKey(th.getDeviceId())) {
                            for (NestManagerListener listener : listeners) {
                                listener.onAddThermostat(th);
                            }
                        } else {
                            Thermostat old = thermostatMap.get(th.getDeviceId());
                            if (old.isOnline() != th.isOnline()) {
                                for (NestManagerListener listener : listeners) {
                                    listener.onThermostatOnlineStatusChanged(th);
                                }
                            }
                            // This check is independent of the online check, so one thermostat can
                            // fire both events in the same update.
                            if (!Utils.equals(old.getHvacMode(), th.getHvacMode())) {
                                for (NestManagerListener listener : listeners) {
                                    listener.onThermostatHvacModeChanged(th);
                                }
                            }
                        }
                    }
                    // Any device in the old snapshot but missing from the new one was removed;
                    // this runs before the swap, so the old map still holds it.
                    for (Thermostat th : thermostatMap.values()) {
                        if (!newMap.containsKey(th.getDeviceId())) {
                            for (NestManagerListener listener : listeners) {
                                listener.onRemoveThermostat(th);
                            }
                        }
                    }
                    // The map is refilled in place rather than replaced, and the next update is
                    // diffed against this snapshot.
                    thermostatMap.clear();
                    thermostatMap.putAll(newMap);
                }
            }

        });
        // With a saved token, login is restored asynchronously through authenticate(); without one
        // the login flag is cleared, so updateThermostat refuses to send.
        if (mToken != null) {
            authenticate(mToken);
        } else {
            SettingManager.getInstance().setNestLogin(false);
        }

    }

    public List<Structure> getStructures() {
        return mStructures;
    }
    public List<Thermostat> getThermostats() {
        return mThermostats;
    }
    /**
     * Linear search of the last global update; returns null before any update has arrived or when
     * no id matches.
     */
    public Structure getStructure(String structureId) {
        if (mStructures != null) {
            for(Structure s : mStructures) {
                if (s.getStructureId().equals(structureId)) {
                    return s;
                }
            }
        }
        return null;
    }
    public Thermostat getThermostat(String deviceId) {
        if (mThermostats != null) {
            for (Thermostat th : mThermostats) {
                if (th.getDeviceId().equals(deviceId)) {
                    return th;
                }
            }
        }
        return null;
    }

    /**
     * True only when the thermostat's structure is known, its HVAC mode is heat or cool
     * (case-insensitive), and the structure's away value is home. For example, any other mode or
     * any other away value gives false, and updateThermostat then shows update_thermo_err3.
     */
    public boolean isThermostatSupported(Thermostat thermostat) {
        if (thermostat != null) {
            Structure structure = getStructure(thermostat.getStructureId());
            if (structure != null && ("heat".equalsIgnoreCase(thermostat.getHvacMode()) || "cool".equalsIgnoreCase(thermostat.getHvacMode()))) {
                if ("home".equalsIgnoreCase(structure.getAway())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Duplicate registrations are ignored, so each listener receives each event once.
     */
    public void addNestManagerListener(NestManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    public void removeNestManagerListener(NestManagerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * The config is set right before the SDK opens its login flow under requestCode;
     * processLoginResult reads the token from the Intent that this flow returns.
     */
    public void launchAuthFlow(final Activity a, final int requestCode) {
        mNest.setConfig(CLIENT_ID, CLIENT_SECRET, REDIRECT_URL);
        mNest.launchAuthFlow(a, requestCode);
    }

    /**
     * Revokes the current token. On success only the SDK config is cleared here; listeners are
     * told only on failure, through onLogout on the application handler.
     */
    public void logout() {
        mNest.revokeToken(mToken, new Callback() {
            @Override
            public void onSuccess() {
                RLog.i(TAG, "logout Nest.");
                mNest.clearConfig();
            }

            @Override
            public void onFailure(NestException e) {
                RLog.e(TAG, e);
                final NestException exception = e;
                // Posted to the application handler, so listeners run on that handler's thread and
                // not in the SDK callback.
                BeddiApplication.getApplication().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for(NestManagerListener listener : listeners) {
                            listener.onLogout(exception);
                        }
                    }
                });
            }
        });
    }

    /**
     * Persists the token so the constructor can restore it on the next start, then authenticates;
     * a null token is only logged.
     */
    public void processLoginResult(Intent data) {
        mToken = NestAPI.getAccessTokenFromIntent(data);
        if (mToken != null) {
            Settings.saveAuthToken(mToken);
            authenticate(mToken);
        } else {
            Log.e(TAG, "Unable to resolve access token from payload.");
        }
    }

    /**
     * Acts only when the setting's type is nest. Example: {type: nest, thermostats: {A: {enabled:
     * true, tempF: 70}, B: {enabled: false}}} sends 70°F to A and skips B.
     */
    public void updateSetting(JSONObject setting) {
        RLog.d(TAG, "update nest setting: %s", setting);

        if("nest".equals(JSONUtils.exGetString(setting, "type"))) {
            JSONObject thermostats = JSONUtils.exGetJSON(setting, "thermostats");
            for(String id : JSONUtils.jsonKeys(thermostats)) {
                JSONObject thSetting = JSONUtils.exGetJSON(thermostats, id);
                if (JSONUtils.exGetBoolean(thSetting, "enabled")) {
                    updateThermostat(id, thSetting);
                }
            }
        }
    }

    /**
     * The checks run in order and stop at the first one that fails, each with its own alert: not
     * logged in, unknown id, offline, then unsupported.
     */
    private void updateThermostat(final String id, JSONObject thSetting) {
        if (!SettingManager.getInstance().isNestLogin()) {
            GlobalManager.getInstance().alertErrorMessage(Utils.getString(R.string.nest_err), Utils.getString(R.string.have_logout_nest));
            return;
        }
        final Thermostat thermostat = getThermostat(id);
        if (thermostat == null) {
            GlobalManager.getInstance().alertErrorMessage(Utils.getString(R.string.nest_err), Utils.getString(R.string.update_thermo_err1));
        } else if (!thermostat.isOnline()) {
            GlobalManager.getInstance().alertErrorMessage(Utils.getString(R.string.nest_err), Utils.getString(R.string.update_thermo_err2));
        } else if (!isThermostatSupported(thermostat)) {
            GlobalManager.getInstance().alertErrorMessage(Utils.getString(R.string.nest_err), Utils.getString(R.string.update_thermo_err3));
        } else {
            // tempF is read as a long and passed to the SDK as a Fahrenheit target.
            long tempF = JSONUtils.exGetLong(thSetting, "tempF");
            mNest.thermostats.setTargetTemperatureF(id, tempF, new Callback() {
                @Override
                public void onSuccess() {
                    RLog.d(TAG, "updateThermostat OK");
                    // Looks the thermostat up again by id, since the cached list may have been
                    // replaced by a later update, and logs the Celsius target from that cache.
                    Thermostat thermostat = getThermostat(id);
                    if(thermostat != null) {
                        RLog.d(TAG, "target temperature: %s", thermostat.getTargetTemperatureC());
                    }
                    // Success is signalled to the user by playing the default notification sound.
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(BeddiApplication.getApplication(), notification);
                    r.play();
                }

                @Override
                public void onFailure(NestException exception) {
                    try {
                        // The exception message is parsed as JSON. A type containing "blocked"
                        // shows too_many_tries, and anything else shows the server's message
                        // field; any exception while parsing or alerting is caught and only
                        // logged.
                        JSONObject err = parseNestException(exception);
                        RLog.d(TAG, "Nest error:%s", err);
                        String msg = JSONUtils.exGetString(err, "message");
                        if(JSONUtils.exGetString(err, "type").contains("blocked")) {
                            GlobalManager.getInstance().alertErrorMessage(Utils.getString(R.string.nest_err), Utils.getString(R.string.too_many_tries));
                        } else {
                            GlobalManager.getInstance().alertErrorMessage(Utils.getString(R.string.nest_err), msg);
                        }
                    } catch (Exception e) {
                        RLog.e(TAG, e);
                    }
                }
            });
        }
    }
    /**
     * Returns null for a null exception; otherwise it returns whatever JSONUtils.parseJSON makes
     * of the message.
     */
    public JSONObject parseNestException(NestException e) {
        return e != null ? JSONUtils.parseJSON(e.getMessage()) : null;
    }

    /**
     * Each outcome updates SettingManager's nest-login flag, which updateThermostat checks before
     * it sends anything.
     */
    private void authenticate(NestToken token) {
        mNest.authWithToken(token, new NestListener.AuthListener() {

            @Override
            public void onAuthSuccess() {
                Log.v(TAG, "Authentication succeeded.");
                SettingManager.getInstance().setNestLogin(true);
                for(NestManagerListener listener : listeners) {
                    listener.onAuthSuccess();
                }
            }

            @Override
            public void onAuthFailure(NestException ex) {
                Log.e(TAG, "Authentication failed with error: " + ex.getMessage());
                // Failure drops the stored token so the next start does not retry it, and then
                // turns off the Nest-typed IOT slots.
                Settings.saveAuthToken(null);
                SettingManager.getInstance().setNestLogin(false);
                for(NestManagerListener listener : listeners) {
                    listener.onAuthFailure(ex);
                }
                disableIOTSetting();
            }

            @Override
            public void onAuthRevoked() {
                Log.e(TAG, "Auth token was revoked!");
                // A local notification is shown only while the app is in the background. Listeners
                // get onLogout(null) on the application handler, which tells a revocation apart
                // from a failed logout call, where the exception is passed.
                if (!GlobalManager.getInstance().isInForeground()) {
                    GlobalManager.getInstance().sendLocalNotification(Utils.getString(R.string.have_logout_nest), null, null);
                }
                Settings.saveAuthToken(null);
                SettingManager.getInstance().setNestLogin(false);
                BeddiApplication.getApplication().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for(NestManagerListener listener : listeners) {
                            listener.onLogout(null);
                        }
                    }
                });
                disableIOTSetting();
            }

        });
    }

    /**
     * Scans slots i and j from 1 to 3 (nine in all) and sets each one whose function type is nest
     * to 0 through updateIOTSetting.
     */
    private void disableIOTSetting() {
        for(int i = 1; i < 4; i ++) {
            for (int j = 1; j < 4; j++) {
                JSONObject function = SettingManager.getInstance().getIOTFunctionData(i, j);
                String type = JSONUtils.exGetString(function, "type");
                if ("nest".equals(type)) {
                    SettingManager.getInstance().updateIOTSetting(i, j, 0);
                }
            }
        }
    }
    /**
     * Token persistence in a private SharedPreferences file named after NestToken. commit() writes
     * synchronously, so the saved state is on disk before the calling code continues.
     */
    static class Settings {
        private static final String TOKEN_KEY = "token";
        private static final String EXPIRATION_KEY = "expiration";
        public static void saveAuthToken(final NestToken token) {
            Context context = BeddiApplication.getApplication();
            if (token == null) {
                getPrefs(context).edit()
                        .remove(TOKEN_KEY)
                        .remove(EXPIRATION_KEY)
                        .commit();
            } else {
                getPrefs(context).edit()
                        .putString(TOKEN_KEY, token.getToken())
                        .putLong(EXPIRATION_KEY, token.getExpiresIn())
                        .commit();
            }
        }
        /**
         * Both keys must be present. -1 is the sentinel for a missing expiration, so a stored
         * expiration of exactly -1 also reads as no token.
         */
        public static NestToken loadAuthToken() {
            Context context = BeddiApplication.getApplication();
            SharedPreferences prefs = getPrefs(context);
            String token = prefs.getString(TOKEN_KEY, null);
            long expirationDate = prefs.getLong(EXPIRATION_KEY, -1);
            if (token != null && expirationDate != -1) {
                return new NestToken(token, expirationDate);
            } else {
                return null;
            }
        }

        private static SharedPreferences getPrefs(Context context) {
            return context.getSharedPreferences(NestToken.class.getSimpleName(), Context.MODE_PRIVATE);
        }

    }
}
