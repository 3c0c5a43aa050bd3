/*
 * Reads and writes typed values for the rest of the app; the interstitial loader, for one, stores
 * IS_SHOW_OPENADS here. Each call reopens the preferences through the context instead of caching
 * them. Each writer uses apply, so readers see the new value at once while the disk write finishes
 * in the background.
 */
package spider.solitaire.games.free.solitaire.collection.preference;

import android.content.Context;

import java.util.Set;

/**
 * Static helpers over the single SharedPreferences file named by THEME_PREFS, opened in private
 * mode. A null context makes readers return a default and writers do nothing.
 */
public class PreferenceManager {

    /**
     * Returns false for a missing key, a null context, or a read that throws, such as a key
     * holding a non-boolean value.
     */
    public static boolean getBooleanData(Context context, String key) {
        try {
            if (context != null)
                return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getBoolean(key, false);

        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static boolean getBooleanData(Context context, String key,boolean defval) {
        try {
            if (context != null)
                return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getBoolean(key, defval);

        } catch (Exception e) {
            // The null-context and exception paths return false, not defval, so
            // getBooleanData(ctx, k, true) with a null context yields false.
            return false;
        }
        return false;
    }


    /**
     * Returns 0 for a missing key, a null context or a failed read.
     */
    public static int getIntData(Context context, String key) {
        try {
            if (context != null)
                return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getInt(key, 0);

        } catch (Exception e) {
            return 0;
        }
        return 0;
    }
    public static int getIntData(Context context, String key, int defaultval) {
        try {
            if (context != null)
                return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getInt(key, defaultval);

        } catch (Exception e) {
            // As in the boolean overload, a null context or a throwing read returns 0 rather than
            // defaultval.
            return 0;
        }
        return 0;
    }

    public static String getStringData(Context context, String key) {
        if (context == null)
            return "";
        // key.matches treats the key as a regular expression, so for this plain key it means an
        // exact match, and a null key throws. Only this key's read is wrapped, so for any other
        // key a stored value of another type throws to the caller.
        if (key.matches(PreferenceKeys.APP_VERSION_CODE)) {
            try {
                return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getString(key, "");
            } catch (Exception e) {
                return "";
            }
        }
        return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
    public static String getStringData(Context context, String key, String defValue) {
        // Returns an empty string here, not defValue.
        if (context == null)
            return "";
        if (key.matches(PreferenceKeys.APP_VERSION_CODE)) {
            try {
                return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getString(key, defValue);
            } catch (Exception e) {
                return "";
            }
        }
        return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static Float getFloatData(Context context, String key, float val) {
        // Here a null context does return the caller's default, boxed as a Float.
        if (context == null)
            return val;
        if (key.matches(PreferenceKeys.APP_VERSION_CODE)) {
            try {

                return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getFloat(key, val);


            } catch (Exception e) {
                return val;
            }
        }

        return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getFloat(key, val);
    }

    public static void saveData(Context context, String key, String value) {
        if (context == null)
            return;
        context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();

    }

    /**
     * Stores setValue as a string set under key; read it back with getStringSet.
     */
    public static void setStringData(Context context, String key, Set<String> setValue) {
        if (context == null)
            return;
        context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).edit().putStringSet(key,setValue).apply();

    }

    public static Set<String> getStringSet(Context context, String key, Set<String> setValue) {
        if (context == null)
            return setValue;
        // The set returned for a stored key comes from SharedPreferences and must not be modified
        // by the caller.
        return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getStringSet(key,setValue);

    }

    /**
     * The overload is picked by the static type of value: saveData(ctx, k, 1) stores an int and
     * saveData(ctx, k, 1f) stores a float. Reading either one with the other type's getter throws.
     */
    public static void saveData(Context context, String key, int value) {
        if (context == null)
            return;

        context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();

    }

    public static void saveData(Context context, String key, boolean value) {
        if (context == null)
            return;

        context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();

    }
    public static void saveData(Context context, String key, float value) {
        if (context == null)
            return;

        context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).edit().putFloat(key, value).apply();

    }

}
