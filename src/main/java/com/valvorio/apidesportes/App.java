/*
 * Sets up PreferenceHolder with the application at process start, before any activity runs.
 */
package com.valvorio.apidesportes;

import android.app.Application;

import unnamed.PreferenceHolder;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceHolder.init(this);
    }
}
