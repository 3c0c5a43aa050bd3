/*
 * Robolectric tests of the subscription flow: the splash's billing check, the purchase result
 * handling in SubScriptionIntroActivity, and its refusals offline or when ads are already removed.
 * Before each test, Data.base64EncodedPublicKey is swapped for the public half of a fresh RSA pair
 * and restored afterwards, so purchases signed here with the private half verify and those signed
 * with another pair do not. The billing bind is served by a PlayStoreBillingStandIn, and outcomes
 * are read back through SharedPreferences, toasts and alert dialogs.
 */
package spider.solitaire.games.free.solitaire.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.android.vending.billing.PlayStoreBillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Map;

import spider.solitaire.games.free.solitaire.collection.data.Data;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceKeys;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceManager;

public class BillingTest extends AppTestCase {

    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * The same JSON is signed and passed in every purchase case, so only the signature differs
     * between the verified and unverified cases.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.test\",\"productId\":\"start_like_pro\","
            + "\"purchaseTime\":1,\"purchaseState\":0,\"autoRenewing\":true}";
    /**
     * The toast text expected for each failed purchase path tested here.
     */
    private static final String FAILURE = "Something Went Wrong , Please Try Again Later...";

    private String placeholderKey;
    private KeyPair keys;

    @Before
    public void installTestKey() throws Exception {
        // Saved so that restorePlaceholderKey can put it back; Data is static and would otherwise
        // keep the test key for later tests.
        placeholderKey = Data.base64EncodedPublicKey;
        keys = newKeys();
        // getEncoded gives the key in X.509 form; NO_WRAP keeps the Base64 text on a single line.
        Data.base64EncodedPublicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    @After
    public void restorePlaceholderKey() {
        Data.base64EncodedPublicKey = placeholderKey;
    }

    /** The splash's billing check saves unpaid, then owned after a purchases-updated broadcast. */
    @Test
    public void splashBillingCheckFollowsOwnedSubscription() throws Exception {
        // The config value and the saved subscription id must be in place before the splash is
        // built, because setup starts the billing check at once.
        config(Map.<String, Object>of(Data.is_pro_app_enabled, true));
        PreferenceManager.saveData(app, PreferenceKeys.start_like_pro, Data.start_like_pro);
        PlayStoreBillingStandIn store = playStore();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The check finishes on another thread. The presence of is_remove_ads marks that it is
        // done, and its false value means no owned purchase was found.
        waitUntil(() -> prefs().contains(Data.is_remove_ads));
        assertFalse(Data.getIsAppAdFree(app));
        // The setup-failed flag is written even when setup succeeds, with the value false.
        assertTrue(prefs().contains(PreferenceKeys.in_app_subscription_setup_failed));
        assertFalse(PreferenceManager.getBooleanData(app, PreferenceKeys.in_app_subscription_setup_failed));

        // Adding the owned purchase alone is not enough; after the PURCHASES_UPDATED broadcast the
        // app must query again and save ad-free.
        store.addOwnedPurchase(PURCHASE, sign(keys, PURCHASE));
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        waitUntil(() -> Data.getIsAppAdFree(app));
    }

    /** A billing service that cannot be bound is saved as a failed setup. */
    @Test
    public void splashSavesFailedBillingSetup() {
        config(Map.<String, Object>of(Data.is_pro_app_enabled, true));
        // With no service for the bind action, the flag is already saved when setup returns, so it
        // is checked without waiting.
        shadowOf(app).declareActionUnbindable(BIND);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(PreferenceManager.getBooleanData(app, PreferenceKeys.in_app_subscription_setup_failed));
    }

    /** A paid result thanks the user, saves ads removed and restarts the splash. */
    @Test
    public void subscribePaidThanksAndRestartsSplash() throws Exception {
        SubScriptionIntroActivity screen = subscriptionScreen();
        // Opens the purchase flow. The result is then handed in directly with request code 10001,
        // which the screen has to accept as its purchase request.
        screen.findViewById(R.id.rel_start).performClick();
        screen.onActivityResult(10001, Activity.RESULT_OK, paidResult(sign(keys, PURCHASE)));

        assertEquals("Thank you for subscribing to Solitaire!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(Data.getIsAppAdFree(app));
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** An unpaid result and a purchase signed with another key both end in the failure message. */
    @Test
    public void subscribeFailsWhenUnpaidOrSignatureUnverified() throws Exception {
        SubScriptionIntroActivity screen = subscriptionScreen();
        // mi_button_next and rel_start both start the purchase; this case goes through
        // mi_button_next.
        screen.findViewById(R.id.mi_button_next).performClick();
        // A cancelled result with no data produces one toast carrying the failure message.
        screen.onActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(FAILURE, ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.mi_button_next).performClick();
        // Signed with a new pair whose public key is not installed, so verification fails even
        // though the response code reports success.
        screen.onActivityResult(10001, Activity.RESULT_OK, paidResult(sign(newKeys(), PURCHASE)));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(FAILURE, ShadowToast.getTextOfLatestToast());
        // The unverified purchase must not save ad-free.
        assertFalse(Data.getIsAppAdFree(app));
    }

    /** Offline the button asks for the network; once ads are removed it says already bought. */
    @Test
    public void subscribeRefusedOfflineAndWhenAdFree() {
        // Set before the screen is built; subscriptionScreen still finishes because its SKU query
        // goes through the bound billing service.
        offline();
        SubScriptionIntroActivity screen = subscriptionScreen();
        screen.findViewById(R.id.rel_start).performClick();
        assertEquals(app.getString(R.string.network_try_again), ShadowToast.getTextOfLatestToast());

        // Still offline, yet the button now answers already-bought, so the ad-free check comes
        // before the network check.
        PreferenceManager.saveData(app, Data.is_remove_ads, true);
        screen.findViewById(R.id.rel_start).performClick();
        assertEquals(app.getString(R.string.package_already_bought), ShadowToast.getTextOfLatestToast());
    }

    private PlayStoreBillingStandIn playStore() {
        PlayStoreBillingStandIn store = new PlayStoreBillingStandIn(app);
        // The intent must match the app's bind in both the action and the com.android.vending
        // package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.google.android.finsky.billing.iab.InAppBillingService"),
                store);
        return store;
    }

    /** The subscription screen once its billing setup and SKU query have finished. */
    private SubScriptionIntroActivity subscriptionScreen() {
        playStore();
        SubScriptionIntroActivity screen = Robolectric.buildActivity(SubScriptionIntroActivity.class).setup().get();
        // The saved price marks that setup and the SKU query have ended, so clicks made after this
        // point act on a ready screen.
        waitUntil(() -> prefs().contains(PreferenceKeys.Subscription_price));
        return screen;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(PreferenceKeys.THEME_PREFS, 0);
    }

    /**
     * Extras in the shape of the billing result: RESPONSE_CODE 0 for success, the purchase JSON
     * and its Base64 signature.
     */
    private static Intent paidResult(String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PURCHASE)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    private static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 2048-bit RSA. installTestKey makes a new pair for every test, so no signature carries
        // over between tests.
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static String sign(KeyPair pair, String data) throws Exception {
        // SHA1withRSA over the UTF-8 bytes; the app's check must use the same scheme for the paid
        // case to verify.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
