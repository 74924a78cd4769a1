package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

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
        if (System.currentTimeMillis() - nextCheckTime > 0) {
            DeviceUuidFactory factory = DeviceUuidFactory.getIns(activity);
            UpdateChecker.checkUpdate(activity, factory.getDeviceUuid().toString(), new UpdateCallback() {
                @Override
                public void onUpdateReturned(UpdateResponse updateResponse) {
                    UpdateAppManager.INSTANCE.showUpdateDialog(updateResponse, activity);
                    int defaultTime = Integer.valueOf(updateResponse.delaySeconds);
                    //记录时间
                    CommonNewPrefManager.INSTANCE.setAppUpdateTime(System.currentTimeMillis() + (long) defaultTime * 1000);
                }
            });
        }
    }


    public final void showUpdateDialog(UpdateResponse updateResponse, FragmentActivity activity) {
        UpdateAppDialog updateAppDialog = UpdateAppDialog.Companion.newInstance(true, updateResponse.forceUpdate, updateResponse.releaseLink, updateResponse.promptContent);
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        updateAppDialog.show(supportFragmentManager);
    }

    public final String getNewerApkPackageName(Context context, String apkPath) throws PackageManager.NameNotFoundException {
        Context context2 = OkDownloadProvider.context;
        PackageManager mPackageManager = context2.getPackageManager();
        String packageName = "";
        PackageInfo packageArchiveInfo = mPackageManager.getPackageArchiveInfo(apkPath, 1);
        if (packageArchiveInfo != null) {
            ApplicationInfo appInfo = packageArchiveInfo.applicationInfo;
            String str = appInfo.packageName;
            if (packageArchiveInfo.versionCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode) {
                packageName = str;
            }
        }
        return packageName;

    }
}
