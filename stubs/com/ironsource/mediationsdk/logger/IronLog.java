package com.ironsource.mediationsdk.logger;

import android.util.Log;

/** Stand-in for the ironSource SDK's logger (not served by any registry): logs to android.util.Log. */
public enum IronLog {
    API;

    public void error(String message) {
        Log.e("IronSource " + name(), message);
    }
}
