/*
 * Checks for a newer app version at most once per interval chosen by the server and shows the
 * update dialog from the response. checkApp compares the current time with the next-check time
 * stored in CommonNewPrefManager; when it is due, it queries UpdateChecker with the device UUID,
 * and the callback shows the dialog and stores the next time. getNewerApkPackageName reads a
 * downloaded APK and returns its package name only when its versionCode is higher than the
 * installed one.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.dratetia.support.clupdate.UpdateCallback;
import com.dratetia.support.clupdate.UpdateChecker;
import com.dratetia.support.clupdate.UpdateResponse;
import com.dratetia.support.clutils.utils.DeviceUuidFactory;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.cocos2dx.javascript.widget.dialog.UpdateAppDialog;

public final class UpdateAppManager {
    private UpdateAppManager() {
    }
    public static final UpdateAppManager INSTANCE = new UpdateAppManager();

    public final void checkApp(final FragmentActivity activity) {
        long nextCheckTime = CommonNewPrefManager.INSTANCE.getAppUpdateTime();
        // With the default stored value 0, the first check always runs.
        if (System.currentTimeMillis() - nextCheckTime > 0) {
            DeviceUuidFactory factory = DeviceUuidFactory.getIns(activity);
            UpdateChecker.checkUpdate(activity, factory.getDeviceUuid().toString(), new UpdateCallback() {
                @Override
                public void onUpdateReturned(UpdateResponse updateResponse) {
                    showUpdateDialog(updateResponse, activity);
                    //记录时间
                    CommonNewPrefManager.INSTANCE.setAppUpdateTime(System.currentTimeMillis() + updateResponse.delaySeconds * 1000L);
                }
            });
        }
    }


    public final void showUpdateDialog(UpdateResponse updateResponse, FragmentActivity activity) {
        // Passes true as the first argument and copies forceUpdate, releaseLink and promptContent
        // from the response unchanged.
        UpdateAppDialog updateAppDialog = UpdateAppDialog.newInstance(true, updateResponse.forceUpdate, updateResponse.releaseLink, updateResponse.promptContent);
        updateAppDialog.show(activity.getSupportFragmentManager());
    }

    public final String getNewerApkPackageName(Context context, String apkPath) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = OkDownloadProvider.context.getPackageManager();
        String packageName = "";
        PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageArchiveInfo != null) {
            // Returns an empty string when the archive cannot be parsed or its versionCode is not
            // higher, e.g. 11 against an installed 11; looking up the own package may throw the
            // declared NameNotFoundException.
            if (packageArchiveInfo.versionCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode) {
                packageName = packageArchiveInfo.applicationInfo.packageName;
            }
        }
        return packageName;

    }
}
