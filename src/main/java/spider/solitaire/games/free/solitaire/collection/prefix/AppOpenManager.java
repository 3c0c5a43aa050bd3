package spider.solitaire.games.free.solitaire.collection.prefix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import spider.solitaire.games.free.solitaire.collection.SplashScreenActivity;
import spider.solitaire.games.free.solitaire.collection.data.Data;
import spider.solitaire.games.free.solitaire.collection.data.FireBaseAdmobID;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceKeys;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceManager;

/**
 * Keeps one app-open ad loaded and shows it when the app comes back to the foreground, i.e. when
 * the number of started activities goes from 0 to 1. It stays away while the splash handles its
 * own open ad, while another full-screen ad is up (IS_SHOW_OPENADS false) and when the app is ad
 * free. After an ad closes the next one is loaded.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private AppOpenAd appOpenAd;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    private int startedActivities = 0;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    /**
     * Requests an ad unless one is held or on its way, or the app is ad free.
     */
    public void fetchAd() {
        if (appOpenAd != null || isLoadingAd || Data.getIsAppAdFree(application)) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(application, FireBaseAdmobID.getAdmobOpen(application), new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        isLoadingAd = false;
                        appOpenAd = ad;
                        Log.w("msg", "AppOpenManager onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoadingAd = false;
                        Log.w("msg", "AppOpenManager onAdFailedToLoad " + loadAdError.getCode());
                    }
                });
    }

    /**
     * Shows the held ad on the given activity when nothing else stands in its way; with no ad
     * held, requests one for the next time.
     */
    public void showAdIfAvailable(final Activity activity) {
        if (isShowingAd || SplashScreenActivity.isSPlashAppOpen || Data.getIsAppAdFree(activity)
                // An absent value means no full-screen ad is up.
                || !PreferenceManager.getBooleanData(activity, PreferenceKeys.IS_SHOW_OPENADS, true)) {
            return;
        }
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                PreferenceManager.saveData(activity, PreferenceKeys.IS_SHOW_OPENADS, false);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.w("msg", "AppOpenManager onAdDismissedFullScreenContent");
                closed(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.w("msg", "AppOpenManager onAdFailedToShowFullScreenContent " + adError);
                closed(activity);
            }
        });
        isShowingAd = true;
        Log.w("msg", "AppOpenManager show");
        appOpenAd.show(activity);
    }

    private void closed(Activity activity) {
        appOpenAd = null;
        isShowingAd = false;
        PreferenceManager.saveData(activity, PreferenceKeys.IS_SHOW_OPENADS, true);
        fetchAd();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++startedActivities == 1) {
            showAdIfAvailable(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
