/*
 * Stand-in for the Nest SDK (package com.caltanix.sdk; nothing published can match): a sign-in
 * token and its expiry.
 */
package com.caltanix.sdk;

public class NestToken {
    private final String token;
    private final long expiresIn;

    public NestToken(String token, long expiresIn) {
        this.token = token;
        this.expiresIn = expiresIn;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
