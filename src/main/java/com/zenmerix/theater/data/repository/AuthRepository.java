/*
 * Reads the cached signed-in user and turns failed Retrofit responses into display text. Both
 * methods reuse one Gson instance, and the user cache lives in the LoginPrefs shared from
 * ApiClient.
 */
package com.zenmerix.theater.data.repository;

import com.google.gson.Gson;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.User;
import com.zenmerix.theater.util.LoginPrefs;

import com.zenmerix.theater.data.api.ApiClient;

import retrofit2.Response;

public final class AuthRepository {
    /**
     * This is the same LoginPrefs instance ApiClient holds, so clearing it here also clears the
     * stored login data for the rest of the app.
     */
    public final LoginPrefs preferences = ApiClient.loginPrefs;
    public final Gson gson = new Gson();

    public final User loadUser() {
        LoginPrefs prefs = this.preferences;
        // The user is stored as one JSON string under "user_json"; no stored value means no cached
        // user.
        String json = prefs.prefs.getString("user_json", null);
        if (json == null) return null;
        try {
            return gson.fromJson(json, User.class);
        } catch (RuntimeException e) {
            // Corrupt JSON wipes every stored preference, not only the user entry, and then
            // reports no user.
            prefs.prefs.edit().clear().apply();
            return null;
        }
    }

    /**
     * Returns the server's "error" field if the error body parses. A missing body, a parse failure
     * or a null field all give the generic text with the HTTP code, for example "请求失败 (HTTP 500)".
     */
    public final String parseErrorMessage(Response<?> response) {
        try {
            if (response.errorBody() != null) {
                String json = response.errorBody().string();
                ApiResponse.ErrorResponse err = gson.fromJson(json, ApiResponse.ErrorResponse.class);
                if (err != null && err.getError() != null) {
                    return err.getError();
                }
            }
        } catch (Exception ignored) {
        }
        return "请求失败 (HTTP " + response.code() + ")";
    }
}
