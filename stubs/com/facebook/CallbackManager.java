/*
 * Stand-in for the Facebook SDK's CallbackManager: it hands an activity result to the handler
 * registered for its request code (LoginManager registers the sign-in's). A later handler for a
 * request code replaces the earlier one; another request code returns false.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    interface Handler {
        void onActivityResult(int resultCode, Intent data);
    }

    class Registry implements CallbackManager {
        private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();

        public void register(int requestCode, Handler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Handler handler = handlers.get(requestCode);
            if (handler == null)
                return false;
            handler.onActivityResult(resultCode, data);
            return true;
        }
    }
}
