package com.zenmerix.theater.data.api;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The video name travels in a header, and OkHttp rejects non-ASCII header values, hence the
 * encoded name.
 */
public interface ImageUploadApi {
    /**
     * The image goes as one multipart part, while the video goes as the raw body.
     */
    @Multipart
    @POST("api/upload/image")
    Call<Map<String, Object>> uploadImage(@Part MultipartBody.Part file);

    /** The name arrives already percent-encoded. */
    @POST("api/upload/video")
    Call<Map<String, Object>> uploadVideo(@Header("X-File-Name") String encodedName, @Body RequestBody body);
}
