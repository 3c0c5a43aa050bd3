/*
 * Runs the app's start under Robolectric and prints what appears, second by second. It blocks the
 * review and update service binds and routes the billing bind to a PlayStoreBillingStandIn. It
 * starts InAppKeyServer for the run and launches the splash from a launcher intent. On each pass
 * it builds the activity started last, prints its visible texts and resource-named views, advances
 * the main looper one second and takes the next started activity.
 */
package spider.solitaire.games.free.solitaire.collection;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreBillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import inappkeyserver.InAppKeyServer;

/**
 * The README's start example, not a test: does the host's part under Robolectric (the application
 * is created from the manifest, the launcher starts the splash, the Play Store's services are the
 * stand-ins or absent), lets time pass and prints each screen that comes up and what it shows.
 * Run: mvn -B -o test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Unbindable actions make these two service binds fail at once, so the screens take their
        // paths for a missing service.
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        shadowOf(app).declareActionUnbindable("com.google.android.play.core.install.BIND_UPDATE_SERVICE");
        // A bind intent with this action and the com.android.vending package reaches the given
        // binder, so billing setup can complete inside the test.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), new PlayStoreBillingStandIn(app));
        // Started before any activity so the app can reach it during start; stopped in finally so
        // it ends even if a screen throws.
        InAppKeyServer.start(InAppKeyServer.DEFAULT_PORT, "stubs/inapp_keys.json");
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, SplashScreenActivity.class);
            // Eleven passes, seconds 0 to 10. The next started activity is read at the end of each
            // pass, so a screen started during pass n is built and printed on pass n+1.
            for (int second = 0; second <= 10; second++) {
                // The intent is null when nothing new was started in the last second; intents
                // without a component are skipped as well.
                if (launch != null && launch.getComponent() != null) {
                    // The class is loaded by name from the intent's component, so any activity the
                    // app starts can be built; asSubclass throws ClassCastException for a class
                    // that is not an Activity.
                    Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
                    Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
                    System.out.println("[" + second + " s] screen up: " + screen.getSimpleName());
                    print(activity.getWindow().getDecorView(), "    ");
                }
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                launch = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            InAppKeyServer.stop();
        }
    }

    /**
     * Walks the view tree depth-first with the same indent at every depth, skipping an invisible
     * view together with all its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // A TextView with text prints that text; any other view prints only when it has an app
        // resource id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\"");
        } else if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
