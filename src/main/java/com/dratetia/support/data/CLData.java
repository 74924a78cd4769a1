package com.dratetia.support.data;

import com.dratetia.support.network.HostConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/** The one Retrofit factory for the maker's servers: the base URL comes from the interface's own @HostConfig. */
public final class CLData {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static volatile boolean testEnvironment;

    private CLData() {
    }

    /** In the test environment the interfaces' test URLs are used. */
    public static void setTestEnvironment(boolean test) {
        testEnvironment = test;
    }

    /** The HTTP client that the APIs share. */
    public static OkHttpClient client() {
        return CLIENT;
    }

    public static <T> T create(Class<T> api) {
        HostConfig host = api.getAnnotation(HostConfig.class);
        return new Retrofit.Builder()
                .baseUrl(testEnvironment ? host.testUrl() : host.releaseUrl())
                .client(CLIENT)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(api);
    }
}
