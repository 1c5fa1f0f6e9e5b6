/*
 * Stand-in for the Facebook SDK's entry point; sign-in services are not rebuilt here. It keeps
 * the app id that AppEventsLogger logs; there is nothing else to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;

    /**
     * Empty here, unlike the SDK, which initializes itself.
     */
    public static void sdkInitialize(Context context) {
    }

    public static void setApplicationId(String appId) {
        applicationId = appId;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
