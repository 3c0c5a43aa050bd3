package spider.solitaire.games.free.solitaire.collection.preference;

import android.content.Context;

import java.util.Set;

/**
 * Static helpers over the single SharedPreferences file named by THEME_PREFS, opened in private
 * mode. A null context makes readers return a default and writers do nothing.
 */
public class PreferenceManager {

    /**
     * Returns false when the key is absent, when the context is null, or when the read throws, for
     * example if the key holds a non-boolean value.
     */
    public static boolean getBooleanData(Context context, String ADS_STATUS) {
        try {
            if (context != null)
                return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getBoolean(ADS_STATUS, false);

        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * defval is used only when the key is absent. A null context or a failed read returns false
     * instead.
     */
    public static boolean getBooleanData(Context context, String ADS_STATUS,boolean defval) {
        try {
            if (context != null)
                return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getBoolean(ADS_STATUS, defval);

        } catch (Exception e) {
            return false;
        }
        return false;
    }


    public static int getIntData(Context context, String theme_number) {
        try {
            if (context != null)
                return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getInt(theme_number, 0);

        } catch (Exception e) {
            return 0;
        }
        return 0;
    }
    /**
     * defaultval covers only an absent key. A null context or an exception returns 0.
     */
    public static int getIntData(Context context, String theme_number, int defaultval) {
        try {
            if (context != null)
                return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getInt(theme_number, defaultval);

        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    public static String getStringData(Context context, String key) {
        if (context == null)
            return "";
        // matches() treats its argument as a regex. This key has no metacharacters, so only the
        // exact key app_version_code gets the catch. Reads of any other key are not guarded here.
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
        // A null context returns an empty string, not defValue.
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

    public static Float getFloatData(Context context, String str, float val) {
        if (context == null)
            return val;
        if (str.matches(PreferenceKeys.APP_VERSION_CODE)) {
            try {

                return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getFloat(str, val);


            } catch (Exception e) {
                return val;
            }
        }

        return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getFloat(str, val);
    }

    public static void saveData(Context context, String vName, String vCode) {
        if (context == null)
            return;
        // apply() writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).edit().putString(vName, vCode).apply();

    }

    public static void setStringData(Context context, String key, Set<String> setValue) {
        if (context == null)
            return;
        context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).edit().putStringSet(key,setValue).apply();

    }

    public static Set<String> getStringSet(Context context, String key, Set<String> setValue) {
        if (context == null)
            return setValue;
        return context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).getStringSet(key,setValue);

    }

    public static void saveData(Context context, String vName, int vCode) {
        if (context == null)
            return;

        context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).edit().putInt(vName, vCode).apply();

    }

    public static void saveData(Context context, String vName, boolean vCode) {
        if (context == null)
            return;

        context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).edit().putBoolean(vName, vCode).apply();

    }
    public static void saveData(Context context, String vName, float vCode) {
        if (context == null)
            return;

        context.getSharedPreferences(PreferenceKeys.THEME_PREFS, Context.MODE_PRIVATE).edit().putFloat(vName, vCode).apply();

    }

}
