/*
 * Tests, under Robolectric, the device-data upload that DataCollectUtils posts to the
 * StandInServer's /device/upload path. Each test first counts the uploads the server already
 * holds. nextUpload then waits for exactly one more, URL-decodes its body and parses it as a JSON
 * object, and keys builds the expected field names. The cases cover an upload started by launching
 * AppActivity, no upload without a user id, a missing a18 when the query-id call throws, an empty
 * a6 when the serial is refused, and the host that CLData picks in each environment.
 */
package org.cocos2dx.javascript.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.dratetia.support.clutils.utils.DeviceUuidFactory;
import com.dratetia.support.data.CLData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.api.ApiGame;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;

import standin.Await;
import standin.GameApiHandlers;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DataCollectUtilsTest {
    /**
     * Path whose received requests the tests count and read back as uploads.
     */
    private static final String UPLOAD = "/device/upload";

    @BeforeClass
    public static void server() {
        // Started once for the class; tests compare counts against a baseline taken before they
        // act, so requests recorded earlier do not matter.
        StandInServer.start();
    }

    @Before
    public void device() {
        // A fixed ANDROID_ID before each test lets the a8 field be checked against a known value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "6a1d");
    }

    /** Waits for the next upload after the first {@code before} ones and returns its JSON. */
    private static JsonObject nextUpload(int before) {
        // Await.until keeps running the main looper while it polls, so work the upload posts back
        // to the main thread can finish; it fails after ten seconds.
        Await.until(() -> StandInServer.received(UPLOAD).size() > before);
        List<StandInServer.Request> uploads = StandInServer.received(UPLOAD);
        // Exactly one new upload is allowed, so a duplicate post fails here.
        assertEquals(before + 1, uploads.size());
        String body = new String(uploads.get(before).body, StandardCharsets.UTF_8);
        // For example, with before at 2 this reads the third recorded request; its body arrives
        // URL-encoded and is decoded before JSON parsing.
        return JsonParser.parseString(URLDecoder.decode(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Set<String> keys(int... numbers) {
        // keys(1, 3) gives {a1, a3}. Set equality ignores order, and the sorted set makes failure
        // messages easy to read.
        Set<String> keys = new TreeSet<>();
        for (int n : numbers) {
            keys.add("a" + n);
        }
        return keys;
    }

    @Test
    public void startUpWithAUserIdPostsTheDeviceDataThatTheServerStores() {
        // The first-install flag is cleared and a user id set before the activity starts, so
        // startup reaches the upload.
        CommonNewPrefManager.INSTANCE.setAppFirstInstall(false);
        CommonNewPrefManager.INSTANCE.setUid("u6");
        // Baseline, so nextUpload picks out the request this startup makes.
        int before = StandInServer.received(UPLOAD).size();
        Robolectric.buildActivity(AppActivity.class).setup();

        JsonObject sent = nextUpload(before);
        // Nineteen keys, a1 to a20 without a19; any extra or missing field fails.
        assertEquals(keys(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 20), sent.keySet());
        Context context = RuntimeEnvironment.getApplication();
        String deviceId = DeviceUuidFactory.getIns(context).getDeviceUuid().toString();
        assertEquals(deviceId, sent.get("a1").getAsString());
        assertEquals("Android", sent.get("a2").getAsString());
        assertEquals(Build.MODEL, sent.get("a4").getAsString());
        assertEquals("6a1d", sent.get("a8").getAsString());
        android.util.DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // a7 is height, then width, joined by '*'. For example, heightPixels 800 and widthPixels
        // 480 give "800*480".
        assertEquals(screen.heightPixels + "*" + screen.widthPixels, sent.get("a7").getAsString());
        assertFalse(sent.get("a18").getAsString().isEmpty());
        assertFalse(sent.get("a20").getAsString().isEmpty());
        // The server stores the posted data under the device id, and reading it back must give the
        // same object that was sent.
        assertEquals(sent, GameApiHandlers.device(deviceId));
    }

    @Test
    public void withoutAUserIdNothingIsPosted() throws InterruptedException {
        int before = StandInServer.received(UPLOAD).size();
        // A null uid and, below, a whitespace-only uid must both count as having no user id.
        CommonNewPrefManager.INSTANCE.setUid(null);
        DataCollectUtils.INSTANCE.uploadData();
        CommonNewPrefManager.INSTANCE.setUid("  ");
        DataCollectUtils.INSTANCE.uploadData();
        // With no upload to wait for, a fixed pause gives any background post time to arrive
        // before the count is compared.
        Thread.sleep(1000);
        assertEquals(before, StandInServer.received(UPLOAD).size());
    }

    @Test
    public void whenTheQueryIdCallThrowsTheDataGoWithoutA18() {
        // without the app key the query id call throws
        Context context = RuntimeEnvironment.getApplication();
        // The shadow's package info is mutable, so removing a key here changes what the app later
        // reads from its manifest metadata.
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        metaData.remove("APP_KEY");
        CommonNewPrefManager.INSTANCE.setUid("u6");
        int before = StandInServer.received(UPLOAD).size();
        DataCollectUtils.INSTANCE.uploadData();

        JsonObject sent = nextUpload(before);
        // The same keys as a full upload except a18, so the failed query-id call does not stop the
        // upload.
        assertEquals(keys(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 20), sent.keySet());
    }

    /** A device from Android 10 on, where only privileged apps may read the serial. */
    @Implements(Build.class)
    public static class ShadowSerialRefused extends ShadowBuild {
        @Implementation
        protected static String getSerial() {
            // Thrown on every call, as getSerial does for an app without privilege.
            throw new SecurityException("not privileged");
        }
    }

    @Test
    @Config(shadows = ShadowSerialRefused.class)
    public void aRefusedSerialLeavesA6EmptyAndTheDataStillGo() {
        // With READ_PHONE_STATE granted, the refusal comes from getSerial throwing and not from a
        // missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CommonNewPrefManager.INSTANCE.setUid("u6");
        int before = StandInServer.received(UPLOAD).size();
        DataCollectUtils.INSTANCE.uploadData();
        // a6 is still sent, as an empty string.
        assertEquals("", nextUpload(before).get("a6").getAsString());
    }

    @Test
    public void clDataTakesTheTestHostOnlyInTheTestEnvironment() {
        // setTestEnvironment is a static switch, and create reads it when each service is built,
        // so each assertion builds a new one.
        CLData.setTestEnvironment(false);
        assertEquals("game.example", CLData.create(ApiGame.class).uploadUserInfo("x").request().url().host());
        CLData.setTestEnvironment(true);
        assertEquals("game-test.example", CLData.create(ApiGame.class).uploadUserInfo("x").request().url().host());
        // The test host is reached over plain http.
        assertTrue(CLData.create(ApiGame.class).uploadUserInfo("x").request().url().toString().startsWith("http:"));
    }
}
