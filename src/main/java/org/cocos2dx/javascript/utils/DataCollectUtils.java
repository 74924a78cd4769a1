/*
 * Gathers device and system properties into a JSON object with short keys, then sends it
 * URL-encoded through the uploadUserInfo call of ApiGame. uploadData is the entry point: it does
 * nothing until a user id is stored, then runs buildSystemParamsToUpload on a new thread. That
 * method fills most fields synchronously and asks Main.getQueryID for an id, whose listener adds
 * it under a18 and uploads; if that call throws, the data goes up without it. Upload errors are
 * swallowed, so callers never learn whether sending worked.
 */
package org.cocos2dx.javascript.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;
import cn.tongdun.android.shell.FMAgent;

import com.dratetia.support.data.CLData;
import com.dratetia.support.device.DeviceInfoUtils;
import com.dratetia.support.clutils.utils.AndroidUtils;
import com.dratetia.support.clutils.utils.DeviceUuidFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.cocos2dx.javascript.CustomApplication;
import org.cocos2dx.javascript.api.ApiGame;

/**
 * 上传全部可收集的设备信息
 */
public final class DataCollectUtils {

    private DataCollectUtils() {
    }

    public static final DataCollectUtils INSTANCE = new DataCollectUtils();

    private static final Gson gson = new Gson();

    @WorkerThread
    final void buildSystemParamsToUpload() {
        final Context context = CustomApplication.getAppContext();
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("a1", DeviceUuidFactory.getIns(context).getDeviceUuid().toString());//设备id
        jsonObject.addProperty("a2", "Android");//系统
        jsonObject.addProperty("a3", Build.VERSION.RELEASE);//版本号
        jsonObject.addProperty("a4", Build.MODEL);//型号
        jsonObject.addProperty("a5", Build.BRAND);//品牌
        jsonObject.addProperty("a6", getDeviceSerial(context));//硬件序列号
        jsonObject.addProperty("a7", context.getResources().getDisplayMetrics().heightPixels +
                "*" + context.getResources().getDisplayMetrics().widthPixels);//分辨率
        jsonObject.addProperty("a8", AndroidUtils.getAndroidId(context));
        String a9 = AndroidUtils.getWifiMacAddress(context);
        // The MAC text passes through StringConfusionKt.confusionConvert before it is stored, and
        // a missing MAC is sent as an empty string rather than left out.
        String confusedA9 = a9 != null ? StringConfusionKt.confusionConvert(a9) : null;
        jsonObject.addProperty("a9", confusedA9 == null ? "" : confusedA9);
        jsonObject.addProperty("a10", AndroidUtils.getNetworkOperatorName(context));
        // a11 and a12 carry the raw getprop output text, not booleans, and are empty strings when
        // the property cannot be read.
        jsonObject.addProperty("a11", isSecure());
        jsonObject.addProperty("a12", isDebuggable());
        jsonObject.addProperty("a13", DeviceInfoUtils.getTotalMemory(context));
        jsonObject.addProperty("a14", DeviceInfoUtils.getTotalStorage(context));
        jsonObject.addProperty("a15", DeviceInfoUtils.getSupportedAbis(context));
        jsonObject.addProperty("a16", AndroidUtils.getLanguageTag(context));
        jsonObject.addProperty("a17", AndroidUtils.getTimeZoneId(context));
        jsonObject.addProperty("a20", FMAgent.onEvent(context));
        //获取qid
        Throwable failure = null;
        try {
            // On success the upload happens only inside the listener, so if handler is never
            // called nothing is sent.
            Main.getQueryID(context, AndroidUtils.getAppKey(context), "dataCollect",
                    1, new Listener() {
                        @Override
                        public final void handler(String s) {
                            //把 qid 添加到 jsonObject 里
                            jsonObject.addProperty("a18", s);
                            doUploadData(jsonObject);
                        }
                    });
        } catch (Throwable th) {
            failure = th;
        }
        // without a query id the collected data is uploaded right away
        if (failure != null) {
            INSTANCE.doUploadData(jsonObject);
        }
    }

    /**
     * 直接上传设备数据
     *
     * @param jsonObject 含设备信息的json对象
     */
    @WorkerThread
    private final void doUploadData(JsonObject jsonObject) {
        try {
            // Gson turns the object into JSON text, URLEncoder encodes it as UTF-8, and execute()
            // sends the request synchronously, which is why callers are kept off the main thread.
            CLData.create(ApiGame.class).uploadUserInfo(URLEncoder.encode(gson.toJson(
                    jsonObject), "UTF-8")).execute();
        } catch (Throwable th) {
            // upload failures are ignored
        }
    }

    private final String isDebuggable() {
        return getProp("ro.debuggable");
    }

    private final String isSecure() {
        return getProp("ro.secure");
    }

    /**
     * Returns an empty string on Oreo and later when READ_PHONE_STATE is not granted or getSerial
     * throws; older releases read Build.SERIAL directly.
     */
    private final String getDeviceSerial(Context context) {
        String deviceSerial = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                try {
                    deviceSerial = Build.getSerial();
                } catch (SecurityException e) {
                    // from Android 10 only privileged apps may read it
                }
            }
        } else {
            deviceSerial = Build.SERIAL;
        }
        return deviceSerial;
    }

    /**
     * 读取系统属性的第一行输出，失败时返回空串
     */
    private final String getProp(String str) {
        try {
            // Runs the getprop shell command for one property; only the first output line is read,
            // and destroy in finally ends the process whether reading worked or not.
            Process process = Runtime.getRuntime().exec("getprop " + str);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192)) {
                String firstLine = reader.readLine();
                return firstLine != null ? firstLine : "";
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public final void uploadData() {
        final String uid = CommonNewPrefManager.INSTANCE.getUid();
        // A null, empty or whitespace-only id such as "  " stops here, so nothing is collected
        // before CommonNewPrefManager.setUid has stored a user id.
        if (uid == null || uid.trim().isEmpty()) {
            return;
        }
        // Each call starts its own thread, so repeated calls run separate collections and uploads.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                DataCollectUtils.INSTANCE.buildSystemParamsToUpload();
            }
        }).start();
    }
}
