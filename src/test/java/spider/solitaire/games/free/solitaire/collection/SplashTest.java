/*
 * Robolectric tests of which screen SplashScreenActivity starts next, and when, under ad-free,
 * offline, failing open ads and the pro-subscription flag. Each launch uses a launcher MAIN intent
 * and runs setup. assertStarted takes the next started intent off the application's queue, so
 * later null checks see only starts made after that point.
 */
package spider.solitaire.games.free.solitaire.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBillingStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import spider.solitaire.games.free.solitaire.collection.data.Data;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceKeys;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceManager;

public class SplashTest extends AppTestCase {

    private ActivityController<SplashScreenActivity> launch() {
        return Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    private void assertStarted(Class<?> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // A null intent is compared as a null class name, so a missing start fails as a mismatch
        // instead of a NullPointerException.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** Ad-free goes home at once; offline after 1.5 s, unless Back comes first. */
    @Test
    public void adFreeAndOfflineGoHome() {
        PreferenceManager.saveData(app, Data.is_remove_ads, true);
        launch();
        // No idle is needed, because an ad-free launch starts MainActivity during setup.
        assertStarted(MainActivity.class);

        PreferenceManager.saveData(app, Data.is_remove_ads, false);
        offline();
        launch();
        // At 1.4 s offline nothing has started; the extra 100 ms reaches the 1.5 s mark.
        idle(1400);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(100);
        assertStarted(MainActivity.class);

        // Back comes before the 1.5 s delay ends, and no start follows even 2 s later.
        launch().get().onBackPressed();
        idle(2000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Both open-ad units failing: home comes from the 5 s fallback, not before, and not after Back. */
    @Test
    public void failedOpenAdsGoHomeAfterFiveSeconds() {
        Map<String, Object> values = new HashMap<>();
        // Empty unit ids make both open-ad loads fail, leaving only the timed fallback.
        values.put(Data.admob_app_open, "");
        values.put(Data.back_admob_app_open, "");
        config(values);
        launch();
        // Nothing starts at 4.9 s; home comes at exactly 5 s.
        idle(4900);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(100);
        assertStarted(MainActivity.class);

        launch().get().onBackPressed();
        idle(5000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Pro flag on with billing up: Play Store installs get the subscription screen, others home. */
    @Test
    public void proFlagRoutesPlayStoreInstallsToSubscription() {
        Map<String, Object> values = new HashMap<>();
        values.put(Data.is_pro_app_enabled, true);
        config(values);
        // Routes the billing bind intent to an in-process PlayStoreBillingStandIn so the billing
        // setup connects.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.google.android.finsky.billing.iab.InAppBillingService"),
                new PlayStoreBillingStandIn(app));

        // An installer of com.android.vending marks the app as installed from the Play Store.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        launch();
        // The app writes is_remove_ads once the billing check ends, so its presence means routing
        // has been decided.
        waitUntil(() -> app.getSharedPreferences(PreferenceKeys.THEME_PREFS, 0).contains(Data.is_remove_ads));
        // A default of true means the check passes only if the key was saved as false.
        assertEquals(false, PreferenceManager.getBooleanData(app, PreferenceKeys.in_app_subscription_setup_failed, true));
        assertStarted(SubScriptionIntroActivity.class);

        // With no installer package, the same flag and billing lead home instead.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), null);
        launch();
        // Polls because the start comes later, after asynchronous work.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertStarted(MainActivity.class);
    }
}
