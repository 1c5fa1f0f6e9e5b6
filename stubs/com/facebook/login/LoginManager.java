/*
 * Stand-in for the Facebook SDK's LoginManager; sign-in services are not rebuilt here.
 * logInWithReadPermissions starts the sign-in screen (action LOGIN_ACTION) for result under
 * LOGIN_REQUEST_CODE. No such screen exists here: the host answers it, RESULT_OK with the token
 * in the extra "access_token". The result reaches the callback only through the activity
 * forwarding it to the CallbackManager given to registerCallback.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String LOGIN_ACTION = "com.facebook.login.SIGN_IN";
    public static final int LOGIN_REQUEST_CODE = 4202;
    private static LoginManager instance;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(LOGIN_REQUEST_CODE,
                new CallbackManager.Handler() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        String token = data == null ? null : data.getStringExtra("access_token");
                        if (resultCode == Activity.RESULT_OK && token != null) {
                            AccessToken.setCurrentAccessToken(new AccessToken(token));
                            callback.onSuccess(new LoginResult());
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(new FacebookException("Sign-in failed: " + resultCode));
                        }
                    }
                });
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        // Only passed as an extra; the SDK uses it to choose how to sign in.
        intent.putExtra("login_behavior", loginBehavior.name());
        // Unlike the SDK, which opens its own login screen, this only starts an intent with
        // LOGIN_ACTION.
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // The SDK's logOut also clears the profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
