/*
 * Requests one native ad through the Google Mobile Ads AdLoader and, on success, stores it in a
 * public static field before telling the caller. loadAd starts with the main native unit and the
 * retry flag set. load builds the loader, and its failure listener calls load again with the
 * reload unit and the flag cleared, so at most two requests run, one after the other. The stored
 * ad is shared by the whole process, and each success overwrites it.
 */
package spider.solitaire.games.free.solitaire.collection.prefix;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;

import spider.solitaire.games.free.solitaire.collection.data.FireBaseAdmobID;

/**
 * Loads the native ad for the home screen's small banner into a static field. Like
 * BigNativeAdLoader, a failed load retries once with the reload unit, and only that second
 * failure reaches the callback.
 */
public class SmallBannerNativeAdLoader {
    /**
     * Null until a load succeeds, then replaced by every later success; AppTestCase sets it back
     * to null before each test.
     */
    public static NativeAd AdmobNativeAd;

    public static void loadAd(Context context, adCallback callback) {
        load(context, FireBaseAdmobID.getAdmobNativeAds(context), true, callback);
    }

    /**
     * Both listeners capture retry. It ends the recursion, so a failure of the reload unit goes to
     * adFaildToLoad instead of starting a third request.
     */
    private static void load(final Context context, String adUnitId, final boolean retry, final adCallback callback) {
        new AdLoader.Builder(context, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Stored before adLoaded runs, so the callback can already read
                        // AdmobNativeAd.
                        AdmobNativeAd = nativeAd;
                        callback.adLoaded();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.w("msg", "small banner native onAdFailedToLoad retry=" + retry + " " + loadAdError.getCode());
                        if (retry) {
                            load(context, FireBaseAdmobID.getAdmobNativeAds_reloadAd(context), false, callback);
                        } else {
                            callback.adFaildToLoad();
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * adLoaded runs when either unit succeeds; adFaildToLoad runs only after the main and reload
     * units have both failed.
     */
    public interface adCallback {

        void adLoaded();

        void adFaildToLoad();

    }
}
