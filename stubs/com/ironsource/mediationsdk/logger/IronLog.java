package com.ironsource.mediationsdk.logger;

import android.util.Log;

/**
 * Stand-in for the ironSource SDK's logger (an ad SDK that would reach ad servers off this
 * machine): logs to android.util.Log.
 */
public enum IronLog {
    API;

    public void error(String message) {
        Log.e("IronSource " + name(), message);
    }
}
