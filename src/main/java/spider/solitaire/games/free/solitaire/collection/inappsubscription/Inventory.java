package spider.solitaire.games.free.solitaire.collection.inappsubscription;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: verified owned purchases and SKU details, each by SKU.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /** The owned purchase of this SKU, or null. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /** The details of this SKU, or null when the store gave none. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }
}
