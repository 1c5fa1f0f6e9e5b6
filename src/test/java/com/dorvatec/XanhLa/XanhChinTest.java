/*
 * Robolectric tests of XanhChin's request interface. call builds requests in the native JSON shape
 * and passes them to XanhChin.callOut, and replies reads the answers back from the log under the
 * cocos2dcpp tag. Launch and InAppHelperTest reuse launch, idle, call and replies. Most tests call
 * replies() once right after launching to discard launch-time entries, so their assertions see
 * only the answers to their own requests. A reply's code can differ from its request's code: 11 is
 * answered as 15, and 16 gets two replies, 16 and 17.
 */
package com.dorvatec.XanhLa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.AccessToken;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class XanhChinTest {
    public static XanhChin launch() {
        // setup runs the activity through create, start, resume and visible; idle then runs
        // whatever XanhChin posted to the main looper along the way.
        XanhChin activity = Robolectric.buildActivity(XanhChin.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // In Robolectric's paused looper mode, posted work runs only when the looper is idled, so
        // replies posted by a request appear only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request as native does; params are strings. */
    public static void call(int code, String... params) {
        StringBuilder json = new StringBuilder("{\"functionName\":" + code + ",\"params\":[");
        for (int i = 0; i < params.length; i++)
            json.append(i == 0 ? "\"" : ",\"").append(params[i]).append('"');
        XanhChin.callOut(json.append("]}").toString());
    }

    /** Replies to native so far, each "<code> <string>", and clears them. */
    public static List<String> replies() {
        List<String> replies = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp"))
            replies.add(item.msg);
        // Clearing makes each call return only what arrived since the previous call; it also drops
        // the log entries of every other tag.
        ShadowLog.clear();
        return replies;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Test
    public void operatorCodes() {
        launch();
        replies();
        // Each pair is a network operator string and the value expected after "2 "; an empty
        // operator must give 0.
        String[][] cases = {{"45204", "1"}, {"45201", "3"}, {"45202", "2"}, {"", "0"}};
        for (String[] operatorAndCode : cases) {
            shadowOf(telephony()).setNetworkOperator(operatorAndCode[0]);
            call(2);
            assertEquals(Arrays.asList("2 " + operatorAndCode[1]), replies());
        }
    }

    @Test
    public void countryOsReleaseAndPackageFromManifest() {
        launch();
        replies();
        shadowOf(telephony()).setNetworkCountryIso("vn");
        call(201);
        call(11);
        call(16);
        // Order matters: the list is the order in which the replies were logged, one request after
        // another.
        assertEquals(Arrays.asList("201 vn", "15 " + Build.VERSION.RELEASE,
                "16 com.dorvatec.XanhLa", "17 1.0"), replies());
    }

    @Test
    public void opensUrlAndSmsApp() {
        ShadowActivity activity = shadowOf(launch());
        call(5, "https://example.com/news");
        Intent view = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        call(13, "hello", "8100");
        Intent sms = activity.getNextStartedActivity();
        assertEquals("8100", sms.getStringExtra("address"));
        assertEquals("hello", sms.getStringExtra("sms_body"));
    }

    @Test
    public void connectivity() {
        launch();
        replies();
        // The first request runs with Robolectric's default connected network; the second runs
        // with no networks and no active one, giving "5 1" then "5 0".
        call(9);
        ConnectivityManager connectivity =
                (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        call(9);
        assertEquals(Arrays.asList("5 1", "5 0"), replies());
    }

    @Test
    public void ramFlagAgreesWithMeminfo() throws Exception {
        launch();
        replies();
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        // Keeps only the digits of the host's first /proc/meminfo line (MemTotal in kB) and
        // divides by 1024; "MemTotal: 2048000 kB" gives 2000 MB, so the expected flag is 1, since
        // 2000 > 700.
        long megabytes = Long.parseLong(memTotal.replaceAll("\\D", "")) / 1024;
        call(10);
        assertEquals(Arrays.asList("10 " + (megabytes > 700 ? "1" : "0")), replies());
    }

    @Test
    public void screenLock() {
        launch();
        PowerManager.WakeLock atLaunch = ShadowPowerManager.getLatestWakeLock();
        // XanhChin holds a wake lock from launch; "0" must release it, and a later "1" must take a
        // new lock rather than reacquire the old one.
        assertTrue(atLaunch.isHeld());
        call(108, "1");
        call(108, "0");
        assertFalse(atLaunch.isHeld());
        call(108, "1");
        assertNotSame(atLaunch, ShadowPowerManager.getLatestWakeLock());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // A second activity is built and destroyed; the latest lock is then the one that activity
        // took, and destroy must have released it.
        Robolectric.buildActivity(XanhChin.class).setup().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void userNameAndServerPacket() {
        XanhChin activity = launch();
        replies();
        activity.getUserName();
        activity.send_ser_packet("{\"cmd\":1}");
        // In this environment getUserName replies 8 with an empty value; send_ser_packet passes
        // its string on unchanged under 9.
        assertEquals(Arrays.asList("8 ", "9 {\"cmd\":1}"), replies());
    }

    @Test
    public void badRequestsGetNoReply() {
        launch();
        replies();
        // Text that is not JSON, a request without params, and an unknown function code must each
        // be dropped without throwing and without a reply.
        XanhChin.callOut("not json");
        XanhChin.callOut("{\"functionName\":2}");
        call(999);
        assertEquals(Arrays.asList(), replies());
    }

    @Test
    public void deviceIdAndPushIds() {
        // Set before launch so that XanhChin reads this id; later, a second launch without
        // phone-state permission must give the same three replies.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        launch();
        replies();
        call(1);
        List<String> first = replies();
        assertEquals("1 a1b2c3", first.get(0));
        // The 202 value is a 36-character UUID; it survives the second launch because OneSignal
        // keeps it in preferences.
        assertTrue(first.get(1).matches("202 [0-9a-f-]{36}"));
        assertEquals("203 null", first.get(2));

        shadowOf(telephony()).setReadPhoneStatePermission(false);
        launch();
        call(1);
        assertEquals(first, replies());
    }

    @Test
    public void facebookActivationLogsAppId() {
        launch();
        call(3, "1234567890");
        assertEquals("activateApp 1234567890",
                ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
    }

    @Test
    public void pushTagsNeedAllEight() {
        launch();
        SharedPreferences tags = app().getSharedPreferences("OneSignalTags", Context.MODE_PRIVATE);
        // Seven values set no tag at all; only with all eight are the tags stored, the eighth
        // under gameport.
        call(105, "d", "v", "p", "u", "vip", "id", "gold");
        assertTrue(tags.getAll().isEmpty());
        call(105, "d", "v", "p", "u", "vip", "id", "gold", "9000");
        assertEquals(8, tags.getAll().size());
        assertEquals("9000", tags.getString("gameport", null));
    }

    @Test
    public void facebookLoginAndLogout() {
        ShadowActivity activity = shadowOf(launch());
        replies();
        call(202);
        Intent signIn = activity.getNextStartedActivityForResult().intent;
        // The test plays the sign-in screen: RESULT_OK with an access_token extra must reach
        // native as "0 token-1".
        activity.receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "token-1"));
        assertEquals(Arrays.asList("0 token-1"), replies());

        call(202);
        signIn = activity.getNextStartedActivityForResult().intent;
        // A cancelled sign-in must send nothing to native.
        activity.receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(), replies());

        call(203);
        // 203 logs out, which must clear the current token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void phoneStateRequestedAtLaunch() {
        XanhChin activity = launch();
        // Without location permission the first request made at launch uses code 7; once location
        // is granted, launch asks for phone state under code 1.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_FINE_LOCATION);
        activity = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        replies();

        String[] asked = {permission.READ_PHONE_STATE};
        // A denial and an empty result must give no reply; only a grant sends the operator and
        // country replies, here "2 2" and "201 vn".
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(Arrays.asList(), replies());
        shadowOf(telephony()).setNetworkOperator("45202");
        shadowOf(telephony()).setNetworkCountryIso("vn");
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("2 2", "201 vn"), replies());
    }

    @Test
    public void phoneStateGrantedBeforeLaunchIsNotRequested() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                permission.READ_PHONE_STATE, permission.ACCESS_FINE_LOCATION);
        // With both permissions granted beforehand, launch must request nothing.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }
}
