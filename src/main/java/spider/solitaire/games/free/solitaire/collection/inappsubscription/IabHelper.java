/*
 * Wraps the store's billing AIDL service, using version 3, or 5 when replacing SKUs. startSetup
 * binds the service into mService, and only then can queryInventoryAsync and launchPurchaseFlow
 * work. Those two share one slot, mAsyncOperation, which flagStartAsync takes and flagEndAsync
 * frees, so a second call throws while one is running. Inventory queries run on a new thread and
 * post their result through mMainHandler. The buy flow ends in handleActivityResult, which the
 * host activity has to call from its own result handling. Each purchase passes verifiedPurchase
 * against mSignatureBase64 before it is reported.
 */
package spider.solitaire.games.free.solitaire.collection.inappsubscription;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (API 3): binds it, checks subscription support,
 * queries owned purchases and SKU details off the main thread and reports on it, and runs the buy
 * flow. A purchase counts only when its signature verifies against the public key given here.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Negative codes mark failures raised by this helper, not codes returned by the store.
     */
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;

    /**
     * Setup checks support only for subs, while inventory queries read both types.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String ITEM_TYPE_SUBS = "subs";
    static final String RESPONSE_CODE = "RESPONSE_CODE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** Thrown when an asynchronous operation is asked for while another one is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Application context, so the service binding and package name do not depend on any single
     * activity.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect. The queries and the
     * buy flow call it directly, so setup must have connected first.
     */
    private IInAppBillingService mService;
    private String mAsyncOperation = null;
    /**
     * Starts at 0. Together with the listener check in handleActivityResult, this keeps an
     * unrelated result with code 0 from being taken for the buy flow.
     */
    private int mRequestCode;
    /**
     * Set only while a buy intent is outstanding and cleared once its result is delivered, so a
     * repeated result with the same code is ignored.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /** The activity argument is accepted for the callers' form; flows use the activity passed to them. */
    public IabHelper(Context ctx, String base64PublicKey, Activity activity) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.w("msg", "IabHelper " + msg);
    }

    /** Binds the billing service; the listener hears whether subscriptions are supported. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Starts as the unavailable result, so a null stub still reports code 3.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device.");
                try {
                    if (mService != null) {
                        // Asks only whether API 3 subscriptions are supported. A non-zero answer
                        // makes the result a failure even if one-time items would work.
                        int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_SUBS);
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Setup successful." : "Subscriptions not available.");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error checking for billing support: " + e);
                }
                logDebug("setup: " + result);
                if (listener != null) listener.onIabSetupFinished(result);
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // bindService returns false when no such service exists. The listener then hears code 3 at
        // once instead of waiting for a connection that never comes.
        if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE) && listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Owned purchases only; no SKU details are requested.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Queries owned purchases (and, when asked, the details of the given SKUs) on a background
     * thread; the listener hears the result on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Taken on the calling thread before the worker starts, so an overlapping call throws at
        // once. It is freed only by the runnable posted to the main thread.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    int response = queryPurchases(inv, ITEM_TYPE_INAPP);
                    // Each step runs only if the previous one returned 0, so the first failing
                    // code is the one reported. For example, if the inapp query returns 6, the
                    // subs and details steps are skipped and the result carries 6.
                    if (response == BILLING_RESPONSE_RESULT_OK) response = queryPurchases(inv, ITEM_TYPE_SUBS);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inv, ITEM_TYPE_INAPP, moreItemSkus);
                        if (response == BILLING_RESPONSE_RESULT_OK) response = querySkuDetails(inv, ITEM_TYPE_SUBS, moreSubsSkus);
                    }
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Inventory refresh successful." : "Error refreshing inventory.");
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
                }
                final IabResult finalResult = result;
                // The inventory is handed over even on failure, holding whatever was added before
                // the failing step.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The slot is freed before the listener runs, so the listener can start
                        // the next operation itself.
                        flagEndAsync();
                        logDebug("query inventory: " + finalResult);
                        if (listener != null) listener.onQueryInventoryFinished(finalResult, inv);
                    }
                });
            }
        }).start();
    }

    /**
     * Pages through getPurchases until the continuation token is null or empty. A non-zero code on
     * any page is returned at once, and purchases from earlier pages stay in inv.
     */
    private int queryPurchases(Inventory inv, String itemType) throws Exception {
        String continueToken = null;
        do {
            Bundle owned = mService.getPurchases(3, mContext.getPackageName(), itemType, continueToken);
            int response = owned.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // A purchase that fails verification or cannot be parsed is skipped, not reported.
            // signatureList is read at the same index, so it must be at least as long as dataList.
            for (int i = 0; dataList != null && i < dataList.size(); i++) {
                Purchase p = verifiedPurchase(dataList.get(i), signatureList.get(i));
                if (p != null) inv.addPurchase(p);
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && !continueToken.isEmpty());
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * With null or empty SKUs this returns 0 without calling the service.
     */
    private int querySkuDetails(Inventory inv, String itemType, List<String> skus) throws Exception {
        if (skus == null || skus.isEmpty()) return BILLING_RESPONSE_RESULT_OK;
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), itemType, query);
        int response = details.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) return response;
        ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
        for (int i = 0; list != null && i < list.size(); i++) {
            // A SKU the store does not return gets no entry, so Inventory.getSkuDetails gives null
            // for it.
            inv.addSkuDetails(new SkuDetails(list.get(i)));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Gets the buy intent (replacing oldSkus when given) and starts it for result; the outcome
     * arrives through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // The slot stays taken while the store's purchase screen is shown. It is freed in
        // handleActivityResult, or on the failure path below.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            // With no old SKUs the plain API 3 buy intent is used. Otherwise the API 5 call
            // replaces the listed subscriptions with sku.
            Bundle buyIntentBundle = oldSkus == null || oldSkus.isEmpty()
                    ? mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData)
                    : mService.getBuyIntentToReplaceSkus(5, mContext.getPackageName(), oldSkus, sku, itemType, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                // The result returns to act's onActivityResult, which has to pass it to
                // handleActivityResult with the same requestCode.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Unable to buy item");
        } catch (Exception e) {
            // Any exception here, including a missing BUY_INTENT, is reported as code -1004.
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e);
        }
        // Reached only on failure. It frees the slot so the caller can retry, and reports a null
        // purchase.
        flagEndAsync();
        logDebug("purchase: " + failure);
        if (listener != null) listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Hands the buy flow's activity result to the purchase listener. Returns false when the
     * request code is not the buy flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for results that are not the buy flow's, so the activity can handle its
        // own requests.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();
        // A null intent, or a missing RESPONSE_CODE extra, counts as 0, so the outcome then
        // depends on resultCode and the signature.
        int response = data == null ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        Purchase purchase = null;
        IabResult result;
        // For example, RESULT_OK with code 0 and a valid signature gives Success and the purchase.
        // The same with a bad signature gives -1003 and a null purchase.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            purchase = data == null ? null : verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
                    data.getStringExtra("INAPP_DATA_SIGNATURE"));
            result = purchase != null ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                    : new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            // A failed result that reports code 0 becomes -1006. Any other store code is passed on
            // as it is.
            result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_UNKNOWN_PURCHASE_RESPONSE : response,
                    "Problem purchasing item.");
        }
        logDebug("purchase: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** The purchase, when its data parses and its signature verifies against the public key; else null. */
    private Purchase verifiedPurchase(String purchaseData, String signature) {
        // The key is decoded on every call. A malformed key, null data or a null signature throws
        // here and is logged, giving null just like a failed check.
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            // The signature is checked over the exact UTF-8 bytes of the purchase JSON, so
            // purchaseData must arrive unaltered.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(purchaseData.getBytes("UTF-8"));
            // A JSONException from the Purchase constructor also lands in the catch, so a purchase
            // that verifies but cannot be parsed gives null.
            if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) return new Purchase(purchaseData);
            Log.w("msg", "IabHelper signature verification failed");
        } catch (Exception e) {
            Log.w("msg", "IabHelper signature verification failed: " + e);
        }
        return null;
    }

    /**
     * Throws instead of queuing. The caller must wait for the running operation's listener before
     * starting another.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    private void flagEndAsync() {
        mAsyncOperation = null;
    }
}
