/*
 * Holds the string keys the app stores preferences under, plus THEME_PREFS, which
 * PreferenceManager uses as the name of its preferences file rather than as a key.
 */
package spider.solitaire.games.free.solitaire.collection.preference;

public class PreferenceKeys {


    public static String VERSION_CODE = "version_code";
    public static String Subscription_price = "Subscription_price";
    public static String start_like_pro = "start_like_pro";
    public static String THEME_PREFS = "THEME_PREFS";
    public static String APP_PKG_NAME = "app_pkg_name";
    public static String APP_VERSION_CODE = "app_version_code";
    /**
     * Saved false while an interstitial is on screen and true after it closes or fails to show.
     */
    public static String IS_SHOW_OPENADS = "IS_SHOW_OPENADS";
    public static String inAppSubscriptionenabled="inAppSubscriptionenabled";
    public static String in_app_subscription_setup_failed="in_app_subscription_setup_failed";

}
