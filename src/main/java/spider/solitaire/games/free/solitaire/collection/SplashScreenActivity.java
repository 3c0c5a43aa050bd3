/*
 * Shows the splash screen, may start in-app billing setup, and then moves on to the next screen
 * through goHome. When ads are not turned off, loadADsandStart requests an app open ad and
 * preloads other ads, while a delayed runnable waits as a fallback. A loaded open ad is shown by
 * showAdIfAvailable, and dismissing it calls goHome. The isOpenAd flag links the ad callbacks to
 * the timer, and the static isCheckUpdate flag stops an ad from showing once the splash has moved
 * on or been backed out of. Billing setup runs alongside and stores its results in preferences,
 * which goHome reads to choose between the subscription intro and the main screen.
 */
package spider.solitaire.games.free.solitaire.collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import spider.solitaire.games.free.solitaire.collection.data.Data;
import spider.solitaire.games.free.solitaire.collection.data.FireBaseAdmobID;
import spider.solitaire.games.free.solitaire.collection.inappsubscription.IabBroadcastReceiver;
import spider.solitaire.games.free.solitaire.collection.inappsubscription.IabHelper;
import spider.solitaire.games.free.solitaire.collection.inappsubscription.IabResult;
import spider.solitaire.games.free.solitaire.collection.inappsubscription.Inventory;
import spider.solitaire.games.free.solitaire.collection.inappsubscription.Purchase;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceKeys;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceManager;
import spider.solitaire.games.free.solitaire.collection.prefix.BigNativeAdLoader;
import spider.solitaire.games.free.solitaire.collection.prefix.DownloadClickIntAdLoader;

/**
 * Implements the broadcast listener so that receivedBroadcast can re-query the inventory when
 * purchases change while the splash is alive.
 */
