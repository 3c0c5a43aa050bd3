/*
 * Process-wide singleton, created lazily under the class lock, that holds the main activity so
 * other components can check its state.
 */
package spider.solitaire.games.free.solitaire.collection;

public class AppManager {

    /**
     * NotificationPublisher reads this field; while it is null, the app is treated as not being in
     * the foreground.
     */
    public MainActivity appActivity;
    private static AppManager _instance = null;

    public static AppManager getInstance() {
        synchronized (AppManager.class) {
            if (_instance == null) {
                _instance = new AppManager();
            }
            return _instance;
        }
    }
}
