/*
 * Base class for the app's Robolectric tests. Before each test it takes the application
 * Robolectric built, installs FirebaseRemoteConfig with the XML defaults, and clears the static
 * ad, splash and activity state that would otherwise carry over between tests. After each test it
 * clears Firebase's instances, so the next test's getInstance starts anew. The helpers config,
 * offline, idle and waitUntil let subclasses change config values, drop the network and advance
 * the main looper.
 */
package spider.solitaire.games.free.solitaire.collection;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import spider.solitaire.games.free.solitaire.collection.data.Data;
import spider.solitaire.games.free.solitaire.collection.prefix.BigNativeAdLoader;
import spider.solitaire.games.free.solitaire.collection.prefix.DownloadClickIntAdLoader;
import spider.solitaire.games.free.solitaire.collection.prefix.SmallBannerNativeAdLoader;
import tools.LocalInfo;

/** The application as Robolectric creates it from the manifest, with the process-wide state reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected AppApplication app;

    @Before
    public void setUpApp() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // Fetched again for every test because tearDownApp cleared the Firebase instances the
        // previous test used.
        Data.remoteConfig = FirebaseRemoteConfig.getInstance();
        // An empty map applies the plain XML defaults, undoing any override left by a previous
        // test.
        config(new HashMap<>());
        // Static loader and splash fields live for the whole JVM, so each is reset by hand;
        // otherwise an ad loaded in one test would satisfy another test's assertions.
        DownloadClickIntAdLoader.mAdmobInterstitialAd = null;
        DownloadClickIntAdLoader.isAdmobIntAdLoaded = false;
        BigNativeAdLoader.AdmobNativeAd = null;
        BigNativeAdLoader.isAdmobNativeAdLoaded = false;
        SmallBannerNativeAdLoader.AdmobNativeAd = null;
        SplashScreenActivity.isSPlashAppOpen = false;
        SplashScreenActivity.mHelper = null;
        SplashScreenActivity.mBroadcastReceiver = null;
        AppManager.getInstance().appActivity = null;
        LocalInfo.calls.clear();
    }

    @After
    public void tearDownApp() {
        FirebaseApp.clearInstancesForTest();
    }

    /** Remote Config defaults from the app's XML, with the given keys replaced. */
    protected void config(Map<String, Object> values) {
        // Copied so that overrides can be added on top. A key present in both maps takes the value
        // from values, for example home_banner_type native over the XML's banner.
        Map<String, Object> defaults = new HashMap<>(DefaultsXmlParser.getDefaultsFromXml(app, R.xml.remote_config_defaults));
        defaults.putAll(values);
        Task<Void> task = Data.remoteConfig.setDefaultsAsync(defaults);
        // setDefaultsAsync completes a Task, so waiting here ensures the next getString already
        // sees the new values.
        waitUntil(task::isComplete);
    }

    protected void offline() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity checks see no connection, which the
        // offline case in BillingTest relies on.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    protected void idle(long millis) {
        // Moves the looper clock forward by the given time and runs the tasks due within it; 0
        // runs only what is already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; background threads do real work meanwhile. */
    protected void waitUntil(BooleanSupplier condition) {
        // 15 s of wall-clock time, not looper time, because the work being waited on runs on real
        // threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idle runs the tasks that are due now without moving the clock, so results that those
            // threads post to the main thread are delivered.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
