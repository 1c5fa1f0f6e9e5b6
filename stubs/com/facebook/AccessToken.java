/*
 * Stand-in for the Facebook SDK's access token; sign-in services are not rebuilt here. The
 * current token is the one the last successful sign-in gave, until logOut clears it.
 */
package com.facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;
    private final String token;

    /**
     * The SDK's constructor also takes app and user ids.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }
}
