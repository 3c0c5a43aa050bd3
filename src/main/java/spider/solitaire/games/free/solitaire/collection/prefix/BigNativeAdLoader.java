/*
 * Keeps one native ad in static fields that every screen shares. loadAd does nothing for ad-free
 * users, reports a cached ad straight to the callback, and otherwise requests one. A failed
 * request is retried once with a second unit ID by reLoadNativeAds, whose own failure is reported
 * through adFaildToLoad. reloadAds swaps a cached ad for a fresh request, and
 * LeaveDialogTemplateView calls it after destroying the ad it displayed.
 */
package spider.solitaire.games.free.solitaire.collection.prefix;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import spider.solitaire.games.free.solitaire.collection.data.Data;
import spider.solitaire.games.free.solitaire.collection.data.FireBaseAdmobID;

public class BigNativeAdLoader {
    public static NativeAd AdmobNativeAd;
    public static boolean isAdmobNativeAdLoaded = false;
    /**
     * Holds only the latest caller's callback; a request already in flight reports to whichever
     * callback is stored when it finishes.
     */
    public static adCallback mcallback;

    public static void loadAd(Context context, adCallback callback) {
        // For ad-free users neither callback method is ever called, so callers must not wait on
        // one.
        if (!Data.getIsAppAdFree(context)) {

            mcallback = callback;
            if (AdmobNativeAd == null) {
                loadNativeAds(context);
            } else {
                callback.adLoaded();
            }
        }
    }


    public static boolean isLoaded() {
        return AdmobNativeAd != null;
    }


    /**
     * Does nothing while no ad is cached, so it replaces a loaded ad rather than starting a first
     * load.
     */
    public static void reloadAds(Context context) {
        if (!Data.getIsAppAdFree(context)) {
            Log.w("msg","reloadAds== "+AdmobNativeAd);
            if (AdmobNativeAd != null) {
                // Destroyed and cleared before the new request, so isLoaded reports false until
                // the new ad arrives.
                AdmobNativeAd.destroy();
                AdmobNativeAd = null;
                loadNativeAds(context);
            }
        }
    }


    public static void loadNativeAds(final Context context) {
        String ADMOB_AD_UNIT_ID = FireBaseAdmobID.getAdmobNativeAds(context);
        AdLoader adLoader = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        isAdmobNativeAdLoaded = true;
                        AdmobNativeAd = nativeAd;

                        if (mcallback != null)
                            mcallback.adLoaded();
                    }

                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isAdmobNativeAdLoaded = false;
                        Log.w("msg","loadNativeAds-------"+loadAdError);

                        // The first failure is not reported to the callback; it starts one retry
                        // on the reload unit ID instead.
                        reLoadNativeAds(context);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Unlike isLoaded, this also needs the loaded flag, which a failed request clears without
     * clearing a cached ad.
     */
    public static boolean isreadytoshow() {
        return isAdmobNativeAdLoaded && (AdmobNativeAd != null);
    }


    public static void reLoadNativeAds(final Context context) {
        String ADMOB_AD_UNIT_ID = FireBaseAdmobID.getAdmobNativeAds_reloadAd(context);
        AdLoader adLoader = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        isAdmobNativeAdLoaded = true;
                        AdmobNativeAd = nativeAd;

                        if (mcallback != null)
                            mcallback.adLoaded();
                    }

                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No further retry follows; the chain ends here until loadAd or reloadAds
                        // is called again.
                        isAdmobNativeAdLoaded = false;
                        Log.w("msg","reload-------"+loadAdError);
                        if (mcallback != null)
                            mcallback.adFaildToLoad();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    public interface adCallback {

        void adLoaded();

        void adFaildToLoad();

    }

}
