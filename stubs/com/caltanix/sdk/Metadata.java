/*
 * Stand-in for the Nest SDK (package com.caltanix.sdk; nothing published can match): the session
 * part of the stream (which token it runs on).
 */
package com.caltanix.sdk;

public class Metadata {
    private final String accessToken;

    Metadata(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
