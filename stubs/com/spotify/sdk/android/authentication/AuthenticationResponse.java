/*
 * Stand-in for the Spotify Android auth library's AuthenticationResponse (this version of the
 * library is not served by any registry): what the sign-in screen answered.
 */
package com.spotify.sdk.android.authentication;

public class AuthenticationResponse {
    public enum Type {
        CODE, TOKEN, ERROR, EMPTY
    }

    private final Type type;
    private final String code;
    private final String error;

    AuthenticationResponse(Type type, String code, String error) {
        this.type = type;
        this.code = code;
        this.error = error;
    }

    public Type getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
