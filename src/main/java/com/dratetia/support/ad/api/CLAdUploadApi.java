package com.dratetia.support.ad.api;

import com.dratetia.support.ad.model.UploadResponse;
import com.dratetia.support.network.HostConfig;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/** The maker's upload server: a file goes up (of the given type; 5 a screenshot) and its id comes back. */
@HostConfig(releaseUrl = "https://upload.example/", testUrl = "http://upload-test.example/")
public interface CLAdUploadApi {
    @Multipart
    @POST("upload/file")
    Call<UploadResponse> upload(@Query("type") int type, @Part("file") RequestBody file);
}
