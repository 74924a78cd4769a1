/*
 * Fetches remote configuration over HTTP and hands two of its sections to the feature and ad
 * configs, in that order. The singleton is a zero-argument Kotlin function: invoke runs
 * fetchConfig on the calling thread and returns Unit. Because execute blocks until the response
 * arrives, callers should run it off the main thread. The response is hex text that decrypts to
 * JSON, and the sections are read from inside its data member.
 */
package com.wellenex.skin.config;

import android.os.Build;

import com.dratetia.support.clutils.utils.AndroidUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellenex.app.des.DesHexCipher;
import com.wellenex.skin.AppEnvironment;
import com.wellenex.skin.util.HttpClientHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;

final class FetchConfigTask extends Lambda implements Function0 {
  public static final FetchConfigTask INSTANCE;

  @Override
  public Object invoke() {
    this.fetchConfig();
    return Unit.INSTANCE;
  }

  public final void fetchConfig() {
    try {
      // The test environment switches both the scheme and the host. The query parameters describe
      // the app package, version name, OS release, device brand and channel.
      HttpUrl.Builder builder = (new HttpUrl.Builder()).scheme(AppEnvironment.INSTANCE.isTestEnvironment() ? "http" : "https").host(AppEnvironment.INSTANCE.isTestEnvironment() ? "dev.api.example" : "api.example").addPathSegment("config").addQueryParameter("bundle", AppEnvironment.INSTANCE.getContext().getPackageName()).addQueryParameter("version", AndroidUtils.getVersionName(AppEnvironment.INSTANCE.getContext())).addQueryParameter("osVersion", Build.VERSION.RELEASE).addQueryParameter("brand", Build.BRAND).addQueryParameter("channel", AndroidUtils.getChannel(AppEnvironment.INSTANCE.getContext()));
      Request request = (new Request.Builder()).url(builder.build()).get().build();
      ResponseBody body = HttpClientHolder.INSTANCE.getClient().newCall(request).execute().body();
      String result;
      // A missing body yields null, which the blank check below treats like an empty response, so
      // both configs stay untouched.
      if (body != null) {
        result = body.string();
      } else {
        result = null;
      }

      if (result != null && !StringsKt.isBlank(result)) {
        // The decrypted JSON's data member is itself a JSON-encoded string, so it is parsed a
        // second time.
        JsonObject json = JsonParser.parseString(DesHexCipher.INSTANCE.decryptFromHex(result)).getAsJsonObject();
        JsonObject section = JsonParser.parseString(json.get("data").getAsString()).getAsJsonObject().getAsJsonObject("b");
        FeatureConfig.INSTANCE.update(section);
        // If parsing or updating section b throws, the jump to the catch also skips AdConfig, so a
        // feature-config failure leaves the ad config unchanged as well.
        section = JsonParser.parseString(json.get("data").getAsString()).getAsJsonObject().getAsJsonObject("c");
        AdConfig.INSTANCE.update(section);
      }
    } catch (Throwable e) {
      // Failures are swallowed; a config not yet updated keeps its old state.
    }

  }

  /**
   * super(0) declares the function's arity as zero arguments.
   */
  FetchConfigTask() {
    super(0);
  }

  static {
    INSTANCE = new FetchConfigTask();
  }
}
