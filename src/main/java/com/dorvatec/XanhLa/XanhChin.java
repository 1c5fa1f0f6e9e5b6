/*
 * Hosts a Cocos2d-x game activity and bridges it to Android services through a numbered message
 * protocol. Native code calls the static callOut with a JSON object holding a functionName number
 * and a params array. callOut dispatches on that number to billing, Facebook login, OneSignal
 * tagging, device and network queries, URL and SMS intents, or the screen wake lock. Answers go
 * back to native through nativeCallIn under their own result codes, which do not always equal the
 * request number. The static xc_instance, set in onCreate, is what callOut and the telephony
 * helpers use, so none of them can run before the activity is created.
 */
package com.dorvatec.XanhLa;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.iap.InAppHelper;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XanhChin extends Cocos2dxActivity {
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Set in onCreate and never cleared. callOut, getDeviceId_2, get_nha_mang and
     * get_country_by_nha_mang all dereference it, so a callOut arriving before onCreate throws
     * NullPointerException.
     */
    public static XanhChin xc_instance;
    /**
     * Static so that the static callOut can reach it. It is created in onCreate and torn down in
     * onDestroy, with null checks in the purchase, activity-result and destroy paths.
     */
    private static InAppHelper inAppHelper;
    private PowerManager.WakeLock xc_wakelock;

    final public String encodedkey = "";

    /**
     * Shared by the Facebook login branch of callOut, which registers its callback against it, and
     * onActivityResult, which feeds it the login result; the result reaches the callback only
     * through that forwarding.
     */
    public static CallbackManager callbackManager;

    public OneSignal oneSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Assigned before InAppHelper is built, so the helper and any later static call see this
        // activity.
        xc_instance = this;
        // Acquired at launch. It is released by callOut 108 with a value other than "1", or when
        // the activity is destroyed.
        setScreenLock(true);
        // The helper is constructed with the activity and gets its onCreate here; its
        // onActivityResult and onDestroy are driven from the matching activity callbacks below.
        inAppHelper = new InAppHelper(xc_instance);
        inAppHelper.onCreate();
        // setAutoPromptLocation(true) lets OneSignal prompt for location by itself, alongside the
        // fine-location request made in checkForPhoneStatePermission.
        OneSignal.startInit(this).setAutoPromptLocation(true).init();
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Created on each onCreate and stored statically, so a recreated activity replaces the
        // previous manager.
        callbackManager = CallbackManager.Factory.create();
        // This callback can fire after onCreate returns. Until it does, oneSignalUserId and
        // oneSignalRegistrationId are null, and callOut 1 passes those nulls to native.
        // registrationId is null when push subscription failed.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                String message = "OneSignal UserID:\n" + userId + "\n\n";
                Log.v(TAG, "************* ONESIGNAL  ***********: " + registrationId);
                Log.v(TAG, "************* ONESIGNAL  ***********: " + userId);
                if (registrationId != null)
                    message += "Google Registration Id:\n" + registrationId;
                else
                    message += "Google Registration Id:\nCould not subscribe for push";
                oneSignalUserId = userId;
                oneSignalRegistrationId = registrationId;
            }
        });
        // Called last in onCreate. With READ_PHONE_STATE already granted, or below Android M, it
        // reads the device id right away into deviceId.
        checkForPhoneStatePermission(1);
    }

    /**
     * true creates the lock if needed and acquires it; the lock is not reference-counted, so
     * repeated true still needs only one release. false releases it if held, then discards it,
     * so the next true builds a new lock.
     */
    protected void setScreenLock(boolean status) {
        if (xc_wakelock == null) {
            xc_wakelock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
            xc_wakelock.setReferenceCounted(false);
        }

        if (status)
            xc_wakelock.acquire();
        else {
            if (xc_wakelock.isHeld())
                xc_wakelock.release();

            xc_wakelock = null;
        }
    }

    /**
     * Asks native through code 8 and returns an empty string at once; the returned value does not
     * carry any answer from native.
     */
    public String getUserName() {
        nativeCallIn(8, "");
        return "";
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer, in red, green, blue, alpha, depth, stencil argument order.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    static {
        // Runs once when the class is initialized, so nativeCallIn is bound before any instance
        // exists; if the library cannot be loaded, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("cocos2dcpp");

    }

    /**
     * Implemented in the cocos2dcpp library. Every answer this class sends to the game goes
     * through it as an integer code plus a string payload.
     */
    public native void nativeCallIn(int intValue, String str);


    /**
     * Expects JSON such as {"functionName":9,"params":[]}. A missing key, a non-integer
     * functionName or a missing params array raises JSONException, which is caught at the end, so
     * the whole call is dropped with only a stack trace; params is required even for branches that
     * ignore it. Numbers with no branch fall through and do nothing. Only branch 0 posts to the UI
     * thread; every other branch runs on the thread that called callOut.
     */
    public static void callOut(String str) {
        try {
            JSONObject json = new JSONObject(str);
            int functionName = json.getInt("functionName");
            JSONArray param = json.getJSONArray("params");
            Log.v(TAG, "************* zooooooooooooo  ***********: " + functionName);
            if (functionName == 0) {
                xc_instance.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            } else if (functionName == 1)    // Get Device ID
            {
                // Answers under three codes: 1 for the device id, then 202 and 203 for the two
                // OneSignal ids.
                xc_instance.nativeCallIn(1, getDeviceId_2());

                xc_instance.nativeCallIn(202, xc_instance.oneSignalUserId);
                xc_instance.nativeCallIn(203, xc_instance.oneSignalRegistrationId);
            } else if (functionName == 2)    // Get network operator
            {
                // Sends get_nha_mang's one-digit operator code under code 2, the same code
                // onRequestPermissionsResult uses.
                xc_instance.nativeCallIn(2, get_nha_mang());
            } else if (functionName == 3)    // Set facebook app id
            {
                String fbAppId = param.getString(0);
                // Sets the app id at run time from params[0], then activateApp logs an activation
                // event under that id; without params[0], JSONException ends the call before
                // either step.
                FacebookSdk.setApplicationId(fbAppId);
                AppEventsLogger.activateApp(xc_instance);
                Log.v("fbappid", fbAppId);
            } else if (functionName == 4)    //IAP list id
            {
                // Each param string is appended as an item id before getListItem runs, so the ids
                // from this call are already in SKU_ITEM when the list is fetched.
                for (int i = 0; i < param.length(); i++) {
                    String item = param.getString(i);
                    inAppHelper.SKU_ITEM.add(item);
                }
                inAppHelper.getListItem();
            } else if (functionName == 5)    // open url
            {
                String url = param.getString(0);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                xc_instance.startActivity(myIntent);
            } else if (functionName == 6)
            {

            } else if (functionName == 7) { //iap key
                // Stores params[0] as the helper's key first, then acknowledges under code 4 with
                // an empty payload.
                inAppHelper.iap_key = param.getString(0);
                Log.v("cocos2d-x", "=============>" + inAppHelper.iap_key);
                xc_instance.nativeCallIn(4, "");
            } else if (functionName == 8) { //buy iap
                String index = param.getString(0);
                // The index arrives as a string and is parsed here, so "2" buys item index 2. A
                // non-numeric string throws NumberFormatException, which the JSONException handler
                // does not catch.
                int item_index = Integer.parseInt(index);
                if (inAppHelper != null) {
                    inAppHelper.buyItem(item_index);
                }
            } else if (functionName == 9) {
                // Replies under code 5 with "1" when hasConnection finds any connected network,
                // and "0" otherwise.
                if (hasConnection(xc_instance)) {
                    xc_instance.nativeCallIn(5, "1");
                } else {
                    xc_instance.nativeCallIn(5, "0");
                }
            } else if (functionName == 10)    // get RAM
            {
                // Replies under code 10 with "1" only when getMemory reports more than 700 MB of
                // total RAM.
                if (getMemory(xc_instance)) {
                    xc_instance.nativeCallIn(10, "1");
                } else {
                    xc_instance.nativeCallIn(10, "0");
                }
            } else if (functionName == 11) {
                String version = Build.VERSION.RELEASE;
                System.out.println("ANDROID version : " + version);
                // The Android release string goes back under code 15, not 11.
                xc_instance.nativeCallIn(15, version);
            } else if (functionName == 12) {
                PreferenceManager.getDefaultSharedPreferences(xc_instance);
            } else if (functionName == 13) {
                // params[0] is the message body and params[1] the address; sendSms reads them in
                // that order.
                xc_instance.sendSms(param);

            } else if (functionName == 14) {

            } else if (functionName == 15) {
                String get_mac_adresss = param.getString(0);
            } else if (functionName == 16) {
                String packageName = xc_instance.getPackageName();
                try {
                    // Replies with the package name under 16 and the versionName under 17. If
                    // getPackageInfo throws, neither reply is sent, because both come after it.
                    PackageInfo pInfo = xc_instance.getPackageManager().getPackageInfo(packageName, 0);
                    String version = pInfo.versionName;
                    System.out.println("Package Name : " + packageName);
                    System.out.println("Version : " + version);
                    xc_instance.nativeCallIn(16, packageName);
                    xc_instance.nativeCallIn(17, version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (functionName == 101) {
            } else if (functionName == 105) {
                // All eight params are read before any tag is sent, so an array with fewer than
                // eight entries throws JSONException here and no tags go out at all.
                String deviceid = param.getString(0);
                String version = param.getString(1);
                String publisher = param.getString(2);
                String username = param.getString(3);
                String uservip = param.getString(4);
                String userid = param.getString(5);
                String usergold = param.getString(6);
                String gameport = param.getString(7);

                // Each field becomes a OneSignal tag under its own key, with the string value
                // native supplied.
                OneSignal.sendTag("deviceid", deviceid);
                OneSignal.sendTag("version", version);
                OneSignal.sendTag("publisher", publisher);
                OneSignal.sendTag("username", username);
                OneSignal.sendTag("uservip", uservip);
                OneSignal.sendTag("userid", userid);
                OneSignal.sendTag("usergold", usergold);
                OneSignal.sendTag("gameport", gameport);
            } else if (functionName == 108) {
                String slock = param.getString(0);
                // Only the exact string "1" acquires the lock; "0", "true" or any other value
                // releases it.
                if (slock.equals("1"))
                    xc_instance.setScreenLock(true);
                else
                    xc_instance.setScreenLock(false);
            } else if (functionName == 109) {

            } else if (functionName == 201)    // Get country mang
            {
                // Returns getNetworkCountryIso's code under 201, the same code sent after the
                // phone-state permission is granted.
                xc_instance.nativeCallIn(201, get_country_by_nha_mang());

            } else if (functionName == 202)    // dang nhap facebook
            {
                // The callback is registered on the shared LoginManager before the login starts,
                // so the result delivered through onActivityResult finds it.
                LoginManager.getInstance().registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {

                                String accessToken = AccessToken.getCurrentAccessToken().getToken();
                                Log.d(TAG, "Login FB success!");
                                // On success the current token string goes to native under code 0.
                                // Cancel and error only log and send nothing.
                                xc_instance.nativeCallIn(0, accessToken);
                            }

                            @Override
                            public void onCancel() {
                                Log.d(TAG, "Login FB cancel!");
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                Log.d(TAG, "Login FB error!");
                                Log.e(TAG, "exception", exception);
                            }
                        });

                // NATIVE_WITH_FALLBACK tries the installed Facebook app first and falls back to a
                // web dialog.
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                LoginManager.getInstance().logInWithReadPermissions(
                        xc_instance, Arrays.asList("public_profile", "email", "user_friends"));

            } else if (functionName == 203) {
                // Logs out of Facebook locally; nothing is reported back to native.
                LoginManager.getInstance().logOut();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks Wi-Fi, then mobile, then the active network, and returns true at the first that
     * reports connected; with none connected it returns false.
     */
    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Takes the last run of digits on the first line of /proc/meminfo, treats it as kB and
     * integer-divides by 1024. For example, "MemTotal: 2048000 kB" gives 2000 and true, while
     * 716800 kB gives exactly 700 and false, because the test is strictly greater. An IOException
     * is printed and the method returns false.
     */
    public static boolean getMemory(Context context) {
        long totRam = 0;
        String lastValue = "";
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine();

            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            // The loop keeps overwriting lastValue, so when the line has several numbers only the
            // final one counts.
            while (m.find()) {
                lastValue = m.group(1);
            }
            reader.close();

            totRam = Long.parseLong(lastValue);
            totRam = totRam / 1024;


            System.out.println("Ram : " + totRam);
            if (totRam > 700) {
                return true;
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }


        return false;
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {

        // Unbinds only when mService is set, since unbindService throws for a connection that was
        // never bound.
        if (mService != null) {
            unbindService(mServiceConn);
        }
        // Releases the wake lock even when callOut 108 left it acquired, so the screen is not held
        // after the activity ends.
        setScreenLock(false);

        if (inAppHelper != null) {
            // The helper is shut down before super.onDestroy, while the activity is still alive.
            inAppHelper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Every result goes to both the Facebook callbackManager and the billing helper; neither
        // call is filtered by requestCode here.
        callbackManager.onActivityResult(requestCode, responseCode, data);

        if (inAppHelper != null) {
            inAppHelper.onActivityResult(requestCode, responseCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {

        super.onNewIntent(newIntent);
    }

    public void sendSms(JSONArray param) {
        try {
            String address = param.getString(1);
            String content_sms = param.getString(0);
            try {
                // Opens a compose screen prefilled with the address and body; the message is not
                // sent from here. A missing handler or other start failure is caught and only
                // printed.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", address);
                smsIntent.putExtra("sms_body", content_sms);
                startActivity(smsIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getDeviceId needs READ_PHONE_STATE; without it the SecurityException is caught. Its result
     * is only logged: deviceId is overwritten with ANDROID_ID, so that is always what gets
     * returned.
     */
    public static String getDeviceId_2() {
        TelephonyManager tManager = (TelephonyManager) xc_instance.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Log.v(TAG, "************* EMEI ID ***********" + tManager.getDeviceId());
            xc_instance.deviceId = tManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // getContext is Cocos2dxActivity's static context. Reading ANDROID_ID needs no runtime
        // permission.
        String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.v(TAG, "************* ANDROID ID ***********" + android_id);
        xc_instance.deviceId = android_id;

        return xc_instance.deviceId;
    }

    private static String get_nha_mang() {
        TelephonyManager tMgr = (TelephonyManager) xc_instance.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);

        String VIETTEL = "45204";
        String MOBIFONE = "45201";
        String VINAPHONE = "45202";
        // getNetworkOperator gives the registered operator's numeric code. An exact match picks
        // "1", "3" or "2", and an empty or unlisted code gives "0". The returned digits do not
        // follow the order the constants are declared in.
        String networkNo = tMgr.getNetworkOperator();
        if (networkNo.equalsIgnoreCase(VIETTEL)) {
            //VIETTEL
            return "1";

        } else if (networkNo.equalsIgnoreCase(MOBIFONE)) {
            //MOBIFONE
            return "3";
        } else if (networkNo.equalsIgnoreCase(VINAPHONE)) {
            //VINAPHONE
            return "2";
        } else {
            //OTHER
            return "0";
        }


    }

    private static String get_country_by_nha_mang() {
        TelephonyManager tMgr = (TelephonyManager) xc_instance.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Lower-case ISO country code of the registered network; it can be empty when no network
        // is registered.
        String countryCode = tMgr.getNetworkCountryIso();
        return countryCode;
    }

    public void send_ser_packet(String data) {
        // Forwards data unchanged to native under code 9.
        xc_instance.nativeCallIn(9, data);
    }


    private static final String TAG = "xanh chin";
    /**
     * Request codes passed to requestPermissions, one per permission. Only REQUEST_PHONE_STATE is
     * acted on in onRequestPermissionsResult.
     */
    final static private int REQUEST_PHONE_GET_ACC = 2;
    private static final int REQUEST_PHONE_READ_SMS = 3;
    private static final int REQUEST_PHONE_SEND_SMS = 4;
    private static final int REQUEST_PHONE_RECEIVE_SMS = 5;
    private static final int REQUEST_PHONE_CAMERA = 6;
    private static final int REQUEST_PHONE_LOCATION = 7;
    private static final int REQUEST_PHONE_READ_FILE = 8;
    private static final int REQUEST_PHONE_WRITE_FILE = 9;

    private final static int REQUEST_PHONE_STATE = 1;
    /**
     * Holds the id that getDeviceId_2 last produced; every call to getDeviceId_2 rewrites it.
     */
    private String deviceId;
    /**
     * Filled by the OneSignal idsAvailable callback in onCreate and read by callOut 1.
     */
    private String oneSignalUserId;
    private String oneSignalRegistrationId;
    private ComponentName mAdminName;
    private DevicePolicyManager mDPM;

    /**
     * type picks a permission group: 1 is phone state and fine location, 2 accounts, 3 the three
     * SMS permissions, 4 camera, and 5 external storage read and write. Each missing permission is
     * requested separately under its own request code. Below Android M there are no runtime
     * requests, so the method only reads the device id, whatever the type.
     */
    private void checkForPhoneStatePermission(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (type == 1) {
                int permissionCheck = ContextCompat.checkSelfPermission(xc_instance,
                        android.Manifest.permission.READ_PHONE_STATE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    String[] permiss = new String[]{android.Manifest.permission.READ_PHONE_STATE};

                    ActivityCompat.requestPermissions(xc_instance,
                            permiss, REQUEST_PHONE_STATE);
                } else {
                    // Already granted, so the id is read immediately. The return value is dropped,
                    // but deviceId keeps it.
                    getDeviceId_2();
                }
                // The location check runs whatever happened with phone state, so a first launch
                // can issue two permission requests in a row.
                permissionCheck = ContextCompat.checkSelfPermission(xc_instance,
                        android.Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    String[] permiss = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};

                    ActivityCompat.requestPermissions(xc_instance,
                            permiss, REQUEST_PHONE_LOCATION);
                }
            } else if (type == 2) {
                int permissionCheck = ContextCompat.checkSelfPermission(xc_instance,
                        android.Manifest.permission.GET_ACCOUNTS);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    String[] permiss = new String[]{android.Manifest.permission.GET_ACCOUNTS};
                    ActivityCompat.requestPermissions(xc_instance,
                            permiss, REQUEST_PHONE_GET_ACC);
                }

            } else if (type == 3) {
                int permissionCheck = ContextCompat.checkSelfPermission(xc_instance,
                        android.Manifest.permission.READ_SMS);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    String[] permiss = new String[]{android.Manifest.permission.READ_SMS};
                    ActivityCompat.requestPermissions(xc_instance,
                            permiss, REQUEST_PHONE_READ_SMS);
                }
                permissionCheck = ContextCompat.checkSelfPermission(xc_instance,
                        android.Manifest.permission.RECEIVE_SMS);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    String[] permiss = new String[]{android.Manifest.permission.RECEIVE_SMS};

                    ActivityCompat.requestPermissions(xc_instance,
                            permiss, REQUEST_PHONE_RECEIVE_SMS);
                }
                permissionCheck = ContextCompat.checkSelfPermission(xc_instance,
                        android.Manifest.permission.SEND_SMS);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    String[] permiss = new String[]{android.Manifest.permission.SEND_SMS};

                    ActivityCompat.requestPermissions(xc_instance,
                            permiss, REQUEST_PHONE_SEND_SMS);
                }
            } else if (type == 4) {
                int permissionCheck = ContextCompat.checkSelfPermission(xc_instance,
                        android.Manifest.permission.CAMERA);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    String[] permiss = new String[]{android.Manifest.permission.CAMERA};

                    ActivityCompat.requestPermissions(xc_instance,
                            permiss, REQUEST_PHONE_CAMERA);
                }
            } else if (type == 5) {
                int permissionCheck = ContextCompat.checkSelfPermission(xc_instance,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    String[] permiss = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};

                    ActivityCompat.requestPermissions(xc_instance,
                            permiss, REQUEST_PHONE_READ_FILE);
                }
                permissionCheck = ContextCompat.checkSelfPermission(xc_instance,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    String[] permiss = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

                    ActivityCompat.requestPermissions(xc_instance,
                            permiss, REQUEST_PHONE_WRITE_FILE);
                }
            }

        } else {
            getDeviceId_2();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // On grant, pushes the operator code (2) and the country (201) to native
                    // without waiting for callOut to ask; a denial or any other request code sends
                    // nothing.
                    xc_instance.nativeCallIn(2, get_nha_mang());

                    xc_instance.nativeCallIn(201, get_country_by_nha_mang());

                }
                return;
            }
        }
    }
}
