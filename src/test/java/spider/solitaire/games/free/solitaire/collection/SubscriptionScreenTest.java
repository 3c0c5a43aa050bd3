/*
 * Robolectric tests of SubScriptionIntroActivity: its layout on first and later visits, the
 * purchase key taken from a local key server or a built-in default, the price shown from billing,
 * and its exits to MainActivity and the privacy policy. Before each test the billing bind intent
 * goes to an in-process PlayStoreBillingStandIn, and after each the key server is stopped so the
 * next test can start it on port 8765 again. State saved in THEME_PREFS is what makes a second
 * open count as a later visit.
 */
package spider.solitaire.games.free.solitaire.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreBillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import inappkeyserver.InAppKeyServer;
import spider.solitaire.games.free.solitaire.collection.data.Data;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceKeys;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceManager;

public class SubscriptionScreenTest extends AppTestCase {

    @Before
    public void registerBilling() {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.google.android.finsky.billing.iab.InAppBillingService"),
                new PlayStoreBillingStandIn(app));
    }

    @After
    public void stopServer() {
        InAppKeyServer.stop();
    }

    private SubScriptionIntroActivity open() {
        return Robolectric.buildActivity(SubScriptionIntroActivity.class).setup().get();
    }

    private String pref(String key) {
        return PreferenceManager.getStringData(app, key);
    }

    private String priceText() {
        // The trial text the screen should show: the catalogue price $1.99 followed by the
        // subscription_month_trial1 string.
        return "$1.99" + app.getString(R.string.subscription_month_trial1);
    }

    private TextView trial(SubScriptionIntroActivity a) {
        return a.findViewById(R.id.subscription_month_trial);
    }

    /** First and later visits; the server's key feeds billing, the catalogue price is shown and saved. */
    @Test
    public void visitsAndServerKeyShowPrice() throws Exception {
        // Serves the key list in stubs/inapp_keys.json on port 8765.
        InAppKeyServer.start(8765, "stubs/inapp_keys.json");
        SubScriptionIntroActivity first = open();
        // A first visit shows the try-limited option and Skip, and hides the close icon.
        assertEquals(View.VISIBLE, first.findViewById(R.id.intro_subscription_try_limitedversion).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.skip_lay).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.iv_close).getVisibility());
        // Polls because the price arrives asynchronously from billing.
        waitUntil(() -> priceText().contentEquals(trial(first).getText()));
        assertEquals("$1.99", pref(PreferenceKeys.Subscription_price));
        assertEquals("start_like_pro", pref(PreferenceKeys.start_like_pro));

        Path keys = Files.createTempFile("keys", ".json");
        // A one-entry list with id 2 and key server_sku, different from the first file, so the
        // saved key shows which list was read.
        Files.write(keys, "{\"data\":[{\"id\":\"2\",\"inapp_purchase_key\":\"server_sku\"}]}".getBytes("UTF-8"));
        // Restarts the server on the same port with the new file.
        InAppKeyServer.start(8765, keys.toString());
        SubScriptionIntroActivity second = open();
        // The second visit swaps Skip for the close icon.
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.skip_lay).getVisibility());
        // The key from the new list replaces the one saved on the first visit.
        waitUntil(() -> "server_sku".equals(pref(PreferenceKeys.start_like_pro)));
        Files.delete(keys);
    }

    /** Server down or an empty key list → the built-in SKU, still priced from billing. */
    @Test
    public void fallsBackToBuiltInKey() throws Exception {
        // With null no server is started, so the key fetch fails; the second pass serves an empty
        // list.
        for (String data : new String[]{null, "stubs/inapp_keys_empty.json"}) {
            if (data != null) InAppKeyServer.start(8765, data);
            // Clears saved preferences so each pass is a first visit with no key left over from
            // the earlier pass.
            app.getSharedPreferences(PreferenceKeys.THEME_PREFS, 0).edit().clear().commit();
            SubScriptionIntroActivity a = open();
            waitUntil(() -> priceText().contentEquals(trial(a).getText()));
            // Both passes end with the built-in key Data.start_like_pro saved, and the price still
            // comes from billing.
            assertEquals(Data.start_like_pro, pref(PreferenceKeys.start_like_pro));
            // The progress view is hidden once the price is shown.
            assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        }
    }

    /** Skip, close and Back each open MainActivity and finish the screen. */
    @Test
    public void skipCloseAndBackOpenMain() {
        // Offline so that only the exit paths are exercised.
        offline();
        for (int way = 0; way < 3; way++) {
            SubScriptionIntroActivity a = open();
            if (way == 0) a.findViewById(R.id.skip_lay).performClick();
            else if (way == 1) a.findViewById(R.id.iv_close).performClick();
            else a.onBackPressed();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // Each way also finishes the screen, not just opening MainActivity.
            assertTrue(a.isFinishing());
        }
    }

    /** The privacy text opens the policy URL; with no browser, the install-a-browser message. */
    @Test
    public void privacyPolicyOpensBrowserOrMessage() {
        offline();
        SubScriptionIntroActivity a = open();
        View text = a.findViewById(R.id.intro_subscription_text);
        text.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent's data must equal the parsed privacy_policy string resource.
        assertEquals(Uri.parse(app.getString(R.string.privacy_policy)), view.getData());

        // From now on, starting an activity that nothing resolves throws, so the second click
        // takes the no-browser path and shows its toast.
        shadowOf(app).checkActivities(true);
        text.performClick();
        assertEquals(app.getString(R.string.No_application_request_install_web_browser), ShadowToast.getTextOfLatestToast());
    }
}
