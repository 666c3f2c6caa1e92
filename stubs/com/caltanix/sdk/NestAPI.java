/*
 * Stand-in for the Nest SDK (package com.caltanix.sdk; nothing published can match). Nest is a
 * cloud that commands thermostats; this stand-in plays that cloud inside the process. It holds the
 * structures and thermostats put into it (putStructure, putThermostat, removeThermostat), signs in
 * through NestAuthActivity, which hands back a token it issued, opens the data stream for a token
 * it issued and has not revoked, and keeps the target temperature that is set. Every listener and
 * callback runs on the main thread, after the call has returned.
 */
package com.caltanix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class NestAPI {
    static final String EXTRA_CLIENT_ID = "com.caltanix.sdk.client_id";
    static final String EXTRA_REDIRECT_URL = "com.caltanix.sdk.redirect_url";
    static final String EXTRA_ACCESS_TOKEN = "com.caltanix.sdk.access_token";
    static final String EXTRA_EXPIRES_IN = "com.caltanix.sdk.expires_in";
    /** How long an issued token lasts: ten years, in milliseconds. */
    static final long TOKEN_LIFETIME_MS = 10L * 365 * 24 * 3600 * 1000;

    private static Context androidContext;
    private static NestAPI instance;

    public final ThermostatControl thermostats = new ThermostatControl(this);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Structure> structures = new LinkedHashMap<String, Structure>();
    private final Map<String, Thermostat> thermostatMap = new LinkedHashMap<String, Thermostat>();
    private final Set<String> issuedCodes = new HashSet<String>();
    private final Set<String> issuedTokens = new HashSet<String>();
    private final List<NestListener.GlobalListener> globalListeners = new CopyOnWriteArrayList<NestListener.GlobalListener>();
    private final List<NestListener.DeviceListener> deviceListeners = new CopyOnWriteArrayList<NestListener.DeviceListener>();
    private final List<NestListener.MetadataListener> metadataListeners = new CopyOnWriteArrayList<NestListener.MetadataListener>();
    private final List<NestListener.StructureListener> structureListeners = new CopyOnWriteArrayList<NestListener.StructureListener>();
    private final List<NestListener.ThermostatListener> thermostatListeners = new CopyOnWriteArrayList<NestListener.ThermostatListener>();
    private String clientId;
    private String redirectUrl;
    private NestToken sessionToken;
    private NestListener.AuthListener sessionListener;

    public static void setAndroidContext(Context context) {
        androidContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NestAPI getInstance() {
        if (androidContext == null) {
            throw new IllegalStateException("NestAPI.setAndroidContext must be called first");
        }
        if (instance == null) {
            instance = new NestAPI();
        }
        return instance;
    }

    /** The token NestAuthActivity handed back, or null (no intent, or sign-in not completed). */
    public static NestToken getAccessTokenFromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_ACCESS_TOKEN) == null) {
            return null;
        }
        return new NestToken(intent.getStringExtra(EXTRA_ACCESS_TOKEN), intent.getLongExtra(EXTRA_EXPIRES_IN, 0));
    }

    public void addGlobalListener(NestListener.GlobalListener listener) {
        globalListeners.add(listener);
    }

    public void addDeviceListener(NestListener.DeviceListener listener) {
        deviceListeners.add(listener);
    }

    public void addMetadataListener(NestListener.MetadataListener listener) {
        metadataListeners.add(listener);
    }

    public void addStructureListener(NestListener.StructureListener listener) {
        structureListeners.add(listener);
    }

    public void addThermostatListener(NestListener.ThermostatListener listener) {
        thermostatListeners.add(listener);
    }

    public synchronized void setConfig(String clientId, String clientSecret, String redirectUrl) {
        this.clientId = clientId;
        this.redirectUrl = redirectUrl;
    }

    public synchronized void clearConfig() {
        clientId = null;
        redirectUrl = null;
    }

    /** Opens the sign-in screen; its result intent goes to activity.onActivityResult with requestCode. */
    public synchronized void launchAuthFlow(Activity activity, int requestCode) {
        if (clientId == null || redirectUrl == null) {
            throw new IllegalStateException("setConfig must be called before launchAuthFlow");
        }
        Intent intent = new Intent(activity, NestAuthActivity.class);
        intent.putExtra(EXTRA_CLIENT_ID, clientId);
        intent.putExtra(EXTRA_REDIRECT_URL, redirectUrl);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the data stream: onAuthSuccess and a first update, or onAuthFailure for a token it does not know. */
    public void authWithToken(final NestToken token, final NestListener.AuthListener listener) {
        final boolean valid;
        synchronized (this) {
            valid = token != null && issuedTokens.contains(token.getToken());
            if (valid) {
                sessionToken = token;
                sessionListener = listener;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onAuthSuccess();
                    publish();
                } else {
                    listener.onAuthFailure(NestException.of("auth/invalid-token", "The access token is not valid."));
                }
            }
        });
    }

    /** Revokes a token: onSuccess; a stream opened with it then hears onAuthRevoked. */
    public void revokeToken(final NestToken token, final Callback callback) {
        final boolean known;
        final NestListener.AuthListener revokedSession;
        synchronized (this) {
            known = token != null && issuedTokens.remove(token.getToken());
            if (known && sessionToken != null && sessionToken.getToken().equals(token.getToken())) {
                revokedSession = sessionListener;
                sessionToken = null;
                sessionListener = null;
            } else {
                revokedSession = null;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!known) {
                    callback.onFailure(NestException.of("auth/invalid-token", "No such access token."));
                    return;
                }
                callback.onSuccess();
                if (revokedSession != null) {
                    revokedSession.onAuthRevoked();
                }
            }
        });
    }

    /** Puts a home into the cloud (or replaces the one with the same id). */
    public void putStructure(Structure structure) {
        synchronized (this) {
            structures.put(structure.getStructureId(), structure);
        }
        publishIfSignedIn();
    }

    /** Puts a thermostat into the cloud (or replaces the one with the same device id). */
    public void putThermostat(Thermostat thermostat) {
        synchronized (this) {
            thermostatMap.put(thermostat.getDeviceId(), thermostat);
        }
        publishIfSignedIn();
    }

    public void removeThermostat(String deviceId) {
        synchronized (this) {
            thermostatMap.remove(deviceId);
        }
        publishIfSignedIn();
    }

    void setTargetTemperatureF(final String deviceId, long tempF, final Callback callback) {
        final NestException error;
        synchronized (this) {
            Thermostat thermostat = thermostatMap.get(deviceId);
            if (sessionToken == null) {
                error = NestException.of("auth/not-signed-in", "Sign in first.");
            } else if (thermostat == null) {
                error = NestException.of("device/not-found", "No thermostat " + deviceId + ".");
            } else if (!thermostat.isOnline()) {
                error = NestException.of("device/offline", thermostat.getNameLong() + " is offline.");
            } else {
                error = null;
                thermostatMap.put(deviceId, thermostat.withTargetTemperatureF(tempF));
            }
        }
        if (error == null) {
            publishIfSignedIn();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }

    /** Called by NestAuthActivity when the user allows access: a code for this sign-in. */
    synchronized String issueCode() {
        String code = UUID.randomUUID().toString();
        issuedCodes.add(code);
        return code;
    }

    /** Trades a code from issueCode (once) for a token; null for an unknown or used code. */
    synchronized NestToken exchangeCode(String code) {
        if (code == null || !issuedCodes.remove(code)) {
            return null;
        }
        NestToken token = new NestToken("c." + UUID.randomUUID(), System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        issuedTokens.add(token.getToken());
        return token;
    }

    private void publishIfSignedIn() {
        synchronized (this) {
            if (sessionToken == null) {
                return;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                publish();
            }
        });
    }

    /** Sends the current data to every listener: global first, then devices, session, homes, thermostats. */
    private void publish() {
        ArrayList<Thermostat> thermostatList;
        ArrayList<Structure> structureList;
        String accessToken;
        synchronized (this) {
            if (sessionToken == null) {
                return;
            }
            thermostatList = new ArrayList<Thermostat>(thermostatMap.values());
            structureList = new ArrayList<Structure>(structures.values());
            accessToken = sessionToken.getToken();
        }
        for (NestListener.GlobalListener listener : globalListeners) {
            listener.onUpdate(new GlobalUpdate(new ArrayList<Thermostat>(thermostatList), new ArrayList<Structure>(structureList)));
        }
        for (NestListener.DeviceListener listener : deviceListeners) {
            listener.onUpdate(new DeviceUpdate(new ArrayList<Thermostat>(thermostatList)));
        }
        for (NestListener.MetadataListener listener : metadataListeners) {
            listener.onUpdate(new Metadata(accessToken));
        }
        for (NestListener.StructureListener listener : structureListeners) {
            listener.onUpdate(new ArrayList<Structure>(structureList));
        }
        for (NestListener.ThermostatListener listener : thermostatListeners) {
            listener.onUpdate(new ArrayList<Thermostat>(thermostatList));
        }
    }
}
