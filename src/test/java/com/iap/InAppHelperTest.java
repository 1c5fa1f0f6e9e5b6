/*
 * Tests InAppHelper through XanhChin's requests, with Store standing in for the billing service.
 * launchWithStore registers Store for binding before the activity is built, so InAppHelper's bind
 * reaches it. Because Store is a local Stub, asInterface returns it directly and its methods run
 * on the test thread. The tests drive request 4 with SKU ids (reply 6), 7 with a base64 public key
 * (reply 4), and 8 with an index, which starts a purchase. The purchase test signs with a freshly
 * generated RSA pair, so the signature check really runs.
 */
package com.iap;

import static com.dorvatec.XanhLa.XanhChinTest.call;
import static com.dorvatec.XanhLa.XanhChinTest.idle;
import static com.dorvatec.XanhLa.XanhChinTest.launch;
import static com.dorvatec.XanhLa.XanhChinTest.replies;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.dorvatec.XanhLa.XanhChin;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InAppHelperTest {
    /** The test's own store: details for every SKU asked, a buy intent, consumed tokens kept. */
    static class Store extends IInAppBillingService.Stub {
        final List<String> consumed = new ArrayList<>();

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST"))
                details.add("{\"productId\":\"" + sku + "\",\"price\":\"1\"}");
            Bundle reply = new Bundle();
            reply.putStringArrayList("DETAILS_LIST", details);
            return reply;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            Bundle reply = new Bundle();
            // The test never runs this intent; it reads the recorded intent-sender request
            // instead.
            reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(
                    RuntimeEnvironment.getApplication(), 0, new Intent("buy." + sku),
                    PendingIntent.FLAG_IMMUTABLE));
            return reply;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Records each token so the tests can see which purchases were consumed and how often.
            consumed.add(purchaseToken);
            return 0;
        }
    }

    private final Store store = new Store();

    private ActivityController<XanhChin> launchWithStore() {
        // Must happen before the activity is built, since the bind happens while it starts.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "Billing"), store);
        ActivityController<XanhChin> controller = Robolectric.buildActivity(XanhChin.class).setup();
        // Lets the posted onServiceConnected run so mService is set, then drops the launch-time
        // log entries.
        idle();
        replies();
        return controller;
    }

    @Test
    public void listsItemDetailsFromTheStore() {
        launchWithStore();
        call(4, "gold_100", "gold_500");
        assertEquals(Arrays.asList("6 [{\"productId\":\"gold_100\",\"price\":\"1\"},"
                + "{\"productId\":\"gold_500\",\"price\":\"1\"}]"), replies());
    }

    @Test
    public void noStoreListsNothing() {
        // Plain launch registers no service, so InAppHelper has none and lists an empty array.
        launch();
        replies();
        call(4, "gold_100");
        assertEquals(Arrays.asList("6 []"), replies());
    }

    @Test
    public void purchaseVerifiesAgainstTheKeyFromNative() throws Exception {
        ActivityController<XanhChin> controller = launchWithStore();
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        call(7, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        assertEquals(Arrays.asList("4 "), replies());

        String purchase = "{\"productId\":\"gold_100\",\"purchaseToken\":\"tok-1\"}";
        ShadowActivity activity = shadowOf(controller.get());
        call(4, "gold_100");
        // Index 0 is gold_100, the only SKU just listed; the request code is read back from the
        // recorded call rather than assumed.
        call(8, "0");
        int requestCode = activity.getLastIntentSenderRequest().requestCode;
        activity.callOnActivityResult(requestCode, Activity.RESULT_OK,
                paid(purchase, sign(purchase, keys.getPrivate())));
        // Index 1, because call(4) replied first with code-6 details; buyItem itself sends nothing
        // on success.
        assertEquals("7 " + purchase, replies().get(1));
        assertEquals(Arrays.asList("tok-1"), store.consumed);

        PrivateKey otherKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        String other = sign(purchase, otherKey);
        // A signature made with another key and a cancelled result must each reply "7 " with no
        // data, and neither may consume the token again.
        activity.callOnActivityResult(requestCode, Activity.RESULT_OK, paid(purchase, other));
        activity.callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("7 ", "7 "), replies());
        assertEquals(Arrays.asList("tok-1"), store.consumed);
    }

    @Test
    public void destroyUnbindsTheStore() {
        launchWithStore().destroy();
        // Exactly one unbound connection shows that destroy unbound the store it had bound.
        assertEquals(1,
                shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    private static Intent paid(String purchase, String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    private static String sign(String data, PrivateKey key) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(data.getBytes("UTF-8"));
        // Same algorithm and text encoding as InAppHelper.verify, so verification succeeds only
        // with the matching public key.
        return Base64.getEncoder().encodeToString(signer.sign());
    }
}
