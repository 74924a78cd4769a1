/*
 * Tests DesHexCipher and the remote config flow that fills FeatureConfig and AdConfig. served
 * reads config.json from StandInServer.DATA and picks this package's entry for the channel
 * "official". Its sections b and c are what FeatureConfig and AdConfig are expected to hold.
 * Launching AppActivity starts the fetch, and FetchConfigTask.invoke runs it directly. The channel
 * comes from the UMENG_CHANNEL meta-data, which a test edits in place. Both configs are singletons
 * shared across tests, so each test sets them itself before asserting.
 */
package com.wellenex.skin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellenex.app.des.DesHexCipher;
import com.wellenex.skin.config.record.AdType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.utils.CommonNewPrefManager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Await;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private static final AdType INTERSTITIAL = AdType.Interstitial.INSTANCE;

    @BeforeClass
    public static void server() {
        // Started once for the whole class rather than before each test.
        StandInServer.start();
    }

    /** The stand-in's config for this app on its channel "official". */
    private static JsonObject served() throws IOException {
        return JsonParser.parseString(Files.readString(new File(StandInServer.DATA, "config.json").toPath()))
                .getAsJsonObject().getAsJsonObject("com.tormeren.kxszjl").getAsJsonObject("official");
    }

    @Test
    public void cipherGivesBackTheTextChineseIncluded() {
        String text = "{\"title\":\"春日皮肤\",\"n\":1}";
        String hex = DesHexCipher.INSTANCE.encryptToHex(text);
        // The hex is lowercase and a whole number of 16-digit groups, one 8-byte DES block each;
        // the hex itself is the failure message.
        assertTrue(hex, hex.matches("([0-9a-f]{16})+"));
        assertEquals(text, DesHexCipher.INSTANCE.decryptFromHex(hex));
    }

    @Test
    public void launchFetchesTheConfigAndAppliesSectionsBAndC() throws IOException {
        // Both configs are emptied so that the wait below can only end through a fetch.
        FeatureConfig.INSTANCE.update(new JsonObject());
        AdConfig.INSTANCE.update(new JsonObject());
        assertFalse(AdConfig.INSTANCE.isEnabled(INTERSTITIAL)); // a kind that the config doesn't name is off
        CommonNewPrefManager.INSTANCE.setAppFirstInstall(false);

        Robolectric.buildActivity(AppActivity.class).setup();
        // The fetch ends some time after launch, so the test waits until the interstitial kind
        // turns on.
        Await.until(() -> AdConfig.INSTANCE.isEnabled(INTERSTITIAL));
        assertEquals(served().get("b"), FeatureConfig.INSTANCE.getConfig());
        List<StandInServer.Request> requests = StandInServer.received("/config");
        // The last /config request carries bundle, version, osVersion, brand and channel as query
        // parameters.
        assertEquals("bundle=com.tormeren.kxszjl&version=1.0.0&osVersion=" + Build.VERSION.RELEASE
                + "&brand=" + Build.BRAND + "&channel=official", requests.get(requests.size() - 1).uri.getQuery());
    }

    @Test
    public void blankOrGarbledBodyLeavesBothConfigsAsTheyWere() throws IOException {
        JsonObject served = served();
        FeatureConfig.INSTANCE.update(served.getAsJsonObject("b"));
        AdConfig.INSTANCE.update(served.getAsJsonObject("c"));
        Application app = RuntimeEnvironment.getApplication();
        // The installed package's meta-data bundle is changed in place, so the next fetch reads
        // the changed channel.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;

        metaData.putString("UMENG_CHANNEL", "unknown"); // nothing configured: an empty body
        FetchConfigTask.INSTANCE.invoke();
        metaData.remove("UMENG_CHANNEL"); // no channel: the server's 400 text, which is no hex
        FetchConfigTask.INSTANCE.invoke();

        List<StandInServer.Request> requests = StandInServer.received("/config");
        assertTrue(requests.stream().anyMatch(r -> r.uri.getQuery().endsWith("&channel=unknown")));
        // With the key removed, the channel parameter is sent with no value and no equals sign.
        assertTrue(requests.stream().anyMatch(r -> r.uri.getQuery().endsWith("&channel")));
        // Neither the empty body nor the non-hex body replaced the configs set at the start of the
        // test.
        assertEquals(served.get("b"), FeatureConfig.INSTANCE.getConfig());
        assertTrue(AdConfig.INSTANCE.isEnabled(INTERSTITIAL));
    }
}
