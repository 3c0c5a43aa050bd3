/*
 * Stand-in for the Play Store's billing service, not the real Play Store: answers unpaid. Setup
 * and support checks succeed, SKU details come from the catalogue file stubs/billing_catalogue.json
 * (read relative to the working directory, the project root), no purchase is owned, and a buy
 * intent only opens a plain Play Store page, so no paid result is ever delivered. Only a test's
 * own addOwnedPurchase call makes getPurchases report a purchase. The host (a test or the start
 * example) registers it for the billing bind intent through Robolectric.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PlayStoreBillingStandIn extends IInAppBillingService.Stub {

    public static final String CATALOGUE = "stubs/billing_catalogue.json";
    static final int RESULT_OK = 0;
    static final int RESULT_ERROR = 6;

    private final Context context;
    private final ArrayList<String> ownedData = new ArrayList<>();
    private final ArrayList<String> ownedSignatures = new ArrayList<>();

    public PlayStoreBillingStandIn(Context context) {
        this.context = context;
    }

    /** A test's own call: getPurchases("subs") reports this purchase data and signature as owned. */
    public synchronized void addOwnedPurchase(String purchaseJson, String signature) {
        ownedData.add(purchaseJson);
        ownedSignatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        List<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        try {
            JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(Paths.get(CATALOGUE)), "UTF-8"));
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject item = catalogue.getJSONObject(i);
                if (type.equals(item.optString("type")) && skus != null && skus.contains(item.optString("productId"))) {
                    details.add(item.toString());
                }
            }
        } catch (Exception e) {
            return response(RESULT_ERROR);
        }
        Bundle b = response(RESULT_OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                .setPackage("com.android.vending");
        Bundle b = response(RESULT_OK);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, store, PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                            String type, String developerPayload) {
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        boolean subs = "subs".equals(type);
        Bundle b = response(RESULT_OK);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", subs ? new ArrayList<>(ownedData) : new ArrayList<String>());
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", subs ? new ArrayList<>(ownedSignatures) : new ArrayList<String>());
        return b;
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }
}
