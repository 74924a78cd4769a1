package org.cocos2dx.javascript.api;

import com.dratetia.support.network.HostConfig;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The game's own server. */
@HostConfig(releaseUrl = "https://game.example/", testUrl = "http://game-test.example/")
public interface ApiGame {

    /** Posts this device's data: a JSON object, URL-encoded by the caller. */
    @POST("device/upload")
    Call<String> uploadUserInfo(@Body String info);
}
