/*
 * Posts a reminder notification when the broadcast arrives and the main activity is absent or not
 * in the foreground. If the screen is off, it first wakes the device briefly. The title, body and
 * channel come from the intent extras, and tapping the notification opens SplashScreenActivity
 * with the push key. Each posted notification schedules the next one a day later, which forms a
 * daily chain.
 */
package spider.solitaire.games.free.solitaire.collection;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class NotificationPublisher extends BroadcastReceiver {

    public static String NOTIFICATION_KEY = "notification_key";
    public static String NOTIFICATION_BODY_KEY = "notification_body_key";
    public static String NOTIFICATION_SILENT_KEY = "notification_silent_key";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.w("msg", "NotificationPublisher onReceive");

        // When the activity is in the foreground, nothing is posted or rescheduled, so the daily
        // chain ends at this point.
        if (AppManager.getInstance().appActivity == null || !AppManager.getInstance().appActivity.mIsInForegroundMode) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // isInteractive is available above API 20, and the isScreenOn check covers older
            // devices.
            if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && !pm.isInteractive()) || !pm.isScreenOn()) {
                //Screen is off
                PowerManager.WakeLock mWakeLock = pm.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "NotificationPublisher:MyLock");
                // Each lock is acquired with a 3000 ms timeout, so it releases itself without an
                // explicit release call.
                mWakeLock.acquire(3 * 1000);
                PowerManager.WakeLock mCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotificationPublisher:MyCpuLock");
                mCpuWakeLock.acquire(3 * 1000);
            }

            String pushkey = intent.getStringExtra(NotificationPublisher.NOTIFICATION_KEY);
            String body = intent.getStringExtra(NotificationPublisher.NOTIFICATION_BODY_KEY);
            boolean isSilentNotification = intent.getBooleanExtra(NotificationPublisher.NOTIFICATION_SILENT_KEY, false);

            Intent intentMain = new Intent(context, SplashScreenActivity.class);
            intentMain.putExtra("pushkey", pushkey);

            // Silent notifications go to the no-sound channel. From API 26 onward, the channel
            // settings decide sound and vibration.
            NotificationCompat.Builder mCompatBuilder = new NotificationCompat.Builder(context, isSilentNotification ? "assassin_notification_default_nosound" : "assassin_notification_default");
            mCompatBuilder.setContentTitle(context.getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(body))
                    .setContentText(body)
                    .setContentIntent(PendingIntent.getActivity(context, 0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // Before API 26 there are no channels, so sound and vibration are set through
            // defaults; silent notifications keep only the lights.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //Don't vibrate if nosound notification
                if (isSilentNotification) {
                    mCompatBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                } else {
                    mCompatBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                }
            }

            mCompatBuilder.setSmallIcon(R.drawable.bell);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is the pushkey hash, so a repeated key replaces the notification
            // already shown. A missing extra gives a null pushkey here.
            mNotificationManager.notify(pushkey.hashCode(), mCompatBuilder.build());

            // The delay is in seconds: 24 × 60 × 60 = 86400, one day.
            MainActivity.scheduleNotification(context, "Play Now! Be the champion to win Solitaire!", 24 * 60 * 60);
        }

    }

}
