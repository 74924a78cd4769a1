/*
 * Runs once per process, before any activity. It stores itself for the static getters, passes the
 * test_environment resource flag to each library's own switch, and registers the courier client
 * and app constant before starting the modules. It then sets up the ad manager and Fresco.
 * getAppContext depends on onCreate having run, since app is null until then.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.branonex.adstatistic.AdStatistic;
import cn.branonex.adstatistic.AdStatisticConfig;

import com.dratetia.support.ad.AdConfig;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.sigmob.SigmobAdProvider;
import com.dratetia.support.clupdate.UpdateChecker;
import com.dratetia.support.clutils.utils.AndroidUtils;
import com.dratetia.support.clutils.utils.DebugUtils;
import com.dratetia.support.courier.AppConstant;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.data.CLData;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.wellenex.app.des.DesHexCipher;
import com.wellenex.skin.AppEnvironment;

import kotlin.Unit;

import org.cocos2dx.javascript.utils.CommonNewPrefManager;


/** The app's Application: holds the instance that the app's helpers reach statically, and inits each part. */
public class CustomApplication extends Application {
    private static CustomApplication app;

    public static Application getApp() {
        return app;
    }

    public static Context getAppContext() {
        return app.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so anything reached from the init steps below can already use getApp or
        // getAppContext.
        app = this;
        boolean testEnvironment = getResources().getBoolean(R.bool.test_environment); // each part's own switch gets it
        AppEnvironment.INSTANCE.setTestEnvironment(testEnvironment);
        AppEnvironment.INSTANCE.setContext(this);
        // A method reference rather than a value: AdPlacements calls it on each getInterstitialId,
        // so the zone follows whatever key the ad statistics hold at that moment.
        AppEnvironment.INSTANCE.setAdPlacements(new AppEnvironment.AdPlacements(AdTjHelper.INSTANCE::getInterstitialAdId));
        // the detailed ad reports are for the players whose uid the remote config names
        AppEnvironment.INSTANCE.setPlayerUid(new AppEnvironment.PlayerUid(CommonNewPrefManager.INSTANCE::getUid));
        DesHexCipher.INSTANCE.setKey(getString(R.string.config_cipher_key));
        CLData.setTestEnvironment(testEnvironment);
        AdStatistic.INSTANCE.setTestEnvironment(testEnvironment);
        // The build type comes from the manifest's debuggable flag. In a debug build
        // FLAG_DEBUGGABLE is set, the mask is non-zero, and "debug" is sent.
        AdStatistic.INSTANCE.init(new AdStatisticConfig(this, AndroidUtils.getChannel(this), AndroidUtils.getAppKey(this),
                AndroidUtils.getVersionName(this),
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release"));
        UpdateChecker.setTestEnvironment(testEnvironment);
        // The client and the app constant are put in place before startModules, so the modules
        // started there can look them up.
        Courier.getInstance().register(AppCourierClient.class, new CourierClient(testEnvironment));
        Courier.getInstance().setAppConstant(new AppConstant(getString(R.string.app_name), getPackageName()));
        Courier.getInstance().startModules();
        DebugUtils.setDebug(testEnvironment);
        AdManager.INSTANCE.setConfig(buildAdConfig());
        AdManager.INSTANCE.addResolver(new SigmobAdProvider());
        // the ad views' SimpleDraweeViews; Fresco's Java memory and transcoder, so no native library is needed
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build(), null, false);
    }

    /** The ad library's settings: the app's name and the player's uid; no location, token or filter. */
    private AdConfig buildAdConfig() {
        // Each setting is a supplier lambda, so the library reads it when it asks. The empty
        // strings and false are fixed answers.
        AdConfig.AdConfigBuilder builder = new AdConfig.AdConfigBuilder();
        builder.setApplication(this);
        builder.setAppName(getString(R.string.app_name));
        // A method reference, so each call gives the uid CommonNewPrefManager holds at that
        // moment, not the one it held at launch.
        builder.setUserId(CommonNewPrefManager.INSTANCE::getUid);
        builder.setCityCode(() -> "");
        builder.setToken(() -> "");
        builder.setLatitude(() -> "");
        builder.setLongitude(() -> "");
        builder.setFilterAllAd(() -> false);
        // Both callbacks do nothing. They return Unit.INSTANCE because Kotlin function types
        // called from Java lambdas need a Unit result.
        builder.setClickAdView((view, ad) -> Unit.INSTANCE);
        builder.setStatistic((a, b, c, d) -> Unit.INSTANCE);
        return builder.build();
    }
}
