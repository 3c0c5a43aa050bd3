/*
 * Gson target for the key server's JSON. The same class is both the top-level reply, whose data
 * array is read through getObjInAppKeyList, and each entry in that array, which carries an id, a
 * name, the SKU and the base64 public key. Gson fills the fields through the SerializedName keys.
 * The constructor builds an entry by hand and leaves the list null.
 */
package spider.solitaire.games.free.solitaire.collection.ResponseData;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The in-app key server's answer ({"data": [...]}) and one of its entries: the subscription SKU and the
 * public key it is verified with.
 */
public class InAppPurchaseModel {

    /**
     * Filled only on the top-level object; it is null on entries and when the reply has no data
     * key.
     */
    @SerializedName("data")
    private ArrayList<InAppPurchaseModel> objInAppKeyList;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("inapp_purchase_key")
    private String inappPurchaseKey;
    @SerializedName("base64_encoded_public_key")
    private String base64EncodedPublicKey;

    public InAppPurchaseModel(String id, String name, String inappPurchaseKey, String base64EncodedPublicKey) {
        this.id = id;
        this.name = name;
        this.inappPurchaseKey = inappPurchaseKey;
        this.base64EncodedPublicKey = base64EncodedPublicKey;
    }

    public ArrayList<InAppPurchaseModel> getObjInAppKeyList() {
        return objInAppKeyList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInappPurchaseKey() {
        return inappPurchaseKey;
    }

    public String getBase64EncodedPublicKey() {
        return base64EncodedPublicKey;
    }

    @Override
    public String toString() {
        // base64EncodedPublicKey is left out, so logging an entry prints only the id, name and
        // SKU.
        return "InAppPurchaseModel{id=" + id + ", name=" + name + ", inappPurchaseKey=" + inappPurchaseKey + "}";
    }
}
