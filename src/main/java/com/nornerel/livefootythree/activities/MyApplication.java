/*
 * Keeps the running Application in a static field when it is created, so getInstance returns it
 * afterwards and null before onCreate runs.
 */
package com.nornerel.livefootythree.activities;

import android.app.Application;

public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }
}
