/*
 * When the process starts, before any activity runs, installs the login preferences that ApiClient
 * reads through its static field.
 */
package com.zenmerix.theater;

import android.app.Application;

import com.zenmerix.theater.util.LoginPrefs;

import com.zenmerix.theater.data.api.ApiClient;

public class ZenmeRixApp extends Application {
    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        ApiClient.loginPrefs = new LoginPrefs(this, 1);
    }
}
