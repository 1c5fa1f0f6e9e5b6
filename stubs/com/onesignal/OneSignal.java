/*
 * Stand-in for the OneSignal push SDK, which is not served here; its push server can't be
 * reached, so subscription always fails (a null registration id). The user id is a random UUID
 * made once and kept in SharedPreferences; tags are kept in SharedPreferences too.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class OneSignal {
    private static Context appContext;

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        /** No location is asked for here. */
        public Builder setAutoPromptLocation(boolean enable) {
            return this;
        }

        public void init() {
            // Only keeps the context; the SDK also registers the device with its server.
            appContext = context.getApplicationContext();
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Answers later on the main thread, as the ids would come back from the push server. */
    public static void idsAvailable(final IdsAvailableHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(userId(), null);
            }
        });
    }

    public static void sendTag(String key, String value) {
        // Stored locally; the SDK sends tags to its server.
        appContext.getSharedPreferences("OneSignalTags", Context.MODE_PRIVATE).edit()
                .putString(key, value).apply();
    }

    private static String userId() {
        SharedPreferences prefs = appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        String userId = prefs.getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("userId", userId).apply();
        }
        return userId;
    }
}
