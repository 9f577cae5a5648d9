/*
 * Fetches one page of videos through the Retrofit service and wraps the outcome in a PageResult
 * that carries either the data or an error message. execute() blocks the calling thread until the
 * response arrives.
 */
package com.zenmerix.theater.data.repository;

import paging.PageResult;

import com.zenmerix.theater.data.model.ApiResponse;

import com.zenmerix.theater.data.api.ApiClient;

import java.io.IOException;

import retrofit2.Response;

public final class VideoListFetcher {
    public static PageResult fetchVideos(int page, int pageSize, String category, String keyword) {
        try {
            Response<ApiResponse.VideoListResponse> response = ApiClient.getService()
                    .listVideos(page, pageSize, category, keyword).execute();
            // Succeeds only for a 2xx status with a non-null body, passing videos, total, pages
            // and categories with a null error.
            if (response.isSuccessful() && response.body() != null) {
                return new PageResult(response.body().getVideos(), response.body().getTotal(),
                        response.body().getPages(), response.body().getCategories(), null);
            }
            // A non-2xx status or an empty body gives an empty result with zeros and a generic
            // error message.
            return new PageResult(null, 0, 0, null, "获取视频列表失败");
        } catch (IOException e) {
            // Only IOException is turned into a result; other exceptions from the call reach the
            // caller.
            return new PageResult(null, 0, 0, null, "网络连接失败: " + e.getMessage());
        }
    }
}
