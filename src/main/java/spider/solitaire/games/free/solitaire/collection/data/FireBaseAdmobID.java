package spider.solitaire.games.free.solitaire.collection.data;

import android.content.Context;

/**
 * Ad unit ids as Remote Config holds them. The _reloadAd forms give the back_ unit used for the
 * one retry after a failed load.
 */
public class FireBaseAdmobID {

    public static String getAdmobOpen(Context context) {
        return Data.remoteConfig.getString(Data.admob_app_open);
    }

    public static String getAdmobOpen_reloadAd(Context context) {
        return Data.remoteConfig.getString(Data.back_admob_app_open);
    }

    public static String getAdmobNativeAds(Context context) {
        return Data.remoteConfig.getString(Data.admob_native);
    }

    public static String getAdmobNativeAds_reloadAd(Context context) {
        return Data.remoteConfig.getString(Data.back_admob_native);
    }

    /**
     * fromHint picks the splash-exit interstitial unit instead of the regular one.
     */
    public static String getAdmobInterstrial(Context context, boolean fromHint) {
        return Data.remoteConfig.getString(fromHint ? Data.admob_splash_exit_interstitial : Data.admob_interstitial);
    }

    public static String getAdmobInterstrial_reloadAd(Context context, boolean fromHint) {
        return Data.remoteConfig.getString(fromHint ? Data.back_admob_splash_exit_interstitial : Data.back_admob_interstitial);
    }

    public static String getAdmobBannerIds(Context context) {
        return Data.remoteConfig.getString(Data.admob_banner);
    }

    public static String getAdmobBannerIds_reloadAd(Context context) {
        return Data.remoteConfig.getString(Data.back_admob_banner);
    }
}
