/*
 * Robolectric tests for the app's ad flows: the splash's open ad, the home banner type, the
 * interstitial shown by showAds and the app-open ad on return to the foreground. Full-screen ads
 * are observed through the IS_SHOW_OPENADS preference, whose values a SharedPreferences listener
 * records in order, so the list false, true means one ad came up and went away. Each test builds
 * activities through Robolectric and advances the main looper with idle. The remote config it
 * reads is the one the base class installs.
 */
package spider.solitaire.games.free.solitaire.collection;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import spider.solitaire.games.free.solitaire.collection.data.Data;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceKeys;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceManager;
import spider.solitaire.games.free.solitaire.collection.prefix.BigNativeAdLoader;
import spider.solitaire.games.free.solitaire.collection.prefix.DownloadClickIntAdLoader;
import tools.LocalInfo;

public class AdsTest extends AppTestCase {

    /** Every IS_SHOW_OPENADS value written: false when a full-screen ad shows, true when it closes. */
    private final List<Boolean> adUp = new ArrayList<>();
    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly; a lambda created
     * inside watchFullScreenAds could be collected and stop recording. A removed key reads as
     * true.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener watcher = (prefs, key) -> {
        if (PreferenceKeys.IS_SHOW_OPENADS.equals(key)) adUp.add(prefs.getBoolean(key, true));
    };

    /**
     * Must be called before the action under test, since only changes after registration are
     * recorded.
     */
    private void watchFullScreenAds() {
        app.getSharedPreferences(PreferenceKeys.THEME_PREFS, 0).registerOnSharedPreferenceChangeListener(watcher);
    }

    /**
     * Uses the launcher intent the package manager returns for the app, so the splash sees the
     * same intent as a real launch; setup takes it through create, start and resume.
     */
    private ActivityController<SplashScreenActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
    }

    private MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 100 ms of looper time lets work posted during onCreate and the ad loads run before the
        // caller inspects views.
        idle(100);
        return activity;
    }

    private void assertStartedMain() {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // start.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Launches the splash and checks its open ad is shown and its dismissal opens MainActivity. */
    private void assertOpenAdLeadsHome() {
        // Cleared so that each launch is judged on its own.
        adUp.clear();
        ActivityController<SplashScreenActivity> splash = launch();
        // The assertions below need the whole show-and-dismiss sequence to finish within this one
        // second of looper time.
        idle(1000);
        assertEquals(asList(false, true), adUp);
        assertStartedMain();
        assertTrue(splash.get().isFinishing());
        // Taken through pause, stop and destroy so that no splash is left alive when the next
        // launch starts.
        splash.pause().stop().destroy();
    }

    /** The open ad on every launch, and the retry with the back unit. */
    @Test
    public void splashOpenAdLeadsHome() {
        watchFullScreenAds();
        assertOpenAdLeadsHome();
        // The first launch also preloads the interstitial and the big native ad, so both loaders
        // report loaded afterwards.
        assertTrue(DownloadClickIntAdLoader.isAdmobIntAdLoaded);
        assertTrue(BigNativeAdLoader.isLoaded());
        // A second launch must show the open ad again, not just the first one.
        assertOpenAdLeadsHome();

        // Overrides admob_app_open and expects the same outcome, which covers the retry path named
        // in the method comment.
        config(Map.of(Data.admob_app_open, ""));
        assertOpenAdLeadsHome();
    }

    /** home_banner_type picks the standard banner (with its back-unit retry) or the native banner. */
    @Test
    public void homeBannerFollowsType() {
        MainActivity activity = main();
        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        // The AdView is the container's first child, added at runtime, which is why it is found by
        // position.
        AdView banner = (AdView) container.getChildAt(0);
        // The expected unit is read from the same config key instead of being written as a
        // literal, so the test follows whatever the defaults hold.
        assertEquals(Data.remoteConfig.getString(Data.admob_banner), banner.getAdUnitId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_adview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_native).getVisibility());

        // A fresh MainActivity is built after the override. It must hold exactly one AdView with
        // the back_admob_banner unit, so the retry replaces the first view instead of adding a
        // second one.
        config(Map.of(Data.admob_banner, ""));
        container = main().findViewById(R.id.ad_view_container);
        assertEquals(1, container.getChildCount());
        banner = (AdView) container.getChildAt(0);
        assertEquals(Data.remoteConfig.getString(Data.back_admob_banner), banner.getAdUnitId());
        // assertNotSame compares references: the retry banner must not carry the AdSize.BANNER
        // instance itself.
        assertNotSame(AdSize.BANNER, banner.getAdSize());

        // With home_banner_type set to native, the standard container is hidden, the native banner
        // is shown and ads_text is gone.
        config(Map.of(Data.home_banner_type, "native"));
        activity = main();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_native).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.admob_native_banner).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ads_text).getVisibility());
    }

    /** showAds(true, true) shows the preloaded interstitial, loads the next (also after a failed show) and starts a new game. */
    @Test
    public void showAdsShowsInterstitialAndRestarts() {
        MainActivity activity = main();
        // Kept so that, after the show, the test can prove a new ad object has replaced it.
        InterstitialAd first = DownloadClickIntAdLoader.mAdmobInterstitialAd;
        assertNotNull(first);
        // Registered after main(), so the preference writes made while building the activity are
        // not recorded.
        watchFullScreenAds();

        activity.showAds(true, true);
        idle(1000);
        assertEquals(asList(false, true), adUp);
        // The dialog on DownloadClickIntAdLoader must be closed once the ad has been dismissed.
        assertFalse(DownloadClickIntAdLoader.dialog.isShowing());
        assertNotNull(DownloadClickIntAdLoader.mAdmobInterstitialAd);
        assertNotSame(first, DownloadClickIntAdLoader.mAdmobInterstitialAd);
        // Exactly one newGame call is recorded, so the restart happens once per show.
        assertEquals(asList("newGame"), LocalInfo.calls);

        // Anonymous InterstitialAd whose show reports failure through the callback that the code
        // under test installs, so no real ad is needed.
        InterstitialAd failing = new InterstitialAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "not shown"));
            }
        };
        DownloadClickIntAdLoader.mAdmobInterstitialAd = failing;
        // With both flags false, the only thing checked here is that a failed show still replaces
        // the stored ad.
        activity.showAds(false, false);
        idle(1000);
        assertNotNull(DownloadClickIntAdLoader.mAdmobInterstitialAd);
        assertNotSame("a failed show still loads the next ad", failing, DownloadClickIntAdLoader.mAdmobInterstitialAd);
    }

    /** The app-open ad on return to the foreground; not over the splash's own ad, not when ad-free. */
    @Test
    public void appOpenAdOnReturnToForeground() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        watchFullScreenAds();
        main.pause().stop();
        main.restart().resume();
        idle(100);
        assertEquals(asList(false, true), adUp);

        adUp.clear();
        main.pause().stop();
        ActivityController<SplashScreenActivity> splash = launch();
        idle(100);
        assertEquals("only the splash's own ad", asList(false, true), adUp);
        splash.pause().stop().destroy();

        adUp.clear();
        PreferenceManager.saveData(app, Data.is_remove_ads, true);
        main.restart().resume();
        idle(100);
        assertTrue(adUp.isEmpty());
    }
}
