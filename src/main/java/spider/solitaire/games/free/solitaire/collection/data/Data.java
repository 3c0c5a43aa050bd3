/*
 * Holds the Remote Config instance and the parameter names read from it, the preference key for
 * the ad-free flag, the subscription defaults, and device checks used across the app. Other
 * classes read Remote Config through remoteConfig with these constants. For example,
 * FireBaseAdmobID pairs each ad key with its back_ key. The ad-free check reads the is_remove_ads
 * preference through PreferenceManager.
 */
package spider.solitaire.games.free.solitaire.collection.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;

import spider.solitaire.games.free.solitaire.collection.preference.PreferenceManager;

/**
 * Remote Config keys and the app-wide checks that read them or the device state.
 */
public class Data {

    /**
     * Taken once when the class loads and shared by every reader. Values reflect whatever was last
     * fetched and activated on this instance, so each key string below must match the remote
     * parameter name exactly.
     */
    public static FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    // ---------------------------------------------------------------Remote Config keys---------------
    public static final String admob_native = "admob_native";
    /**
     * Each back_ key names the fallback unit for the key listed just above it.
     */
    public static final String back_admob_native = "back_admob_native";
    public static final String admob_interstitial = "admob_interstitial";
    public static final String back_admob_interstitial = "back_admob_interstitial";
    public static final String admob_splash_exit_interstitial = "admob_splash_exit_interstitial";
    public static final String back_admob_splash_exit_interstitial = "back_admob_splash_exit_interstitial";
    public static final String admob_banner = "admob_banner";
    public static final String back_admob_banner = "back_admob_banner";
    public static final String admob_app_open = "admob_app_open";
    public static final String back_admob_app_open = "back_admob_app_open";
    public static final String is_app_live = "is_app_live";
    public static final String app_redirect_package = "app_redirect_package";
    public static final String is_app_redirect_immediate = "is_app_redirect_immediate";
    public static final String Immediate_update_mode = "Immediate_update_mode";
    public static final String is_pro_app_enabled = "is_pro_app_enabled";
    public static final String is_five_btn_click_interstitial_enable = "is_five_btn_click_interstitial_enable";
    public static final String is_enabled_sdkx = "is_enabled_sdkx";
    public static final String is_splash_interstitial_enable = "is_splash_interstitial_enable";
    public static final String home_banner_type = "home_banner_type";
    public static final String is_home_banner_enable = "is_home_banner_enable";
    public static final String hide_navigation_view_enabled = "hide_navigation_view_enabled";

    // ---------------------------------------------------------------Preference keys------------------
    public static final String is_remove_ads = "is_remove_ads";

    // ---------------------------------------------------------------In-app subscription---------------
    /** Placeholder: the real key comes from the Play Console and is never shipped here. */
    public static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /** The subscription SKU used when the key server gives none. */
    public static final String start_like_pro = "start_like_pro";

    /**
     * True once the is_remove_ads preference holds true. AppOpenManager checks it before it loads
     * or shows an ad.
     */
    public static boolean getIsAppAdFree(Context context) {
        return PreferenceManager.getBooleanData(context, is_remove_ads);
    }

    /**
     * Returns false when the connectivity service is missing, when there is no active network, or
     * when the active one is not yet connected. It checks only for a link, not that a server can
     * be reached.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, so the manager is checked before it is used.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the Play Store installed this app. */
    public static boolean verifyInstallerId(Context context) {
        // The installer name is null for an app that was not installed through a store, which
        // makes the result false.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // Only these two installer package names count. Any other installer, or none, gives false.
        return installer != null && Arrays.asList("com.android.vending", "com.google.android.feedback").contains(installer);
    }
}
