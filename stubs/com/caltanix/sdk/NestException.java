/*
 * Stand-in for the Nest SDK (package com.caltanix.sdk; nothing published can match): an error of
 * the cloud; the message is JSON {"type": ..., "message": ...}.
 */
package com.caltanix.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class NestException extends Exception {
    public NestException(String message) {
        super(message);
    }

    static NestException of(String type, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("message", message);
        } catch (JSONException e) {
            // never for string values
        }
        return new NestException(json.toString());
    }
}
