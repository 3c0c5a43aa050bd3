/*
 * Small replacement for the android-inapp-update library (eu.dkaratzas), which is not served: hands
 * on to Play Core's appupdate API (update info, the update flow for result, the install-state
 * listener in flexible mode, completeUpdate) and reports status and errors to the handler.
 */
package eu.dkaratzas.android.inapp.update;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdateManager {

    public interface InAppUpdateHandler {
        void onInAppUpdateError(int code, Throwable error);

        void onInAppUpdateStatus(InAppUpdateStatus status);
    }

    private final Activity activity;
    private final int requestCode;
    private final AppUpdateManager appUpdateManager;
    private final InAppUpdateStatus status = new InAppUpdateStatus();
    private boolean resumeUpdates = true;
    private Constants.UpdateMode mode = Constants.UpdateMode.FLEXIBLE;
    private String snackBarMessage = "An update has just been downloaded.";
    private String snackBarAction = "RESTART";
    private boolean useCustomNotification;
    private InAppUpdateHandler handler;

    /** Flexible mode: every install state goes to the handler; a finished download is announced. */
    private final InstallStateUpdatedListener installStateListener = state -> {
        status.setInstallState(state);
        reportStatus();
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            announceDownloaded();
        }
    };

    private InAppUpdateManager(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        appUpdateManager = AppUpdateManagerFactory.create(activity);
    }

    /** The update flow's result comes back to the activity's onActivityResult with requestCode. */
    public static InAppUpdateManager Builder(Activity activity, int requestCode) {
        return new InAppUpdateManager(activity, requestCode);
    }

    /** Resume an immediate update that Play reports as still in progress. */
    public InAppUpdateManager resumeUpdates(boolean resumeUpdates) {
        this.resumeUpdates = resumeUpdates;
        return this;
    }

    public InAppUpdateManager mode(Constants.UpdateMode mode) {
        this.mode = mode;
        return this;
    }

    public InAppUpdateManager snackBarMessage(String snackBarMessage) {
        this.snackBarMessage = snackBarMessage;
        return this;
    }

    public InAppUpdateManager snackBarAction(String snackBarAction) {
        this.snackBarAction = snackBarAction;
        return this;
    }

    /** True: the app announces a finished download itself (from the handler) instead of our snackbar. */
    public InAppUpdateManager useCustomNotification(boolean useCustomNotification) {
        this.useCustomNotification = useCustomNotification;
        return this;
    }

    public InAppUpdateManager handler(InAppUpdateHandler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Asks Play for the update info: a flexible update already downloaded is announced, an
     * available update of the chosen type is started, a stalled immediate one resumed. The status
     * goes to the handler; failing to read the info goes to onInAppUpdateError.
     */
    public void checkForAppUpdate() {
        if (mode == Constants.UpdateMode.FLEXIBLE) {
            appUpdateManager.registerListener(installStateListener);
        }
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(info -> {
                    status.setAppUpdateInfo(info);
                    int availability = info.updateAvailability();
                    if (mode == Constants.UpdateMode.FLEXIBLE && info.installStatus() == InstallStatus.DOWNLOADED) {
                        announceDownloaded();
                    } else if (availability == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(updateType())) {
                        startUpdate(info);
                    } else if (resumeUpdates && mode == Constants.UpdateMode.IMMEDIATE
                            && availability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        startUpdate(info);
                    }
                    reportStatus();
                })
                .addOnFailureListener(e -> reportError(Constants.UPDATE_ERROR_GET_APP_UPDATE_INFO_FAILED, e));
    }

    /** Installs a downloaded flexible update (the app restarts). */
    public void completeUpdate() {
        appUpdateManager.completeUpdate();
    }

    private int updateType() {
        return mode == Constants.UpdateMode.IMMEDIATE ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;
    }

    private void startUpdate(AppUpdateInfo info) {
        try {
            appUpdateManager.startUpdateFlowForResult(info, updateType(), activity, requestCode);
        } catch (IntentSender.SendIntentException e) {
            reportError(Constants.UPDATE_ERROR_START_APP_UPDATE_FLOW_FAILED, e);
        }
    }

    private void announceDownloaded() {
        if (!useCustomNotification) {
            Snackbar.make(activity.findViewById(android.R.id.content), snackBarMessage, Snackbar.LENGTH_INDEFINITE)
                    .setAction(snackBarAction, v -> completeUpdate())
                    .show();
        }
    }

    private void reportStatus() {
        if (handler != null) {
            handler.onInAppUpdateStatus(status);
        }
    }

    private void reportError(int code, Throwable error) {
        if (handler != null) {
            handler.onInAppUpdateError(code, error);
        }
    }
}