public class SplashScreenActivity extends Activity implements
        IabBroadcastReceiver.IabBroadcastListener {
    Handler handler;
    /**
     * Public and static, so it holds the state of the most recent splash instance. It is true
     * while an open ad request is in flight or an ad is on screen. goHome, a dismissal, a show
     * failure and a second load failure clear it.
     */
    public static boolean isSPlashAppOpen = false;

    Runnable netRunnable;
    ProgressBar splash_progress;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Reset on every create and set by goHome and Back; while true, showAdIfAvailable will not show
     * the ad.
     */
    public static boolean isCheckUpdate = false;
    /**
     * Static fields are shared by all instances, so each create with the pro flag on replaces the
     * helper from an earlier splash.
     */
    static IabHelper mHelper;
    static IabBroadcastReceiver mBroadcastReceiver;
    private boolean mAutoRenewEnabled;
    /**
     * Set from Data.verifyInstallerId. goHome only offers the subscription intro when this is
     * true.
     */
    boolean is_downloaded_from_playstore = false;

    private AppOpenAd appOpenAd = null;
    /**
     * Becomes true when an ad shows, is dismissed, or a no-ad path has already gone home. While it
     * stays false, the 5-second fallback is still allowed to navigate.
     */
    private boolean isOpenAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        // Reset so that a new splash can show its ad even if an earlier instance set the flag when
        // it left.
        isCheckUpdate = false;

        PreferenceManager.saveData(SplashScreenActivity.this,"startcounter",0);
        is_downloaded_from_playstore = Data.verifyInstallerId(this);
        splash_progress = findViewById(R.id.splash_progress);

        // A failure in the Facebook SDK call is swallowed so that it cannot stop the splash from
        // loading.
        try {
            FacebookSdk.setAutoLogAppEventsEnabled(true);
        } catch (Exception e) {
        }

        // Billing setup is asynchronous. goHome reads the setup-failed and is_remove_ads
        // preferences, which may still hold values from an earlier launch if setup has not
        // finished yet.
        if (Data.remoteConfig.getBoolean(Data.is_pro_app_enabled)) {
            initInAppPurchase(SplashScreenActivity.this);
        }

        // Ad-free users go home at once with no ad requests and no timer. checkValuesFromFireBase
        // still runs afterwards, because finish does not end this method.
        if (!Data.getIsAppAdFree(this)) {
            loadADsandStart();
        } else {
            goHome("appadfree");
        }
        checkValuesFromFireBase();
    }

    private void loadADsandStart() {
        if (Data.isNetworkAvailable(this)) {
            // loadOpenAd checks the network again. If the connection dropped since the check
            // above, it goes home immediately.
            loadOpenAd();
            loadAds();
            // isOpenAd turns true once an ad is shown or dismissed or the no-ad path has gone
            // home, so this timer only navigates when none of those happened within 5000 ms.
            // Kept in handler and netRunnable, like the no-network post, so onBackPressed can cancel it.
            handler = new Handler();
            // Fall through to the home screen if no open ad has shown within 5 seconds.
            handler.postDelayed(netRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.w("msg", "Splash Handler isOpenAd : " + isOpenAd);
                    if (!isOpenAd) {
                        Log.w("msg", "Splash Handler after 5 sec== " + isOpenAd);
                        goHome("openadloaddelay");
                    }
                }
            }, 5000);
        } else {
            // With no network, no ads are requested; the splash waits 1500 ms and then goes home.
            handler = new Handler();
            netRunnable = new Runnable() {
                @Override
                public void run() {
                    goHome("netnotavailable");
                }
            };
            handler.postDelayed(netRunnable, 1500);
        }
    }

    /**
     * This is the first open ad attempt. On failure it tries once more through reLoadOpenAd with a
     * different ad unit ID, and no further attempts follow.
     */
    private void loadOpenAd() {
        // Create a new ad request.
        if (Data.isNetworkAvailable(SplashScreenActivity.this)) {

            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {


                        /**
                         * Called when an app open ad has loaded.
                         *
                         * @param ad the loaded app open ad.
                         */
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {


                            // Storing the ad is what makes isAdAvailable return true for the
                            // showAdIfAvailable call below.
                            appOpenAd = ad;

                            System.out.println("LOAD OPEN AD");
                            Log.w("msg", "admob open ad splash onAppOpenAdLoaded== ");
                            Log.w("msg", "sdk 30  splash onAppOpenAdLoaded== ");
                            isSPlashAppOpen = true;
                            showAdIfAvailable();
                        }

                        /**
                         * Called when an app open ad has failed to load.
                         *
                         * @param loadAdError the error.
                         */
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            System.out.println("ERROR OPEN AD");
                            Log.w("msg", "sdk 30  splash onAppOpenAdFailedToLoad== " + loadAdError);
                            // Leaving isOpenAd false keeps the 5-second fallback armed while the
                            // second request runs.
                            isOpenAd = false;
                            reLoadOpenAd();
                        }
                    };
            // Set before the load is issued so the flag reads true while the request is in flight.
            isSPlashAppOpen = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    SplashScreenActivity.this, FireBaseAdmobID.getAdmobOpen(SplashScreenActivity.this), request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } else {
            // Marked true before going home so that no fallback can trigger a second goHome.
            isOpenAd = true;
            Log.w("msg", "sdk 30  splash openAd load else == ");
            goHome("netnotavailablefromopenad");
        }

    }

    /**
     * This is the second and last attempt. Its failure callback does not navigate. With isOpenAd
     * false, the 5-second runnable started in loadADsandStart is what leaves the splash.
     */
    private void reLoadOpenAd() {
        // Create a new ad request.
        if (Data.isNetworkAvailable(SplashScreenActivity.this)) {

            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {


                        @Override
                        public void onAdLoaded(AppOpenAd ad) {


                            appOpenAd = ad;

                            System.out.println("LOAD OPEN AD");
                            Log.w("msg", "admob open ad splash onAppOpenAdLoaded== ");
                            Log.w("msg", "sdk 30  splash onAppOpenAdLoaded== ");
                            isSPlashAppOpen = true;
                            showAdIfAvailable();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            System.out.println("ERROR OPEN AD");
                            Log.w("msg", "sdk 30  splash onAppOpenAdFailedToLoad== " + loadAdError.getCode());
                            isSPlashAppOpen = false;
                            isOpenAd = false;
                            PreferenceManager.saveData(SplashScreenActivity.this, "OPENAD", false);
                        }
                    };
            isSPlashAppOpen = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    SplashScreenActivity.this, FireBaseAdmobID.getAdmobOpen_reloadAd(SplashScreenActivity.this), request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } else {
            isOpenAd = true;
            Log.w("msg", "sdk 30  splash openAd load else == ");
            goHome("netnotavailablefromreloadopenad");
        }

    }


    /**
     * Only a non-null reference counts. The reference is cleared on dismissal and is never set
     * back to null after a failure to show.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * Shows the app open ad.
     */
    public void showAdIfAvailable() {
        // Only show the ad if one is loaded and it has not been shown already.
        if (isAdAvailable()) {
            Log.w("msg", "sdk 30  splash openAd load done == ");
            // These callbacks decide how the splash ends once the ad is presented: the dismissal
            // goes home, and a show failure leaves that to the timer.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.w("msg", "admob open ad  splash onAdDismissedFullScreenContent== ");
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // Setting isOpenAd before goHome means a timer that fires later will
                            // not navigate a second time.
                            isOpenAd = true;
                            isSPlashAppOpen = false;
                            Log.w("msg", "sdk 30  splash openAd load done  dismiss== ");
                            PreferenceManager.saveData(SplashScreenActivity.this, PreferenceKeys.IS_SHOW_OPENADS, true);
                            goHome("openaddismissed");
                        }


                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Marking the ad as handled when it appears stops the 5-second timer
                            // from leaving the splash while the ad is on screen. The dismissal
                            // callback takes over navigation.
                            isOpenAd = true;
                            isSPlashAppOpen = true;
                            PreferenceManager.saveData(SplashScreenActivity.this, PreferenceKeys.IS_SHOW_OPENADS, false);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.w("msg", "admob open ad splash adError== " + adError);

                            Log.w("msg", "sdk 30  splash openAd load done  error== ");
                            // isOpenAd is reset to false so the pending 5-second runnable still
                            // sends the user home after a failed show.
                            isSPlashAppOpen = false;
                            isOpenAd = false;
                            PreferenceManager.saveData(SplashScreenActivity.this, PreferenceKeys.IS_SHOW_OPENADS, true);


                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

            Log.w("msg", "OpenAD== " + isCheckUpdate);
            isSPlashAppOpen = true;
            // IS_SHOW_OPENADS is written false while a full-screen ad is on screen and true after
            // a dismiss or show failure; an absent value means no ad is up. While another ad is
            // up, nothing is shown and the 5-second timer is what leaves the splash.
            if (PreferenceManager.getBooleanData(this, PreferenceKeys.IS_SHOW_OPENADS, true)) {
                // Example: if the ad loads at 6 s, the 5-second timer has already called goHome
                // and set isCheckUpdate. The ad is then stored but not shown.
                if (!isCheckUpdate)
                    appOpenAd.show(SplashScreenActivity.this);
            }

        } else {


            // Without a stored ad, the splash goes home at once and sets isOpenAd so the timer
            // does not navigate a second time.
            Log.w("msg", "sdk 30  splash openAd load done  else== ");
            isSPlashAppOpen = false;
            isOpenAd = true;
            goHome("openadshownotavialable");
        }
    }

    /**
     * Preloads an interstitial (only when online and not already loaded) and native ads (whenever
     * they are not loaded) for later screens. Nothing here waits on these results.
     */
    private void loadAds() {

        if (Data.isNetworkAvailable(SplashScreenActivity.this) && !DownloadClickIntAdLoader.isAdLoaded(SplashScreenActivity.this)) {
            DownloadClickIntAdLoader.loadAd(this, false);
        }
        if (!BigNativeAdLoader.isLoaded()) {
            BigNativeAdLoader.loadNativeAds(this);
        }
    }

    /**
     * Example: with the pro flag on, network up, setup not marked failed, is_remove_ads false and
     * a verified installer, the user goes to SubScriptionIntroActivity. If any one of these
     * conditions fails, MainActivity opens instead. finish closes the splash on every branch.
     */
    public void goHome(String msg) {
        Log.w("msg", "Splash goHome== " + msg);
        // Set first so that an open ad arriving after this point is not shown over the next
        // screen.
        isCheckUpdate = true;
        isSPlashAppOpen = false;


        if (Data.remoteConfig.getBoolean(Data.is_pro_app_enabled)) {
            // A stored setup failure skips the intro, so users whose billing could not start are
            // sent straight to the main screen.
            if (Data.isNetworkAvailable(this) && (!PreferenceManager.getBooleanData(SplashScreenActivity.this, PreferenceKeys.in_app_subscription_setup_failed))) {
                if (!PreferenceManager.getBooleanData(SplashScreenActivity.this, Data.is_remove_ads) && is_downloaded_from_playstore) {
                    startActivity(new Intent(this, SubScriptionIntroActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();

                } else {
                    startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();

                }
            } else {
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        } else {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();

        }


    }



    /**
     * Only writes the current remote config values to the log. Nothing here changes state or
     * navigation.
     */
    private void checkValuesFromFireBase() {
        Log.w("msg", "firebase admob_native== " + Data.remoteConfig.getString(Data.admob_native));
        Log.w("msg", "firebase back_admob_native== " + Data.remoteConfig.getString(Data.back_admob_native));
        Log.w("msg", "firebase admob_interestial== " + Data.remoteConfig.getString(Data.admob_interstitial));
        Log.w("msg", "firebase back_admob_interestial== " + Data.remoteConfig.getString(Data.back_admob_interstitial));
        Log.w("msg", "firebase admob_interestialhint== " + Data.remoteConfig.getString(Data.admob_splash_exit_interstitial));
        Log.w("msg", "firebase back_admob_interestialhint== " + Data.remoteConfig.getString(Data.back_admob_splash_exit_interstitial));
        Log.w("msg", "firebase admob_banner== " + Data.remoteConfig.getString(Data.admob_banner));
        Log.w("msg", "firebase back_admob_banner== " + Data.remoteConfig.getString(Data.back_admob_banner));

        Log.w("msg", "firebase admob_open_ads== " + Data.remoteConfig.getString(Data.admob_app_open));
        Log.w("msg", "firebase admob back_open_ads== " + Data.remoteConfig.getString(Data.back_admob_app_open));

        Log.w("msg", "firebase is_app_live== " + Data.remoteConfig.getString(Data.is_app_live));
        Log.w("msg", "firebase app_redirect_package== " + Data.remoteConfig.getString(Data.app_redirect_package));
        Log.w("msg", "firebase is_app_redirect_immediate== " + Data.remoteConfig.getString(Data.is_app_redirect_immediate));
        Log.w("msg", "firebase Immediate_update_mode== " + Data.remoteConfig.getString(Data.Immediate_update_mode));
        Log.w("msg", "firebase is_pro_app_enabled== " + Data.remoteConfig.getString(Data.is_pro_app_enabled));
        Log.w("msg", "firebase is_five_btn_click_interstitial_enable== " + Data.remoteConfig.getString(Data.is_five_btn_click_interstitial_enable));
        Log.w("msg", "firebase is_enabled_sdkx== " + Data.remoteConfig.getString(Data.is_enabled_sdkx));
        Log.w("msg", "firebase is_splash_interstitial_enable== " + Data.remoteConfig.getBoolean(Data.is_splash_interstitial_enable));
        Log.w("msg", "firebase home_banner_type== " + Data.remoteConfig.getString(Data.home_banner_type));
        Log.w("msg", "firebase is_home_banner_enable== " + Data.remoteConfig.getBoolean(Data.is_home_banner_enable));

    }

    @Override
    public void onBackPressed() {
        // handler is null when the ad-free path skipped loadADsandStart. The catch absorbs the
        // resulting exception.
        try {
            // handler holds the pending 1.5 s or 5 s post to goHome. Cancelling it, and marking
            // the splash as moved on so a later-loaded open ad is not shown, keeps goHome from
            // starting a new screen after the user has backed out.
            handler.removeCallbacks(netRunnable);
        } catch (Exception e) {

        }
        isCheckUpdate = true;
        super.onBackPressed();
    }

    /**
     * Setup runs asynchronously. A failure stores the setup-failed flag and stops there. A success
     * clears the flag, registers for purchase update broadcasts on the given context, and then
     * queries the inventory. Exceptions during registration or the query are swallowed.
     */
    public void initInAppPurchase(Context context) {
        if (context != null) {
            mHelper = new IabHelper(context, Data.base64EncodedPublicKey, SplashScreenActivity.this);
            mHelper.enableDebugLogging(true);
            mHelper.startSetup(
                    new IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(IabResult result) {
                            Log.w("msg", "Splash onIabSetupFinished." + result.isSuccess());
                            if (!result.isSuccess()) {
                                PreferenceManager.saveData(SplashScreenActivity.this, PreferenceKeys.in_app_subscription_setup_failed, true);
                                Log.w("msg", "in_app_subscription_setup_failed Splash onIabSetupFinished11."+ PreferenceManager.getBooleanData(SplashScreenActivity.this,PreferenceKeys.in_app_subscription_setup_failed));
                                return;
                            }
                            Log.w("msg", "in_app_subscription_setup_failed Splash onIabSetupFinished."+ PreferenceManager.getBooleanData(SplashScreenActivity.this,PreferenceKeys.in_app_subscription_setup_failed));
                            PreferenceManager.saveData(SplashScreenActivity.this, PreferenceKeys.in_app_subscription_setup_failed, false);
                            // Stops if the shared helper was cleared before setup finished.
                            if (mHelper == null) return;
                            try {
                                mBroadcastReceiver = new IabBroadcastReceiver(SplashScreenActivity.this);
                                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                                // Registered on the passed context, which onDestroy later
                                // unregisters through the activity itself.
                                context.registerReceiver(mBroadcastReceiver, broadcastFilter);
                                Log.w("msg", "Splash Setup successful. Querying inventory.");
                                mHelper.queryInventoryAsync(mGotInventoryListener);
                            } catch (Exception e) {

                            }

                        }
                    });
        }
    }

    // Listener that's called when we finish querying the items we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after each inventory query, both the first one after setup and any one triggered by
        // a purchase update broadcast.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            Log.w("msg", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            Log.w("msg", "Splash Query inventory was successful.");

            // Ads stay removed only while the subscription is auto-renewing.
            Purchase start_like_pro_purchase = inventory.getPurchase(PreferenceManager.getStringData(SplashScreenActivity.this, PreferenceKeys.start_like_pro));

            // Example: a stored subscription that is found and still renewing gives true. A
            // renewal that was turned off, or a purchase that is not found, gives false, and ads
            // come back on the next launch.
            if (start_like_pro_purchase != null && start_like_pro_purchase.isAutoRenewing()) {
                mAutoRenewEnabled = true;
            } else {
                mAutoRenewEnabled = false;
            }
            Log.w("msg", "Splash Setup mAutoRenewEnabled." + mAutoRenewEnabled);
            // goHome reads this value to decide whether the subscription intro is still offered.
            PreferenceManager.saveData(SplashScreenActivity.this, Data.is_remove_ads, mAutoRenewEnabled);
        }
    };

    /**
     * Reached through mBroadcastReceiver, which is registered only after a successful setup. Any
     * exception from the query is swallowed.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.w("msg", "Splash Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (Exception e) {

        }
    }

    /**
     * The receiver field is static, so it can still hold an earlier instance's receiver.
     * unregisterReceiver throws when the receiver is not registered with this context, and the
     * catch absorbs that.
     */
    @Override
    public void onDestroy() {
        try {

            if (mBroadcastReceiver != null) {
                unregisterReceiver(mBroadcastReceiver);
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }
}
