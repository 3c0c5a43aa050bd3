/*
 * Loads and shows one interstitial ad kept in static fields. loadAd requests an ad unless the app
 * is ad-free, and a failed request is retried once with a second unit ID. newshowAd shows a
 * progress dialog, shows the ad 300 ms later, and calls the newadfinish callback once the caller
 * may go on. That happens after the ad closes, after it fails to show, or at once when no ad is
 * ready. IS_SHOW_OPENADS is saved as false while the ad is on screen and true once it closes or
 * fails.
 */
package spider.solitaire.games.free.solitaire.collection.prefix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import spider.solitaire.games.free.solitaire.collection.data.Data;
import spider.solitaire.games.free.solitaire.collection.data.FireBaseAdmobID;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceKeys;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceManager;

public class DownloadClickIntAdLoader {
    public static InterstitialAd mAdmobInterstitialAd;
    /**
     * Set true only by a load callback and cleared on a failed load or when an ad starts showing;
     * newshowAd checks it first.
     */
    public static boolean isAdmobIntAdLoaded = false;

    /**
     * Static, so the full-screen callback and the delayed runnables reach whichever listener the
     * latest newshowAd stored.
     */
    public static newadfinish newmyadfinish;

    /**
     * Built on the activity passed to newshowAd and kept until destroyAd clears it.
     */
    public static ProgressDialog dialog;
    /**
     * Set true when newshowAd finds no ad and finishes at once; never reset in this class.
     */
    public static boolean adclose = false;
    /**
     * A copy of isAdmobIntAdLoaded, taken by each isAdLoaded call.
     */
    public static boolean AdmobIntAdLoaded;


    public static void loadAd(Context context, boolean fromHint) {
        if (!Data.getIsAppAdFree(context)) {
            loadAdmobInt(context, fromHint);
        }
    }

    /**
     * Reads the loaded flag and mirrors it into AdmobIntAdLoaded as a side effect.
     */
    public static boolean isAdLoaded(Context context) {
        if (isAdmobIntAdLoaded) {
            AdmobIntAdLoaded = true;
            return true;
        } else {
            AdmobIntAdLoaded = false;
            return false;
        }
    }


