/*
 * Reads one DETAILS_LIST entry from the billing service into fixed fields at construction.
 * productId is required: if it is missing, a JSONException is thrown, and IabHelper turns that
 * into a failed inventory query with code -1001. Every other field uses optString, so a missing
 * key becomes an empty string. The price stays as the store's display text, with the currency code
 * kept in its own field.
 */
package spider.solitaire.games.free.solitaire.collection.inappsubscription;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store details of one SKU, read from the JSON the billing service returns.
 */
public class SkuDetails {
    private final String mSku;
    private final String mType;
    private final String mPrice;
    private final String mPriceCurrencyCode;
    private final String mTitle;
    private final String mDescription;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.getString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
