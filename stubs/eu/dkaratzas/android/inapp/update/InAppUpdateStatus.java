/*
 * Small replacement for the android-inapp-update library (eu.dkaratzas), which is not served: the
 * latest update state Play reported, from an AppUpdateInfo or an InstallState, whichever came last.
 */
package eu.dkaratzas.android.inapp.update;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdateStatus {

    private int installStatus = InstallStatus.UNKNOWN;
    private int updateAvailability = UpdateAvailability.UNKNOWN;

    public void setAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        installStatus = appUpdateInfo.installStatus();
        updateAvailability = appUpdateInfo.updateAvailability();
    }

    public void setInstallState(InstallState installState) {
        installStatus = installState.installStatus();
    }

    /** A flexible update has been downloaded and waits for completeUpdate. */
    public boolean isDownloaded() {
        return installStatus == InstallStatus.DOWNLOADED;
    }

    @Override
    public String toString() {
        return "InAppUpdateStatus{installStatus=" + installStatus
                + ", updateAvailability=" + updateAvailability + "}";
    }
}