    // ---------------------------------------------------------------load-----------------------------------------------------------------------------------
    public static void loadAdmobInt(final Context context, final boolean fromHint) {
        // fromHint is passed through to pick the unit ID, and the retry below reuses it.
        String ADMOB_ID = FireBaseAdmobID.getAdmobInterstrial(context, fromHint);
        InterstitialAd.load(context, ADMOB_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mAdmobInterstitialAd = interstitialAd;
                isAdmobIntAdLoaded = true;
                Log.w("msg", "admob first onAdLoaded method   ");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                mAdmobInterstitialAd = null;
                isAdmobIntAdLoaded = false;
                Log.w("msg", "admob first  onAdFailedToLoad method   " + loadAdError.getCode());
                // Only the first failure retries; the retry's own failure ends the chain.
                reLoadAdmobInt(context, fromHint);
            }
        });
    }

    public static void reLoadAdmobInt(final Context context, final boolean fromHint) {
        String ADMOB_ID = FireBaseAdmobID.getAdmobInterstrial_reloadAd(context, fromHint);
        InterstitialAd.load(context, ADMOB_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mAdmobInterstitialAd = interstitialAd;
                isAdmobIntAdLoaded = true;
                Log.w("msg", "admob first onAdLoaded method 2  ");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                mAdmobInterstitialAd = null;
                isAdmobIntAdLoaded = false;
                // Nothing is notified, so a later newshowAd just calls newadfinished at once.
                Log.w("msg", "admob first  onAdFailedToLoad method 2  " + loadAdError.getCode());
            }
        });
    }

    // ---------------------------------------------------------------show----------------------------------------------------------------------------------
    public static void newshowAd(final Activity activity, newadfinish myadfinish) {

        // Stored first, so every path below, including the catch, can report to it; a second
        // newshowAd before the first ad closes replaces it.
        newmyadfinish = myadfinish;
        Log.w("msg", "is_ads_show_newshowAd-- " + isAdmobIntAdLoaded);
        try {
            if (isAdmobIntAdLoaded) {
                if (mAdmobInterstitialAd != null) {


                    // Showing the dialog needs a live activity window; if showing throws, the
                    // catch still calls newadfinished.
                    dialog = new ProgressDialog(activity);
                    dialog.setTitle("Loading Ads");
                    dialog.setMessage("Please Wait a while...");

                    dialog.show();
                    Handler handler = new Handler();
                    // The 300 ms pause lets the dialog appear before the ad; the ad is checked
                    // again because it may have been cleared during the wait.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (mAdmobInterstitialAd != null) {
                                // Set before show so the SDK reports every full-screen event for
                                // this ad to the handlers below.
                                mAdmobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.w("msg", "is_ads_show 1");


                                        newmyadfinish.newadfinished();

                                        if (dialog != null)
                                            dialog.dismiss();
                                        // Saved true after the ad closes, undoing the false saved
                                        // when it showed.
                                        PreferenceManager.saveData(activity, PreferenceKeys.IS_SHOW_OPENADS, true);

// will be called after ad closed

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.w("msg", "is_ads_show 2");
// will be called when ad fails to show


                                        if (dialog != null && dialog.isShowing())
                                            dialog.dismiss();


                                        // Also saved true, so a failed show leaves the flag as a
                                        // closed ad does.
                                        PreferenceManager.saveData(activity, PreferenceKeys.IS_SHOW_OPENADS, true);
                                        newmyadfinish.newadfinished();

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {


                                        // Cleared as soon as the ad shows, so the same
                                        // interstitial is never shown twice and isAdLoaded
                                        // reports none. No new ad is requested here; loadAd
                                        // has to be called again.
                                        mAdmobInterstitialAd = null;
                                        isAdmobIntAdLoaded = false;


                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }

                                        Log.w("msg", "is_ads_show 3");
// will be called after ad shows
                                        PreferenceManager.saveData(activity, PreferenceKeys.IS_SHOW_OPENADS, false);

                                    }


                                });
                                mAdmobInterstitialAd.show(activity);
                                Handler handler = new Handler();
                                // A 2000 ms fallback dismisses the dialog even if no show callback
                                // arrives. A BadTokenException from a window already gone, or a
                                // null dialog after destroyAd, is caught and logged.
                                handler.postDelayed(new Runnable() {


                                    public void run() {
                                        try {
                                            Log.w("msg", "dialog show 0 : ");
                                            Log.w("msg", "dialog show 1 : ");

                                            dialog.dismiss();
                                        } catch (WindowManager.BadTokenException we) {
                                            Log.w("msg", "dialog show we : " + we.getMessage());
                                        } catch (Exception e) {
                                            Log.w("msg", "dialog show e : " + e.getMessage());
                                        }

                                    }
                                }, 2000);

                            } else {


                                // Reached when the ad was cleared during the 300 ms wait: the
                                // dialog closes and the caller continues with no ad.
                                if (dialog != null && dialog.isShowing()) {

                                    dialog.dismiss();
                                }
                                newmyadfinish.newadfinished();

                            }
                        }
                    }, 300);


                } else {
                    // The flag is set but there is no ad object, so it finishes straight away
                    // without a dialog.
                    Log.w("msg", "is_ads_show 5");
                    adclose = true;
                    newmyadfinish.newadfinished();
                }
            } else {
                // No ad loaded: the caller continues at once.
                Log.w("msg", "is_ads_show 5");
                adclose = true;
                newmyadfinish.newadfinished();
            }
        } catch (Exception e) {
            // For example the dialog could not be shown; the caller still continues.
            newmyadfinish.newadfinished();
        }


    }

    /**
     * Dismisses the dialog while it is showing and drops it, so the static field keeps no
     * activity alive. The cached ad is kept.
     */
    public static void destroyAd() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    //call back after ad completed its work
    public interface newadfinish {
        /**
         * When no ad is ready this runs synchronously inside newshowAd, before it returns;
         * otherwise it runs later from the ad callbacks or the delayed runnable.
         */
        void newadfinished();
    }


}
