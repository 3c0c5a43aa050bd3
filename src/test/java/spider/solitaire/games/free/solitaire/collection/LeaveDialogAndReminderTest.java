/*
 * Robolectric tests for the back-key leave dialog and the daily reminder. back sends a back
 * key-down to MainActivity and returns the latest dialog. leaveDialog drives the dialog's buttons:
 * close, Rate with and without a resolvable web handler, and Exit. dailyReminder checks the
 * notification channels and the single 24-hour elapsed-realtime alarm set at start. It fires the
 * alarm while paused, expecting a notification that opens the splash and a new alarm, then sends
 * the same intent while resumed and expects no notification.
 */
package spider.solitaire.games.free.solitaire.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import spider.solitaire.games.free.solitaire.collection.data.Data;
import spider.solitaire.games.free.solitaire.collection.preference.PreferenceManager;
import spider.solitaire.games.free.solitaire.collection.prefix.LeaveDialogTemplateView;
import spider.solitaire.games.free.solitaire.collection.prefix.NativeTemplateStyle;

public class LeaveDialogAndReminderTest extends AppTestCase {

    private Dialog back(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs tasks that are already due without moving the clock, so work posted by onKeyDown
        // finishes before the latest dialog is read.
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    /** Back opens the leave dialog with the styled native ad; close dismisses, Exit finishes, Rate opens the store or the web page. */
    @Test
    public void leaveDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onKeyDown returns false for keys it leaves to the default handling.
        assertFalse("volume keys keep their default handling",
                main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        Dialog dialog = back(main);
        assertTrue(dialog.isShowing());
        LeaveDialogTemplateView template = dialog.findViewById(R.id.admob_native_template);
        assertEquals(View.VISIBLE, template.getVisibility());
        // Only the two text colors are set, so the checks isolate their effect on the primary and
        // cta views.
        NativeTemplateStyle styles = new NativeTemplateStyle();
        styles.primaryTextTypefaceColor = Color.RED;
        styles.callToActionTypefaceColor = Color.BLUE;
        template.setStyles(styles);
        assertEquals(Color.RED, ((TextView) template.findViewById(R.id.primary)).getCurrentTextColor());
        assertEquals(Color.BLUE, ((TextView) template.findViewById(R.id.cta)).getCurrentTextColor());
        dialog.findViewById(R.id.close_app_lay).performClick();
        assertFalse(dialog.isShowing());

        back(main).findViewById(R.id.button_rate).performClick();
        // Activity checking is off at this point, so Robolectric records any started intent and
        // the market link is the one taken.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        // With checkActivities on, starting an intent that nothing resolves throws, so the market
        // link fails and the dialog falls back to the web address.
        shadowOf(app).checkActivities(true);
        // A browser component with an http VIEW filter gives the fallback intent a target to
        // resolve to.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, http);
        back(main).findViewById(R.id.button_rate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());

        back(main).findViewById(R.id.button_exit).performClick();
        assertTrue(main.isFinishing());
    }

    /** Ad-free: the leave dialog has no ad area. */
    @Test
    public void leaveDialogWithoutAdWhenAdFree() {
        PreferenceManager.saveData(app, Data.is_remove_ads, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // admob_native_main_layout is the whole ad area; it is hidden because is_remove_ads was
        // saved before MainActivity was built.
        assertEquals(View.GONE, back(main).findViewById(R.id.admob_native_main_layout).getVisibility());
    }

    /** Channels and a 24 h alarm at start; the alarm posts the reminder only while the app is in the background. */
    @Test
    public void dailyReminder() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both channels must exist right after setup, before any notification has been posted.
        assertNotNull(notifications.getNotificationChannel("assassin_notification_default"));
        assertNotNull(notifications.getNotificationChannel("assassin_notification_default_nosound"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // 24 h is 24 × 3,600,000 = 86,400,000 ms; the 1 s tolerance absorbs the time between
        // scheduling the alarm and reading the clock here.
        assertEquals(SystemClock.elapsedRealtime() + 24 * 3600_000L, alarm.getTriggerAtMs(), 1000);
        // Exactly one alarm is scheduled, so starting the app adds no duplicates.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The saved intent targets NotificationPublisher and is reused below to trigger it by
        // broadcast.
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationPublisher.class.getName(), reminder.getComponent().getClassName());

        // While paused the app counts as in the background, so firing the alarm now posts the
        // reminder.
        main.pause();
        alarms.fireAlarm(alarm);
        idle(0);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(posted).getContentTitle());
        assertEquals("Play Now! Be the champion to win Solitaire!", shadowOf(posted).getContentText());
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // Firing reschedules: the next alarm is a new object, not the one that just fired.
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertTrue(next != null && next != alarm);

        // Cleared so that the count below sees only what the resumed case posts.
        notifications.cancelAll();
        main.resume();
        // Delivering the same intent while resumed must post nothing.
        app.sendBroadcast(reminder);
        idle(0);
        assertEquals(0, shadowOf(notifications).size());
    }
}
