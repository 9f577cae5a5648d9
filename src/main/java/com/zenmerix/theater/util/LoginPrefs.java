/*
 * Wraps the app's private preference file for login state: reading the token, checking whether the
 * user is logged in and saving the user JSON. Either value of i opens the same file.
 */
package com.zenmerix.theater.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class LoginPrefs {
    public final SharedPreferences prefs;

    public LoginPrefs(Context ctx, int i) {
        if (i != 1) {
            this.prefs = ctx.getSharedPreferences("zenmerix_prefs", Context.MODE_PRIVATE);
            return;
        }
        this.prefs = ctx.getSharedPreferences("zenmerix_prefs", Context.MODE_PRIVATE);
    }

    public final String getAuthToken() {
        return this.prefs.getString("auth_token", null);
    }

    public final boolean isLoggedIn() {
        // Logged in requires both the stored flag and a non-null token.
        return this.prefs.getBoolean("is_logged_in", false) && getAuthToken() != null;
    }

    public final void saveUserJson(String json) {
        prefs.edit().putString("user_json", json).apply();
    }
}
