/*
 * Stand-in for Spotify's account service (sign-in, code exchange and token refresh; not reachable
 * from here). Signs in whoever asks: the sign-in gives a one-time code, exchanged for an access
 * token valid for an hour and a refresh token that stays valid until the user signs out. Codes and
 * tokens it did not issue are refused.
 */
package com.spotify.sdk.android.authentication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SpotifyAccounts {
    public static final int EXPIRES_IN_SECONDS = 3600;
    private static final String REFRESH_PREFIX = "refresh:";

    private static final Map<String, String> accessTokenUsers = new HashMap<String, String>();
    private static final Map<String, Long> accessTokenExpiry = new HashMap<String, Long>();
    private static final Set<String> signedOutUsers = new HashSet<String>();
    private static final Map<String, String> codeUsers = new HashMap<String, String>();
    private static int tokenCount;

    public static class Session {
        public final String accessToken;
        public final String refreshToken;
        public final int expiresIn;

        Session(String accessToken, String refreshToken, int expiresIn) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresIn = expiresIn;
        }
    }

    private SpotifyAccounts() {
    }

    public static synchronized Session signIn(String userName) {
        if (userName == null || userName.length() == 0) {
            throw new IllegalArgumentException("no user");
        }
        signedOutUsers.remove(userName);
        return new Session(issueAccessToken(userName), REFRESH_PREFIX + userName, EXPIRES_IN_SECONDS);
    }

    /** The one-time code the sign-in screen hands back for the user. */
    public static synchronized String authorize(String userName) {
        if (userName == null || userName.length() == 0) {
            throw new IllegalArgumentException("no user");
        }
        String code = "code-" + (++tokenCount) + "-" + Long.toHexString(System.nanoTime());
        codeUsers.put(code, userName);
        return code;
    }

    /** The session for a code from authorize, or null when the code is unknown or used. */
    public static synchronized Session exchangeCode(String code) {
        String user = code == null ? null : codeUsers.remove(code);
        return user == null ? null : signIn(user);
    }

    /**
     * A new session for a refresh token this service issued, or null when it is unknown or its
     * user signed out.
     */
    public static synchronized Session refresh(String refreshToken) {
        if (refreshToken == null || !refreshToken.startsWith(REFRESH_PREFIX)) return null;
        String user = refreshToken.substring(REFRESH_PREFIX.length());
        if (user.length() == 0 || signedOutUsers.contains(user)) return null;
        return new Session(issueAccessToken(user), refreshToken, EXPIRES_IN_SECONDS);
    }

    public static synchronized void signOut(String refreshToken) {
        if (refreshToken != null && refreshToken.startsWith(REFRESH_PREFIX)) {
            signedOutUsers.add(refreshToken.substring(REFRESH_PREFIX.length()));
        }
    }

    /**
     * The user an access token belongs to, or null when the token is unknown, expired or its user
     * signed out.
     */
    public static synchronized String userOf(String accessToken) {
        String user = accessTokenUsers.get(accessToken);
        Long expiry = accessTokenExpiry.get(accessToken);
        if (user == null || expiry == null || expiry < System.currentTimeMillis() || signedOutUsers.contains(user)) {
            return null;
        }
        return user;
    }

    private static String issueAccessToken(String user) {
        String token = "access-" + (++tokenCount) + "-" + Long.toHexString(System.nanoTime());
        accessTokenUsers.put(token, user);
        accessTokenExpiry.put(token, System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000L);
        return token;
    }
}
