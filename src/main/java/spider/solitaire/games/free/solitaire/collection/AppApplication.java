/*
 * Sets up process-wide services when the application process starts. It registers for connectivity
 * changes, gives each non-main process its own WebView data directory, starts a Remote Config
 * fetch, and initializes the Mobile Ads SDK. When a fetch and activate succeeds,
 * checkValuesFromFireBase logs the fetched ad and app flags. If the is_enabled_sdkx flag is true,
 * it also initializes the GreedyGame SDK. Each time connectivity comes back,
 * initializeFirebaseConfig runs again, so the fetch and the SDK start-up can repeat within one
 * process. The static instance is assigned in onCreate, and getInstance returns null before that.
 */
package spider.solitaire.games.free.solitaire.collection;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.greedygame.core.AppConfig;
import com.greedygame.core.GreedyGameAds;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.util.Arrays;
import java.util.List;

import spider.solitaire.games.free.solitaire.collection.data.Data;
import spider.solitaire.games.free.solitaire.collection.prefix.AppOpenManager;

public class AppApplication extends MultiDexApplication implements InternetConnectivityListener {

    /**
     * Assigned in onCreate and never cleared, so getInstance returns null only before the
     * application has been created.
     */
    private static AppApplication mInstance;
    /**
     * Kept as a field so onLowMemory can unregister this same listener later.
     */
    private InternetAvailabilityChecker mInternetAvailabilityChecker;
    /**
     * Stays null when the app is marked ad-free, because it is only built in initializeMobileAds
     * after that check.
     */
    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        mInstance = this;
        // init must run before getInstance, which returns the shared checker that the listener is
        // then added to.
        InternetAvailabilityChecker.init(this);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        // WebView.setDataDirectorySuffix exists only from API 28. From that version WebView will
        // not share one data directory between processes, so any process other than the main one
        // gets a suffix named after itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // ---------------Firebase Values -----------------------------------------
        initializeFirebaseConfig();
        initializeMobileAds();
    }

    /**
     * Finds the current process name by matching this process's pid against the running app
     * processes. It returns null if the context is null or no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null)
            return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Called only after a successful fetchAndActivate. It logs every tracked key, then decides
     * from the is_enabled_sdkx flag whether to start GreedyGame.
     */
    private void checkValuesFromFireBase() {
        Log.w("msg", "firebase mApp admob_native== " + Data.remoteConfig.getString(Data.admob_native));
        Log.w("msg", "firebase mApp back_admob_native== " + Data.remoteConfig.getString(Data.back_admob_native));
        Log.w("msg", "firebase mApp admob_interestial== " + Data.remoteConfig.getString(Data.admob_interstitial));
        Log.w("msg", "firebase mApp back_admob_interestial== " + Data.remoteConfig.getString(Data.back_admob_interstitial));
        Log.w("msg", "firebase mApp admob_splash_exit_interstitial== " + Data.remoteConfig.getString(Data.admob_splash_exit_interstitial));
        Log.w("msg", "firebase mApp back_admob_splash_exit_interstitial== " + Data.remoteConfig.getString(Data.back_admob_splash_exit_interstitial));
        Log.w("msg", "firebase mApp admob_banner== " + Data.remoteConfig.getString(Data.admob_banner));
        Log.w("msg", "firebase mApp back_admob_banner== " + Data.remoteConfig.getString(Data.back_admob_banner));
        Log.w("msg", "firebase mApp admob_open_ads== " + Data.remoteConfig.getString(Data.admob_app_open));
        Log.w("msg", "firebase mApp admob back_open_ads== " + Data.remoteConfig.getString(Data.back_admob_app_open));
        Log.w("msg", "firebase mApp is_app_live== " + Data.remoteConfig.getString(Data.is_app_live));
        Log.w("msg", "firebase mApp app_redirect_package== " + Data.remoteConfig.getString(Data.app_redirect_package));
        Log.w("msg", "firebase mApp is_app_redirect_immediate== " + Data.remoteConfig.getString(Data.is_app_redirect_immediate));
        Log.w("msg", "firebase mApp Immediate_update_mode== " + Data.remoteConfig.getString(Data.Immediate_update_mode));
        Log.w("msg", "firebase mApp is_pro_app_enabled== " + Data.remoteConfig.getString(Data.is_pro_app_enabled));
        Log.w("msg", "firebase mApp is_five_btn_click_interstitial_enable== " + Data.remoteConfig.getString(Data.is_five_btn_click_interstitial_enable));
        Log.w("msg", "firebase mApp is_enabled_sdkx== " + Data.remoteConfig.getString(Data.is_enabled_sdkx));

        // Remote Config reads the string value as a boolean, so a missing or false-like value
        // leaves GreedyGame uninitialized.
        if (Data.remoteConfig.getBoolean(Data.is_enabled_sdkx)) {
            AppConfig config = new AppConfig.Builder(this).withAppId("YOUR_GREEDYGAME_APP_ID").enableInstallTracking(true).build();
            GreedyGameAds.initWith(config, null);
        }
    }

    /**
     * The lock only guards this read; the field itself is written once, in onCreate.
     */
    public static synchronized AppApplication getInstance() {
        return mInstance;
    }

    /**
     * Initialization is asynchronous and the completion callback is empty, so nothing here waits
     * for it. The request configuration that follows marks the listed devices to receive test ads.
     */
    private void initializeMobileAds() {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        List<String> testDeviceIds = Arrays.asList(
                "FC2DC1836A6806F542649DB7541AD97C",
                "60D726D74E0FC2C52C111CAFCAA22275",
                "3C7C9DFB8F5035E0DE7B2E2F60FC6D55",
                "F5172D92DF097E34E74713EAF10271D1",
                "3B52177A9DDA68967DA375D608798AF3",
                "58658B79AB48421160506DAD62EE4E9A",
                "4534FC6F15C4F1D6679CDBE8096A64E5");

        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        //----------------------------Initialize the app open ad -----------------------------------
        if (!Data.getIsAppAdFree(this)) {
            appOpenManager = new AppOpenManager(this);
        }
    }

    /**
     * Runs from onCreate and again on every reconnect. It applies defaults from the XML resource,
     * sets a minimum fetch interval of 0 so that every call fetches fresh values, and then runs
     * fetchAndActivate.
     */
    private void initializeFirebaseConfig() {
        FirebaseApp.initializeApp(this);
        //Get token
        FirebaseInstanceId.getInstance().getToken();
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // A cache expiration of 0 seconds makes this fetch ignore any cached values, whatever
        // their age.
        mFirebaseRemoteConfig.fetch(0);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The task succeeds when the fetch completes without error; its Boolean result says only
        // whether new values were activated.
        Task<Boolean> task = mFirebaseRemoteConfig.fetchAndActivate();
        task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                Log.w("msg", "firbase onComplete--");
                // A failed fetch logs only the completion line, and the defaults or previously
                // activated values remain in effect.
                if (task.isSuccessful()) {
                    Log.w("msg", "firbase active--");
                    // After config data is successfully fetched, it must be activated before newly
                    // fetched values are returned.
                    mFirebaseRemoteConfig.activate();
                    checkValuesFromFireBase();
                }
            }
        });
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        Log.w("msg", "onInternetConnectivityChanged: " + isConnected);
        if (isConnected) {
            initializeFirebaseConfig();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // After this, no further connectivity callbacks arrive in this process, because this file
        // never registers the listener again.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

}
