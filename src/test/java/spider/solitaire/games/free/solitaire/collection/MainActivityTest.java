/*
 * Robolectric tests of MainActivity that launch a fresh instance per step and check banner
 * visibility, the checks that run seconds after creation, interstitial gating on logged events,
 * picture import, and pause/resume handling. Preferences written through adFree and config are
 * read when an instance is created, so each step sets them before calling launch. rateLaunches
 * reads the rating library's own launch counter, which lets the test follow how many launches
 * AppRate has recorded.
 */
package spider.solitaire.games.free.solitaire.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;
import com.vorlonsoft.android.rate.AppRate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import eu.dkaratzas.android.inapp.update.InAppUpdateStatus;
import spider.solitaire.games.free.solitaire.collection.data.Data;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceManager;
import spider.solitaire.games.free.solitaire.collection.prefix.DownloadClickIntAdLoader;
import tools.ImageUtils;
import tools.LocalInfo;

public class MainActivityTest extends AppTestCase {

    /**
     * Runs both before and after each test because AppRate keeps a static instance, and one left
     * over would carry state from an earlier test into the next.
     */
    @Before
    @After
    public void resetAppRate() throws Exception {
        // The static field is read by reflection and set with a null target, which static fields
        // accept, so the next AppRate.with call builds a new instance.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume, so checks made right after
        // launch see the resumed state.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void adFree(boolean on) {
        // Only instances launched after this call see the new value, because the activity reads it
        // when it is created.
        PreferenceManager.saveData(app, Data.is_remove_ads, on);
    }

    private int rateLaunches() {
        // Mode 0 is private mode; a missing key reads as 0, so the value counts the launches
        // recorded since the preferences were last cleared.
        return app.getSharedPreferences("androidrate_pref_file", 0).getInt("androidrate_launch_times", 0);
    }

    /** The banner area shows online, and is hidden offline and when ad-free. */
    @Test
    public void bannerAreaHiddenOfflineAndAdFree() {
        assertEquals(View.VISIBLE, launch().findViewById(R.id.rel_adview).getVisibility());
        adFree(true);
        // The second launch is a new instance that reads the ad-removed flag, so the area is GONE
        // even though the network is up.
        assertEquals(View.GONE, launch().findViewById(R.id.rel_adview).getVisibility());
        adFree(false);
        // The flag is turned off first so that this third case fails only on connectivity.
        offline();
        assertEquals(View.GONE, launch().findViewById(R.id.rel_adview).getVisibility());
    }

