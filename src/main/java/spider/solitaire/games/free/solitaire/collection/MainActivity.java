/*
 * Runs the Cocos2d-x game as the main screen and adds ads, a daily reminder notification, review
 * and update prompts, a leave dialog and an image hand-off to the engine. onCreate registers the
 * activity statically, lays out a banner or native ad from remote config, and queues the live,
 * review and update checks on 5-second timers. When the activity is its task's root, onCreate also
 * creates the notification channels and re-arms the 24-hour reminder. onPause queues a process
 * kill five minutes out on the shared handler, and onResume cancels it. showAds and logEvent show
 * the preloaded interstitial and reload it after it closes, and game-over requests restart or
 * replay the game on the GL thread.
 */
package spider.solitaire.games.free.solitaire.collection;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.checkapplive.mylibrary.LiveAppActivity;
import com.facebook.FacebookSdk;
import com.fuzzproductions.ratingbar.RatingBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vorlonsoft.android.rate.AppRate;

import eu.dkaratzas.android.inapp.update.Constants;
import eu.dkaratzas.android.inapp.update.InAppUpdateManager;
import eu.dkaratzas.android.inapp.update.InAppUpdateStatus;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.ResizeLayout;

import spider.solitaire.games.free.solitaire.collection.data.Data;
import spider.solitaire.games.free.solitaire.collection.data.FireBaseAdmobID;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceManager;
import spider.solitaire.games.free.solitaire.collection.prefix.BigNativeAdLoader;
import spider.solitaire.games.free.solitaire.collection.prefix.DownloadClickIntAdLoader;
import spider.solitaire.games.free.solitaire.collection.prefix.LeaveDialogTemplateView;
import spider.solitaire.games.free.solitaire.collection.prefix.SmallBannerNativeAdLoader;
import spider.solitaire.games.free.solitaire.collection.prefix.SmallBannerTemplateView;

import tools.ImageUtils;
import tools.LocalInfo;

/**
 * Implementing the update handler lets the update manager built in inAppUpdateChecker report
 * progress to onInAppUpdateStatus and errors to onInAppUpdateError.
 */
public class MainActivity extends Cocos2dxActivity implements InAppUpdateManager.InAppUpdateHandler {
    /**
     * Set to the newest activity in initValues. MyHandler and showAds reach the activity through
     * it, so after a re-creation they act on the latest instance.
     */
    public static MainActivity instance;
    /**
     * Shared by every instance, so a kill message queued by an earlier instance's onPause is
     * cancelled when a later instance resumes.
     */
    public static MyHandler handler = new MyHandler();
    /**
     * Starts true for every new instance; onStop replaces it with the process-foreground result of
     * isRunningForeground.
     */
    protected boolean isCurrentRunningForeground = true;
    /**
     * Set together with isNewGame by showAds(boolean, boolean). When taskRoot finds it true, it
     * clears it and starts a new game or a replay on the GL thread, chosen by isNewGame.
     */
    protected boolean isGameOver = false;
    protected boolean isNewGame = false;
    /**
     * True between onResume and onPause.
     */
    protected boolean mIsInForegroundMode = false;
    private TextView ads_loading_text;
    private InAppUpdateManager inAppUpdateManager;
    private SmallBannerTemplateView admob_native_template;
    private RelativeLayout rel_native;
    private RelativeLayout rel_adview;

    private FrameLayout adContainerView;
    ReviewManager manager;
    private ReviewInfo reviewInfo;
    private AdView mAdView;
    /**
     * Counts reminder IDs within one process. It starts at 0, so the first scheduleNotification
     * cancels notification0 and then uses notification1.
     */
    private static int notificationIndex;

    private ResizeLayout game_view;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Only compared in onActivityResult, where a non-OK result with this code is logged; the
     * update manager is given REQ_CODE_VERSION_UPDATE instead.
     */
    private final static int RC_APP_UPDATE = 10000;


