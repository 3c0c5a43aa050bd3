/*
 * Names of the analytics events for the subscription screen, one for each outcome: privacy policy,
 * fail, successful, trial and skip. Callers pass these strings as event names, so changing a value
 * changes the name later events are logged under.
 */
package spider.solitaire.games.free.solitaire.collection.firebaseanalytics;

/**
 * Analytics event names logged by the subscription screen.
 */
public class Firebase_Analytics {

    public static final String SubScriptionScreen_privacy_policy = "SubScriptionScreen_privacy_policy";
    public static final String SubScriptionScreen_fail = "SubScriptionScreen_fail";
    public static final String SubScriptionScreen_successful = "SubScriptionScreen_successful";
    public static final String SubScriptionScreen_trial = "SubScriptionScreen_trial";
    public static final String SubScriptionScreen_skip = "SubScriptionScreen_skip";
}
