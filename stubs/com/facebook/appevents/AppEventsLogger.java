/*
 * Stand-in for the Facebook SDK's app events; no events server is here. activateApp logs the
 * activation for the app id set before it.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        // Logs instead of sending the event.
        Log.i("AppEventsLogger", "activateApp " + FacebookSdk.getApplicationId());
    }
}
