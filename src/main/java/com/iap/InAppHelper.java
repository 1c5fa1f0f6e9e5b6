/*
 * Connects the game to Google Play's billing service and reports back to native through
 * XanhChin.nativeCallIn. onCreate binds the service and onDestroy unbinds it. mService is non-null
 * only while the connection is up, so any call before the bind completes, or after it drops, takes
 * the empty-reply path. Native must fill SKU_ITEM before getListItem or buyItem, and iap_key
 * before a purchase result arrives, or verification throws and the reply is empty. buyItem only
 * opens the store's screen; the outcome comes back through onActivityResult, which verifies the
 * purchase, consumes it and sends the single code-7 reply.
 */
package com.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.dorvatec.XanhLa.XanhChin;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * In-app purchases through Google Play billing (API version 3). Reply codes used in this class:
 * 6 item details, 7 purchase (the purchase data, or "" when it was cancelled, failed or did not
 * verify).
 */
public class InAppHelper {
    private static final String TAG = "InAppHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE = "inapp";
    /**
     * Ties the store's answer to this helper: onActivityResult returns at once for any other code,
     * so the activity can pass it every result.
     */
    private static final int REQUEST_BUY = 1001;

    /** SKU ids from native, in the order that buyItem's index refers to. */
    public ArrayList<String> SKU_ITEM = new ArrayList<String>();
    /** The app's base64 RSA public key from the store; purchases verify only against it. */
    public String iap_key;

    private final XanhChin activity;
    /**
     * Set and cleared by the connection callbacks, which Android runs on the main thread; null
     * until the service connects.
     */
    private IInAppBillingService mService;
    /**
     * Records whether bindService reported success; onDestroy unbinds only then, because unbinding
     * a connection that was never bound throws.
     */
    private boolean bound;

    private final ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public InAppHelper(XanhChin activity) {
        this.activity = activity;
    }

    public void onCreate() {
        // The package is set because bindService refuses an implicit intent on current Android.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        bound = activity.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void onDestroy() {
        if (bound) {
            activity.unbindService(mServiceConn);
            bound = false;
        }
        // Cleared even when no unbind happened, so later calls reply empty rather than use a dead
        // service.
        mService = null;
    }

    /** Sends the store's details of every SKU in SKU_ITEM as one JSON array; [] without them. */
    public void getListItem() {
        JSONArray details = new JSONArray();
        try {
            if (mService != null) {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", SKU_ITEM);
                Bundle skuDetails = mService.getSkuDetails(API_VERSION, activity.getPackageName(),
                        ITEM_TYPE, query);
                // A nonzero code leaves the array empty, so native gets [] rather than an error.
                if (skuDetails.getInt("RESPONSE_CODE") == 0) {
                    for (String item : skuDetails.getStringArrayList("DETAILS_LIST")) {
                        details.put(new JSONObject(item));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getSkuDetails", e);
            // Reset so a partly filled array is never sent: one detail string that is not valid
            // JSON turns the whole reply into [].
            details = new JSONArray();
        }
        activity.nativeCallIn(6, details.toString());
    }

    /** Starts the store's purchase screen for SKU_ITEM.get(index); the result comes back here. */
    public void buyItem(int index) {
        try {
            if (mService != null) {
                Bundle buyIntent = mService.getBuyIntent(API_VERSION, activity.getPackageName(),
                        SKU_ITEM.get(index), ITEM_TYPE, "");
                if (buyIntent.getInt("RESPONSE_CODE") == 0) {
                    PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                            REQUEST_BUY, new Intent(), 0, 0, 0);
                    // Returning skips the empty reply, which would tell native the purchase failed
                    // before the store answered.
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getBuyIntent", e);
        }
        activity.nativeCallIn(7, "");
    }

    /**
     * Handles only the purchase's own request code. A paid purchase whose signature verifies with
     * iap_key is consumed, so that it can be bought again, and its data goes to native.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_BUY)
            return;
        String reply = "";
        // getIntExtra defaults to 0, so a RESULT_OK without RESPONSE_CODE counts as paid and still
        // has to pass the signature check.
        if (resultCode == Activity.RESULT_OK && data != null
                && data.getIntExtra("RESPONSE_CODE", 0) == 0) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                // verify throws on a null purchaseData, signature or iap_key, or on a malformed
                // key; the catch turns that into the empty reply.
                if (verify(purchaseData, signature)) {
                    String token = new JSONObject(purchaseData).getString("purchaseToken");
                    // Consuming comes before setting reply, so if it throws, native hears nothing
                    // of this purchase.
                    mService.consumePurchase(API_VERSION, activity.getPackageName(), token);
                    reply = purchaseData;
                } else {
                    Log.w(TAG, "Purchase signature does not verify");
                }
            } catch (Exception e) {
                Log.e(TAG, "Purchase", e);
            }
        }
        activity.nativeCallIn(7, reply);
    }

    private boolean verify(String purchaseData, String signature) throws Exception {
        // Rebuilds the key on every call from iap_key, which must be base64 of an X.509
        // SubjectPublicKeyInfo, such as PublicKey.getEncoded() gives.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(iap_key, Base64.DEFAULT)));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(key);
        verifier.update(purchaseData.getBytes("UTF-8"));
        // True only for a SHA1withRSA signature over the UTF-8 bytes of purchaseData exactly as
        // received.
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
    }
}
