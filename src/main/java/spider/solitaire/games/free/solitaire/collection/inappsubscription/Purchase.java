package spider.solitaire.games.free.solitaire.collection.inappsubscription;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it, read from its JSON purchase data (the helper has
 * verified the signature over it).
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSku;
    private final long mPurchaseTime;
    private final boolean mIsAutoRenewing;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.getString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mIsAutoRenewing = o.optBoolean("autoRenewing");
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public boolean isAutoRenewing() {
        return mIsAutoRenewing;
    }

    @Override
    public String toString() {
        return "Purchase:" + mOriginalJson;
    }
}
