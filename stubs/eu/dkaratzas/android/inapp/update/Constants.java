/*
 * Small replacement for the android-inapp-update library (eu.dkaratzas), which is not served: its
 * update modes and the error codes InAppUpdateManager reports.
 */
package eu.dkaratzas.android.inapp.update;

public class Constants {

    /** Reading the update info from Play failed. */
    public static final int UPDATE_ERROR_GET_APP_UPDATE_INFO_FAILED = 100;
    /** Starting the update flow failed. */
    public static final int UPDATE_ERROR_START_APP_UPDATE_FLOW_FAILED = 101;

    public enum UpdateMode {
        FLEXIBLE,
        IMMEDIATE
    }
}