    /** 5 s after create: not-live redirect, review falling back to AppRate on the 3rd launch, update snackbar. */
    @Test
    public void delayedChecks() {
        // With both bind actions unbindable, the Play review and update services cannot connect,
        // which drives review onto the AppRate fallback.
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        shadowOf(app).declareActionUnbindable("com.google.android.play.core.install.BIND_UPDATE_SERVICE");
        config(Collections.singletonMap(Data.is_app_live, false));
        launch();
        idle(5000);
        // No dialog exists 5 s after launch; it appears by 8 s.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(3000);
        AlertDialog live = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(live.isShowing());
        assertEquals("Install", live.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The first launch in this test is counted as launch 1.
        waitUntil(() -> rateLaunches() == 1);

        // With redirect_immediate on, no dialog is built and the store intent starts directly.
        config(Map.of(Data.is_app_live, false, Data.is_app_redirect_immediate, true));
        Activity second = launch();
        idle(8000);
        Intent market = shadowOf(second).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        waitUntil(() -> rateLaunches() == 2);
        // After two recorded launches the rate dialog is still not shown.
        assertFalse(AppRate.with(app).isShowingRateDialog());

        config(Collections.emptyMap());
        MainActivity third = launch();
        idle(5000);
        // Only on the third launch, with the app live again, does the rate dialog appear.
        waitUntil(() -> AppRate.with(app).isShowingRateDialog());

        InAppUpdateStatus status = new InAppUpdateStatus();
        // The state carries status DOWNLOADED and this package name and is passed straight to the
        // activity's update callback, with no update service involved.
        status.setInstallState(InstallState.a(InstallStatus.DOWNLOADED, 1, 1, 0, app.getPackageName()));
        third.onInAppUpdateStatus(status);
        idle(100);
        TextView action = third.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("RESTART", action.getText().toString());
    }

    /** The 4th logged event shows the interstitial only with the flag on and ads not removed; showAds replays. */
    @Test
    public void gameHooks() {
        MainActivity activity = launch();
        idle(100);
        // The test takes a replaced object in this static field as the sign that the ad was shown;
        // the same object means it was not.
        InterstitialAd ad = DownloadClickIntAdLoader.mAdmobInterstitialAd;
        assertNotNull(ad);
        // Three events stay below the fourth event that triggers the ad.
        for (int i = 0; i < 3; i++) activity.logEvent("move");
        idle(1000);
        assertSame(ad, DownloadClickIntAdLoader.mAdmobInterstitialAd);
        adFree(true);
        // The fourth event comes with ads removed, so nothing is shown.
        activity.logEvent("move");
        idle(1000);
        assertSame(ad, DownloadClickIntAdLoader.mAdmobInterstitialAd);
        adFree(false);
        config(Collections.singletonMap(Data.is_five_btn_click_interstitial_enable, false));
        // The fifth event has ads allowed but the interstitial flag off, so again nothing is
        // shown.
        activity.logEvent("move");
        idle(1000);
        assertSame(ad, DownloadClickIntAdLoader.mAdmobInterstitialAd);
        config(Collections.emptyMap());
        // The sixth event shows the ad even though the fourth and fifth were blocked, so a blocked
        // event does not lose the reached count.
        activity.logEvent("move");
        idle(1000);
        assertNotSame(ad, DownloadClickIntAdLoader.mAdmobInterstitialAd);

        activity.showAds(true, false);
        idle(1000);
        // singletonList requires replay to be the only call recorded, so no earlier step in this
        // test may have added one.
        assertEquals(Collections.singletonList("replay"), LocalInfo.calls);
    }

    /** A picked picture is copied to a private tmp_ file, its compressed bytes go to the game, the copy is deleted. */
    @Test
    public void pictureResultReachesGame() throws Exception {
        MainActivity activity = launch();
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 × 30 ARGB bitmap is written as a PNG at quality 100, giving the activity a real
            // image file to read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle(100);
        assertEquals("Image set successfully !!!", ShadowToast.getTextOfLatestToast());
        assertTrue(LocalInfo.calls.contains("transferPic"));
        // The game must receive exactly the bytes ImageUtils gives when compressing the original
        // file, so the private copy must compress to the same result.
        assertArrayEquals(ImageUtils.getInstance().getCompressedBitmap(picture.getPath()), LocalInfo.lastPicture);
        // Any tmp_ file left in the files directory would fail this check.
        assertEquals(0, app.getFilesDir().listFiles((dir, name) -> name.startsWith("tmp_")).length);
    }

    /** Pause queues the kill message, resume (also of a new instance) cancels it, immersive mode when the flag is on. */
    @Test
    public void backgroundAndImmersive() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(immersive(activity));
        // The handler is static and shared by every instance, which is how a later instance can
        // cancel a message queued by an earlier one.
        Handler handler = MainActivity.handler;
        controller.pause();
        // Pausing queues message 100; resuming removes it.
        assertTrue(handler.hasMessages(100));
        controller.resume();
        assertFalse(handler.hasMessages(100));

        activity.finish();
        // The old instance pauses again and queues the message before it is destroyed.
        controller.pause().stop().destroy();
        MainActivity relaunched = launch();
        // Five minutes of idle time pass after the new instance resumes, and it must still not be
        // finishing.
        idle(300000);
        assertFalse(relaunched.isFinishing());

        config(Collections.singletonMap(Data.hide_navigation_view_enabled, false));
        // With hide_navigation_view_enabled off, the new instance sets no immersive-sticky flag.
        assertFalse(immersive(launch()));
    }

    private static boolean immersive(Activity activity) {
        // Tests the single SYSTEM_UI_FLAG_IMMERSIVE_STICKY bit on the decor view's visibility
        // flags.
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0;
    }
}
