/*
 * Retrofit interface for one video's detail and its comments; comments are read a page at a time
 * and posted with a caller-built body. ApiClient.videoApi() supplies the proxy.
 */
package com.zenmerix.theater.data.api;

import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.VideoComment;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VideoApi {
    @GET("api/videos/{id}")
    Call<ApiResponse.VideoDetailResponse> getVideoDetail(@Path("id") int id);

    /**
     * page and per_page pick the slice. CommentListResponse.total is a primitive that reads 0 when
     * the reply omits it.
     */
    @GET("api/videos/{id}/comments")
    Call<CommentListResponse> getVideoComments(@Path("id") int videoId, @Query("page") int page,
            @Query("per_page") int perPage);

    @POST("api/videos/{id}/comments")
    Call<CommentResponse> postComment(@Path("id") int videoId, @Body Map<String, Object> body);

    class CommentListResponse {
        private List<VideoComment> comments;
        private int total;

        public List<VideoComment> getComments() {
            return comments;
        }

        public int getTotal() {
            return total;
        }
    }

    class CommentResponse {
        private VideoComment comment;
    }
}