    /**
     * Rebuilds a PendingIntent that matches the one scheduleNotification made for the same ID: the
     * request code comes from nId.hashCode() and the target class is the same. Extras take no part
     * in PendingIntent matching, so the alarm is found without them. Any exception is printed and
     * swallowed, so cancelling never throws to the caller.
     */
    public static void unscheduleNotification(Context context, String nId) {
        try {
            PendingIntent p_intent = PendingIntent.getBroadcast(context, nId.hashCode(), new Intent(context, NotificationPublisher.class), 0);
            AlarmManager alarm_manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarm_manager != null && p_intent != null) {
                alarm_manager.cancel(p_intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules one reminder broadcast to NotificationPublisher after the given number of seconds.
     * IDs run "notification1", "notification2" and so on; the previous ID's alarm is cancelled
     * first, so a re-created activity does not add a second pending reminder. The first call in a
     * fresh process reuses the first ID of the previous process and replaces that alarm.
     */
    public static void scheduleNotification(Context context, String msg, int seconds) {
        try {
            unscheduleNotification(context, String.format("notification%d", notificationIndex));
            notificationIndex++;

            Log.w("msg", "scheduleNotification");

            // The new ID is cancelled as well, which clears an alarm left under that ID by an
            // earlier process before it is set again.
            String nId = String.format("notification%d", notificationIndex);
            unscheduleNotification(context, nId);

            // seconds * 1000 is computed in int and widened to long only afterwards. The 86,400
            // seconds used by taskRoot give 86,400,000 ms, and the product stays correct up to
            // 2,147,483 seconds.
            long interval = seconds * 1000;
            // The deadline is on the elapsed-realtime clock, which keeps counting during deep
            // sleep and ignores wall-clock changes. ELAPSED_REALTIME_WAKEUP below must use this
            // same base.
            long delayms = SystemClock.elapsedRealtime() + interval;
            Intent intent = new Intent(context, NotificationPublisher.class);
            intent.putExtra(NotificationPublisher.NOTIFICATION_BODY_KEY, msg);
            intent.putExtra(NotificationPublisher.NOTIFICATION_SILENT_KEY, true);
            intent.putExtra(NotificationPublisher.NOTIFICATION_KEY, nId);
            // FLAG_UPDATE_CURRENT makes an existing matching pending intent take these new extras,
            // so a reused ID carries the latest message.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, nId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // From API 19, set() is inexact, so the reminder can arrive somewhat after the
                // deadline.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, delayms, alarmIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setEnableVirtualButton(true);

        game_view = findViewById(R.id.game_view);
        adContainerView = findViewById(R.id.ad_view_container);
        admob_native_template = findViewById(R.id.admob_native_banner);
        ads_loading_text = findViewById(R.id.ads_text);
        rel_native = findViewById(R.id.rel_native);
        rel_adview = findViewById(R.id.rel_adview);

        // Resets the event counter that logEvent uses to gate interstitials, so each creation
        // waits for more than three logged events before the first one.
        PreferenceManager.saveData(MainActivity.this, "startcounter", 0);

        Log.w("msg", "onCreate: isCurrentRunningForeground" + isCurrentRunningForeground);

        if (!isCurrentRunningForeground) {
            isCurrentRunningForeground = true;
            showAds();
        }
        initValues();
        loadAds();

        // Both branches queue the same delayed checks and swap the splash image bg_image for the
        // game view; the ad-free branch only adds a catch around the swap. taskRoot runs only when
        // bg_image is set.
        if (!Data.getIsAppAdFree(this)) {
            inAppSupport();
            if (bg_image != null) {
                bg_image.setVisibility(View.GONE);
                game_view.setVisibility(View.VISIBLE);
                taskRoot();
            }
        } else {
            inAppSupport();
            try {
                if (bg_image != null) {
                    bg_image.setVisibility(View.GONE);
                    game_view.setVisibility(View.VISIBLE);
                    taskRoot();
                }
            } catch (Exception unused) {

            }
        }
        FacebookSdk.sdkInitialize(this);
    }

    /**
     * Called from onResume only when remote config enables it. The sticky immersive flags hide the
     * status and navigation bars. The listener re-applies them whenever a reported visibility
     * lacks FULLSCREEN, so the bars hide again. Each call installs a new listener on the decor
     * view.
     */
    private void hideNavigationView() {
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // These system UI flags need API 19, so older devices keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {

                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(flags);
                    }
                }
            });
        }

    }

    /**
     * Registers this activity with AppManager and in instance. It keeps the screen on while the
     * window is visible, routes the volume keys to the music stream and gets the analytics object
     * that logEvent uses.
     */
    private void initValues() {
        AppManager.getInstance().appActivity = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        instance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Queues the app-live, in-app review and update checks, each 5 seconds out on its own Handler.
     * Exceptions from queueing are swallowed.
     */
    private void inAppSupport() {


        try {
            runAfterDelay("checkIsAppLiveorNot");
            runAfterDelay("inAppReviewManager");
            runAfterDelay("inAppUpdateChecker");
        } catch (Exception e) {
        }
    }

    /**
     * Chooses the home ad layout. Without a network, or when the app is ad-free, both containers
     * are hidden. Otherwise the interstitial is preloaded and rel_adview is shown. If the home
     * banner is enabled, a home_banner_type of native hides the banner container and loads the
     * small native ad; any other type hides the native row and loads a banner.
     */
    private void loadAds() {


        Log.w("msg", "loadAds: is_home_banner_enable " + Data.remoteConfig.getString(Data.is_home_banner_enable));
        Log.w("msg", "loadAds: home_banner_type " + Data.remoteConfig.getString(Data.home_banner_type));

        if (Data.isNetworkAvailable(MainActivity.this)) {
            if (!Data.getIsAppAdFree(MainActivity.this)) {

                // Preloads the shared interstitial only when none is ready, so that showAds and
                // logEvent can find it loaded later.
                if (!DownloadClickIntAdLoader.isAdLoaded(MainActivity.this)) {
                    DownloadClickIntAdLoader.loadAd(MainActivity.this, false);
                }
                rel_adview.setVisibility(View.VISIBLE);

                // When the home banner is disabled, rel_adview stays visible and neither ad child
                // is changed.
                if (Data.remoteConfig.getBoolean(Data.is_home_banner_enable)) {

                    if (Data.remoteConfig.getString(Data.home_banner_type).equals("native")) {
                        Log.w("msg", "loadAds: home_banner_type --native " + Data.remoteConfig.getString(Data.home_banner_type));
                        adContainerView.setVisibility(View.GONE);
                        setSmallBannerTypNativeAd();
                    } else {
                        Log.w("msg", "loadAds: home_banner_type --banner " + Data.remoteConfig.getString(Data.home_banner_type));
                        rel_native.setVisibility(View.GONE);
                        loadBanner();
                    }
                }
            } else {
                adContainerView.setVisibility(View.GONE);
                rel_adview.setVisibility(View.GONE);
            }
        } else {
            adContainerView.setVisibility(View.GONE);
            rel_adview.setVisibility(View.GONE);
        }
    }

    /**
     * The Handler binds to the calling thread's looper, which is the main thread when called from
     * onCreate, so each check runs on the UI thread 5,000 ms later. The switch runs only the three
     * known names; any other name does nothing. The runnable holds the activity until it runs.
     */
    void runAfterDelay(String name) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override

            public void run() {
                // Do something after 5s = 5000ms
                switch (name) {
                    case "checkIsAppLiveorNot": {
                        checkIsAppLiveorNot();
                        break;
                    }

                    case "inAppReviewManager": {
                        inAppReviewManager();
                        break;
                    }
                    case "inAppUpdateChecker": {
                        inAppUpdateChecker();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }, 5000);
    }


    /**
     * Builds the update manager and starts a check. Remote config picks the mode, and all other
     * settings are the same in both branches. Any exception is swallowed, which leaves
     * inAppUpdateManager as it was.
     */
    private void inAppUpdateChecker() {
        Log.w("msg", " Main act updateChecker ");
        try {
            if (Data.remoteConfig.getBoolean(Data.Immediate_update_mode)) {
                // IMMEDIATE shows the blocking full-screen update. FLEXIBLE downloads in the
                // background and reports through onInAppUpdateStatus.
                inAppUpdateManager = InAppUpdateManager.Builder(this, REQ_CODE_VERSION_UPDATE)
                        .resumeUpdates(true) // Resume the update, if the update was stalled
                        .mode(Constants.UpdateMode.IMMEDIATE)
                        .snackBarMessage("An update has just been downloaded.")
                        .snackBarAction("RESTART")
                        .useCustomNotification(true)
                        .handler(this);
                inAppUpdateManager.checkForAppUpdate();
            } else {

                inAppUpdateManager = InAppUpdateManager.Builder(this, REQ_CODE_VERSION_UPDATE)
                        .resumeUpdates(true) // Resume the update, if the update was stalled
                        .mode(Constants.UpdateMode.FLEXIBLE)
                        .snackBarMessage("An update has just been downloaded.")
                        .snackBarAction("RESTART")
                        .useCustomNotification(true)
                        .handler(this);
                inAppUpdateManager.checkForAppUpdate();
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Asks Play for review info asynchronously and launches the review flow with it. A failed
     * request, a throwing launch, an unsuccessful flow or an exception anywhere all fall back to
     * initReview. A successful flow does not tell whether a review card was shown, so no fallback
     * follows it.
     */
    private void inAppReviewManager() {
        try {
            Log.w("msg", "ThemeKEyboardOpenTestActivit==-=-=-");
            manager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    try {
                        // We can get the ReviewInfo object
                        reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                        // The result type is Void, so only the flow's success tells whether it
                        // ran; the rate dialog is the fallback for a failed flow.
                        flow.addOnCompleteListener(task2 -> {
                            try {
                                Log.w("task<void>", "" + task2.isComplete());
                                Log.w("task<void>", "" + task2.isSuccessful());
                                // Fall back to the rate dialog when the review flow failed
                                if (!task2.isSuccessful()) {
                                    initReview();
                                }
                            } catch (Exception e) {
                                initReview();
                            }
                        });
                    } catch (Exception e) {
                        initReview();
                    }
                } else {
                    initReview();
                }
            });
        } catch (Exception ignored) {
            initReview();
        }
    }

    /**
     * Configures the rate dialog: no minimum install days, 3 launches and a 1-day remind interval.
     * monitor() records the launch, and the dialog shows only once those conditions hold. Launches
     * are counted only when this fallback runs.
     */
    private void initReview() {
        try {
            AppRate.with(this)
                    .setInstallDays((byte) 0)
                    .setLaunchTimes((byte) 3)
                    .setRemindInterval((byte) 1)
                    .monitor();
            AppRate.showRateDialogIfMeetsConditions(this);
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs 5 seconds after onCreate and, when a network is available, waits 3 more seconds, so the
     * check starts about 8 seconds in. It passes the remote-config live flag, the
     * immediate-redirect flag, the redirect package and two drawables to the library's
     * checkAppisLiveOrNot, with this activity as its first two arguments. Without a network
     * nothing is checked, and failures are only logged.
     */
    private void checkIsAppLiveorNot() {
        try {
            Log.w("msg", "mFirebaseRemoteConfig List  admob_ boolean is_app_redirect_immediate net" + Data.remoteConfig.getBoolean(Data.is_app_redirect_immediate));
            Log.w("msg", "mFirebaseRemoteConfig List  admob_ boolean is_app_live net" + Data.remoteConfig.getBoolean(Data.is_app_live));
            Log.w("msg", "mFirebaseRemoteConfig List  admob_ boolean app_redirect_package net" + Data.remoteConfig.getBoolean(Data.app_redirect_package));

            if (Data.isNetworkAvailable(MainActivity.this)) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override

                    public void run() {

                        LiveAppActivity liveAppActivity = new LiveAppActivity();
                        Log.w("msg", "mFirebaseRemoteConfig List  admob_ boolean is_app_redirect_immediate " + Data.remoteConfig.getBoolean(Data.is_app_redirect_immediate));

                        liveAppActivity.checkAppisLiveOrNot(MainActivity.this, MainActivity.this, Data.remoteConfig.getBoolean(Data.is_app_live), Data.remoteConfig.getBoolean(Data.is_app_redirect_immediate), Data.remoteConfig.getString(Data.app_redirect_package),
                                getDrawable(R.drawable.shape_g_data),
                                getDrawable(R.drawable.shape_g_border));

                    }
                }, 3000);
            }
        } catch (Exception e) {
            Log.w("msg", "mFirebaseRemoteConfig List  admob_ boolean is_app_redirect_immediate " + " Catch --" + e.getMessage());

        }
    }

    /**
     * All setup here is skipped when the activity is not its task's root, for example when it was
     * started above another activity in the same task.
     */
    private void taskRoot() {
        if (isTaskRoot()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final WindowManager.LayoutParams params = getWindow().getAttributes();
                // Lets the window draw into the display cutout on the short edges, so the game
                // fills notched screens.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(params);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Both channels use the app name for name and description and differ only in
                // sound, since the second sets none. Creating a channel whose ID already exists
                // only updates its name and description, so running this again keeps the user's
                // settings.
                CharSequence name = getString(R.string.app_name);
                String description = getString(R.string.app_name);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                NotificationChannel mChannel = new NotificationChannel("assassin_notification_default", name, NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setDescription(description);
                notificationManager.createNotificationChannel(mChannel);

                NotificationChannel mChannel2 = new NotificationChannel("assassin_notification_default_nosound", name, NotificationManager.IMPORTANCE_DEFAULT);
                mChannel2.setDescription(description);
                mChannel2.setSound(null, null);
                notificationManager.createNotificationChannel(mChannel2);
            }
            // Re-arms the reminder for 24 * 60 * 60 = 86,400 seconds from now each time a root
            // instance is created, replacing the pending one in this ID sequence.
            scheduleNotification(this, "Play Now! Be the champion to win Solitaire!", 24 * 60 * 60);
            // A game-over request stored before this point is carried out here on the GL thread,
            // as a new game or a replay depending on isNewGame.
            if (isGameOver) {
                isGameOver = false;
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isNewGame) {
                            LocalInfo.newGame();
                        } else
                            LocalInfo.replay();
                    }
                });
            }


            // Reads the CHANNEL_VALUE meta-data from the manifest. A missing meta-data bundle
            // throws, and the catch then sets an empty value.
            try {
                ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                channelValue = ai.metaData.getString("CHANNEL_VALUE");
            } catch (Exception e) {
                e.printStackTrace();
                channelValue = "";
            }
            setUserProperty(channelValue);
        }
    }


    @Override
    public void onResume() {
        // Pairs with the pause in onPause, so the banner stops its work while the activity is
        // hidden.
        if (mAdView != null) {
            mAdView.resume();
        }

        super.onResume();
        mIsInForegroundMode = true;
        // Returning within five minutes of onPause therefore keeps the process alive.
        handler.removeMessages(100);

        if (Data.remoteConfig.getBoolean(Data.hide_navigation_view_enabled)) {
            hideNavigationView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.w("msg", "536-----MainActivity " + isCurrentRunningForeground);

    }

    @Override
    public void onPause() {
        // The banner pauses before super.onPause, and onResume resumes it before super.onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        mIsInForegroundMode = false;
        // kill the app if it stays in the background for 5 minutes
        handler.sendEmptyMessageDelayed(100, 300000L);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Records whether this process still has foreground importance after the activity stopped.
        // For example, it gives true when another activity of the app is in front.
        isCurrentRunningForeground = isRunningForeground();

    }

    /**
     * Releases the banner and the shared interstitial before super.onDestroy. The leave dialog is
     * dismissed only when the activity is not finishing, as in a configuration change, so its
     * window is not left attached to a destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (!isFinishing() && alertDialog1 != null && alertDialog1.isShowing()) {
            alertDialog1.dismiss();
        }

        DownloadClickIntAdLoader.destroyAd();
        super.onDestroy();
    }

    /**
     * Shows the interstitial if one is loaded, without any game restart; the two false flags also
     * clear isGameOver and isNewGame.
     */
    public void showAds() {
        Log.w("msg", "546----MainActivity");
        showAds(false, false);
    }

    /**
     * Stores both flags, then on the UI thread shows the interstitial if one is ready and reloads
     * it once it closes. It can be called from any thread, because the work is posted to the UI
     * thread.
     */
    public boolean showAds(final boolean isGameOver, final boolean isNewGame) {
        this.isGameOver = isGameOver;
        this.isNewGame = isNewGame;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.w("msg", "612----MainActivity");
                if (DownloadClickIntAdLoader.isAdLoaded(MainActivity.this)) {
                    Log.w("msg", "614----MainActivity");
                    DownloadClickIntAdLoader.newshowAd(MainActivity.this, new DownloadClickIntAdLoader.newadfinish() {
                        @Override
                        public void newadfinished() {
                            Log.w("msg", "610_-----");
                            DownloadClickIntAdLoader.loadAd(MainActivity.this, true);
                        }
                    });
                }
                Log.w("msg", "624----MainActivity");
                // Clears the stored flag on the latest instance at once, so a later taskRoot does
                // not repeat the restart that this call already queues.
                instance.isGameOver = false;
                if (isGameOver) {
                    Log.w("msg", "331----MainActivity");
                    // The restart is queued right away and does not wait for the interstitial to
                    // close.
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isNewGame) {
                                Log.w("msg", "335----MainActivity");
                                LocalInfo.newGame();
                            } else {
                                Log.w("msg", "338----MainActivity");
                                LocalInfo.replay();
                            }
                        }
                    });
                }
            }
        });
        Log.w("msg", "642----MainActivity");
        // Always reports true, whether or not an ad was ready.
        return true;
    }

    /**
     * Logs the event to analytics and increments the persisted counter. Once the counter is past
     * 3, it shows the interstitial when ads are not removed, the remote flag allows it and an ad
     * is loaded. The ad is reloaded after it closes. Any exception is only logged.
     */
    public void logEvent(String event) {

        //Lets show ad when onlogeven is reported
        try {
            mFirebaseAnalytics.logEvent(event, null);
            Log.w("msg", "MainActivity logEvent :" + event);
            PreferenceManager.saveData(MainActivity.this, "startcounter", PreferenceManager.getIntData(MainActivity.this, "startcounter", 0) + 1);

            // Counts 1 to 3 after onCreate show nothing. From the fourth event on, every event
            // tries the interstitial, because the counter is not reset here. For example, events
            // at counts 4, 5 and 6 each show an ad if one has loaded by then.
            if (PreferenceManager.getIntData(MainActivity.this, "startcounter", 0) > 3) {
                Log.w("msg", "MainActivity startcounter :" + PreferenceManager.getIntData(MainActivity.this, "startcounter", 0));
                // This gate reads the is_remove_ads preference directly, while loadAds and
                // onKeyDown use Data.getIsAppAdFree.
                if (!PreferenceManager.getBooleanData(this, Data.is_remove_ads)) {

                    if (Data.remoteConfig.getBoolean(Data.is_five_btn_click_interstitial_enable)) {
                        if (DownloadClickIntAdLoader.isAdLoaded(MainActivity.this)) {
                            DownloadClickIntAdLoader.newshowAd(MainActivity.this, new DownloadClickIntAdLoader.newadfinish() {
                                @Override
                                public void newadfinished() {
                                    Log.e("msg", "new loadAd " );
                                    DownloadClickIntAdLoader.loadAd(MainActivity.this, false);
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w("msg", "MainActivity logEvent unused :" + e);
        }

    }

    String channelValue;

    public void setUserProperty(String name) {
        Log.w("msg", "MainActivity setUserProperty :" + name);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("Source", name);
        } catch (Exception ignored) {
        }
    }

    /**
     * Scans the running processes for one whose name equals this app's process name and whose
     * importance is IMPORTANCE_FOREGROUND. A null list, or no match, gives false. On recent
     * Android versions the list holds only the caller's own processes.
     */
    public boolean isRunningForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        if (appProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo appInfo : appProcessInfoList) {
                if (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        appInfo.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;

    }

    private long exitTime = 0;

    /**
     * Needs two calls within 2,000 ms. Because exitTime starts at 0, the first call only records
     * the time. Example: a call at 10,000 ms records it, and a call at 11,500 ms (1,500 apart)
     * finishes the activity and kills the process; a call at 13,000 ms instead would record a new
     * time.
     */
    private void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();
        }
        else {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    /**
     * A static nested class holds no implicit reference to the activity; it reaches the activity
     * only through MainActivity.instance. It is created with the static field when the class is
     * first used, by an activity or the reminder receiver on the main thread, so it uses the main
     * looper.
     */
    private static class MyHandler extends Handler {
        /**
         * Message 100 is the background kill timer from onPause. Repeated pauses can queue
         * several, so removeMessages drops the rest before the activity in instance is finished
         * and the process is killed. Other codes are only logged.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.w("msg", "handleMessage " + msg.what + "-- ");
            switch (msg.what) {
                case 100:
                    Log.d("wenboliu", "kill app");
                    handler.removeMessages(100);
                    instance.finish();

                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Request code given to the update manager; the result of its update screen comes back to
     * onActivityResult under this code.
     */
    private int REQ_CODE_VERSION_UPDATE = 530;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w("msg", "709____mainActivity");
        if (requestCode == RC_APP_UPDATE && resultCode != RESULT_OK) {
            Log.e("msg", "onActivityResult: app download failed");
        }

        try {
            if (requestCode == REQ_CODE_VERSION_UPDATE) {
                Log.w("msg", "Update flow failed! Result code: " + REQ_CODE_VERSION_UPDATE);
                Log.w("msg", "Update flow failed! Result code: 0=== i== " + requestCode);
                // In immediate mode a declined or failed update triggers a new checkForAppUpdate;
                // in flexible mode nothing is retried.
                if (resultCode != RESULT_OK) {
                    Log.w("msg", "Update flow failed! Result code: " + requestCode);
                    // If the update is cancelled or fails,
                    // request to start the update again.
                    if (Data.remoteConfig.getBoolean(Data.Immediate_update_mode)) {
                        inAppUpdateManager.checkForAppUpdate();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Any request code with RESULT_OK and a non-null Intent is treated as a picked image.
        if (resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            String imageFilePath = null;
            // Before API 19 the picker's Uri is resolved to a file path through the DATA column.
            // From API 19 the content is copied into a private file under getFilesDir with a
            // random name, because such Uris need not map to a readable path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
                cursor.moveToFirst();
                int colum_index = cursor.getColumnIndex(proj[0]);
                imageFilePath = cursor.getString(colum_index);
                cursor.close();
            } else {
                File tempPath = getFilesDir();
                String suffix = UUID.randomUUID().toString();
                File tempFile = new File(tempPath, "tmp_" + suffix);
                // An IOException while copying leaves imageFilePath null, so nothing is sent to
                // the engine and no toast appears.
                try {
                    tempFile.createNewFile();

                    InputStream is = getContentResolver().openInputStream(imageUri);
                    OutputStream os = new FileOutputStream(tempFile);

                    copyAndClose(is, os);
                    imageFilePath = tempFile.getAbsolutePath();
                } catch (IOException ex) {
                }
            }
            if (imageFilePath != null) {

                Log.w("msg", "mainActivity ----751 " + imageFilePath);

                // The plain showAds call shows a ready interstitial without changing the game
                // state.
                showAds();
                Toast.makeText(this, "Image set successfully !!!", Toast.LENGTH_LONG).show();

                try {
                    // The compressed bytes go to the engine on the GL thread; the array is
                    // captured as an effectively final local.
                    byte[] data_b = ImageUtils.getInstance().getCompressedBitmap(imageFilePath);

                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            LocalInfo.transferPic(data_b, data_b.length);
                        }
                    });
                } catch (Exception ignored) {
                }
                // The private copy made above is not needed once read; before API 19 the path is
                // the user's own picture, which stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    new File(imageFilePath).delete();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies in 4 KB chunks until read returns -1, and closes both streams in every case. A copy
     * error, a null input included, is thrown as an IOException, so no partial copy is used.
     */
    public void copyAndClose(InputStream input, OutputStream output) throws IOException {
        try {
            byte[] buffer = new byte[1024*4];
            int n;
            while ( -1 != (n = input.read(buffer)) ) {
                output.write(buffer, 0, n);
            }
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            close(input);
            close(output);
        }
    }

    /**
     * Null streams are skipped and close failures ignored, so copyAndClose can close both streams
     * even after one of them fails.
     */
    public void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {

            }
        }
    }

    /**
     * The leave dialog most recently built by backDialog; its buttons and onDestroy dismiss it
     * through this field.
     */
    private AlertDialog alertDialog1;

    @Override
    public void onInAppUpdateError(int code, Throwable error) {
    }

    /**
     * Reacts only to a finished download, as in flexible mode. The builder asked for a custom
     * notification, so this activity shows its own indefinite snackbar. Its RESTART action calls
     * completeUpdate to install the update. Exceptions are swallowed.
     */
    @Override
    public void onInAppUpdateStatus(InAppUpdateStatus status) {
        Log.w("msg", "Main act onInAppUpdateStatus " + status);
        try {
            if (status.isDownloaded()) {
                Log.w("msg", "Main act onInAppUpdateStatus isDownloaded ");
                Snackbar snackbar = Snackbar.make(
                        findViewById(android.R.id.content),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RESTART", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        inAppUpdateManager.completeUpdate();
                    }
                });
                snackbar.show();
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * Finishes directly, without the leave dialog that onKeyDown opens for the back key.
     */
    @Override
    public void onBackPressed() {
        Log.w("msg", "onBackPressed");
        finish();
    }

    FrameLayout native_ad_exit_dialog;
    RelativeLayout admob_native_main_layout;

    /**
     * Builds and shows the leave dialog. With checkAd, a network and no ad-free flag, it binds the
     * big native ad at once when a ready one is preloaded; otherwise it loads one and binds it on
     * completion, with the loader row visible until then. In every other case the ad area is
     * hidden. If the activity is finishing, or the dialog cannot be built or shown, the activity
     * finishes instead.
     */
    private void backDialog(boolean checkAd) {
        Log.w("TAG", "backDialog: " + checkAd);
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            View convertview = getLayoutInflater().inflate(R.layout.app_leave_exit, null);
            final LeaveDialogTemplateView admob_native_template = convertview.findViewById(R.id.admob_native_template);
            native_ad_exit_dialog = convertview.findViewById(R.id.nativeUnit);
            admob_native_main_layout = convertview.findViewById(R.id.admob_native_main_layout);
            final LinearLayout loaderContainer = convertview.findViewById(R.id.admob_ad_loader_layout);
            admob_native_template.setVisibility(View.GONE);
            loaderContainer.setVisibility(View.VISIBLE);
            admob_native_main_layout.setVisibility(View.VISIBLE);


            if (!Data.getIsAppAdFree(MainActivity.this) && checkAd) {

                if (Data.isNetworkAvailable(MainActivity.this)) {
                    admob_native_main_layout.setVisibility(View.VISIBLE);

                    if (BigNativeAdLoader.AdmobNativeAd == null || !BigNativeAdLoader.isreadytoshow()) {
                        BigNativeAdLoader.loadAd(MainActivity.this, new BigNativeAdLoader.adCallback() {
                            @Override
                            public void adLoaded() {
                                if (BigNativeAdLoader.isreadytoshow()) {
                                    if (checkAd) {
                                        admob_native_template.setNativeAd(BigNativeAdLoader.AdmobNativeAd);
                                        admob_native_template.setVisibility(View.VISIBLE);
                                        admob_native_main_layout.setVisibility(View.VISIBLE);
                                        loaderContainer.setVisibility(View.GONE);

                                    }
                                }
                            }

                            @Override
                            public void adFaildToLoad() {
                                // On a failed load the loader row stays visible and the template
                                // stays hidden.
                                Log.w("msg", "Ads Failed to show");
                            }
                        });
                    } else {
                        admob_native_template.setNativeAd(BigNativeAdLoader.AdmobNativeAd);
                        admob_native_template.setVisibility(View.VISIBLE);
                        admob_native_main_layout.setVisibility(View.VISIBLE);
                        loaderContainer.setVisibility(View.GONE);
                    }
                } else {
                    admob_native_main_layout.setVisibility(View.GONE);
                }
            } else {
                admob_native_main_layout.setVisibility(View.GONE);
            }


            ImageView mButtonRate = convertview.findViewById(R.id.button_rate);
            RelativeLayout main_lay = convertview.findViewById(R.id.leave_layout);
            RelativeLayout close_app_lay = convertview.findViewById(R.id.close_app_lay);

            builder.setView(convertview);

            ImageView button_exit = convertview.findViewById(R.id.button_exit);

            RatingBar mRatingBar = convertview.findViewById(R.id.ratingBar);
            mRatingBar.setOnRatingBarChangeListener(new LeaveDialogRatingListener(convertview, alertDialog1));

            // Exit dismisses the dialog and finishes the activity; the close area below only
            // dismisses it.
            button_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (alertDialog1 != null && alertDialog1.isShowing()) {
                        alertDialog1.dismiss();
                    }
                    finish();
                }
            });

            close_app_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog1 != null && alertDialog1.isShowing()) {
                        alertDialog1.dismiss();
                    }
                }
            });

            mButtonRate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (alertDialog1 != null && alertDialog1.isShowing()) {
                        alertDialog1.dismiss();
                    }
                    // The store Uri is tried first; when no app handles it,
                    // ActivityNotFoundException leads to the web store page.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + getApplicationContext().getPackageName()));
                    // NO_HISTORY keeps the store out of the back stack once it is left, and
                    // NEW_DOCUMENT with MULTIPLE_TASK opens it in a new document task each time.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + getApplicationContext().getPackageName())));
                    }
                }
            });
            try {
                alertDialog1 = builder.create();
                try {
                    // The animation style is set on the window attributes before show, so the
                    // opening uses it.
                    Window window = alertDialog1.getWindow();
                    if (window != null) {
                        // Setting animation
                        window.getAttributes().windowAnimations = R.style.popup_window_animation;
                    }
                } catch (Exception e) {
                }
                if (!isFinishing()) {
                    alertDialog1.show();
                    // On any dismissal the native views are removed from the template, which
                    // detaches the ad from the closed dialog's layout.
                    alertDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            try {
                                admob_native_template.removeAllViews();
                            } catch (Exception ignore) {

                            }

                        }
                    });
                    // The window background is made transparent after show, so no default dialog
                    // background is drawn behind the custom layout.
                    alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } else {
                    finish();
                }
            } catch (Exception ignored) {
                finish();
            }
        } else {
            finish();
        }

    }

    /**
     * BACK always opens the leave dialog, with an ad only when the app is not ad-free, and is
     * reported handled; other keys, such as volume, get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.w("msg", "inside____");
            if (!Data.getIsAppAdFree(MainActivity.this)) {
                backDialog(true);
            } else {
                Log.w("TAG", "onKeyDown:  1051");
                backDialog(false);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class LeaveDialogRatingListener implements RatingBar.OnRatingBarChangeListener {
        View convertview;
        AlertDialog alertDialog1;

        LeaveDialogRatingListener(View convertview, AlertDialog alertDialog1) {
            this.convertview = convertview;
            this.alertDialog1 = alertDialog1;
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float ratingRadius, boolean fromUser) {
        }
    }


    /**
     * Converts the screen width from pixels to dp for an adaptive banner. For example, 1080 px at
     * density 3.0 gives 360 dp; the int cast drops any fraction.
     */
    private AdSize getAdSize_new() {
        // Determine the screen width (in dipu to use for ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Prefers the container's measured width and falls back to the full screen width. A failure
     * while reading the width is treated the same as a zero width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (in dipu to use for ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);


        float density = outMetrics.density;


        float adWidthPixels = 0.0f;

        try {
            if (adContainerView != null)
                adWidthPixels = adContainerView.getWidth();
        } catch (Exception e) {
            adWidthPixels = 0.0f;
        }

        // Before layout the container reports a width of 0, so the screen width is used. For
        // example, 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
        if (adWidthPixels == 0.0f) {
            adWidthPixels = outMetrics.widthPixels;
        }


        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a new AdView with the primary unit ID and the fixed 320x50 BANNER size, makes it the
     * container's only child and starts a load. A failed load triggers reLoadBanner once, with the
     * reload unit ID and an adaptive size. A failure there is only logged, so each loadBanner call
     * makes at most two attempts.
     */
    public void loadBanner() {

        // Verify network connection before loading ad.
        if (Data.isNetworkAvailable(MainActivity.this)) {

            // Create a new ad view.
            mAdView = new AdView(this);
            mAdView.setAdUnitId(FireBaseAdmobID.getAdmobBannerIds(this));
            Log.w("TAG", "loadBanner: " + adContainerView + " " + mAdView);
            // Replace ad container with new ad view.
            if (adContainerView != null) {
                adContainerView.removeAllViews();
                adContainerView.addView(mAdView);
            }


            AdSize adSize = AdSize.BANNER;
            mAdView.setAdSize(adSize);

            adContainerView.setVisibility(View.VISIBLE);


            AdRequest adRequest =
                    new AdRequest.Builder().build();

            // Start loading the ad.
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.w("msg", "banner onAdFailedToLoad " + loadAdError.getCode());
                    reLoadBanner();

                }
            });
        }
    }

    /**
     * Destroys the failed view before replacing it, so its resources are released. The container
     * must exist here, as loadBanner already used it.
     */
    private void reLoadBanner() {


        // Release the failed ad view, then create a new one.
        mAdView.destroy();
        mAdView = new AdView(this);
        mAdView.setAdUnitId(FireBaseAdmobID.getAdmobBannerIds_reloadAd(this));

        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        AdRequest adRequest =
                new AdRequest.Builder().build();

        // Start loading the ad.
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.w("msg", "banner onAdFailedToLoad Reload " + loadAdError.getCode());

            }
        });

    }

    // new  admob native banner setting
    private void setSmallBannerTypNativeAd() {

        // On success the native row is shown, the loading text hidden and the ad bound. On failure
        // the template is hidden and the loading text shown, while rel_native keeps its current
        // visibility.
        SmallBannerNativeAdLoader.loadAd(this, new SmallBannerNativeAdLoader.adCallback() {
            @Override
            public void adLoaded() {
                rel_native.setVisibility(View.VISIBLE);
                ads_loading_text.setVisibility(View.GONE);
                admob_native_template.setNativeAd(SmallBannerNativeAdLoader.AdmobNativeAd);
                admob_native_template.setVisibility(View.VISIBLE);

            }

            @Override
            public void adFaildToLoad() {
                admob_native_template.setVisibility(View.GONE);
                ads_loading_text.setVisibility(View.VISIBLE);
                Log.w("msg", "Banner Admob native Ad load failed ");
            }
        });
    }

}
