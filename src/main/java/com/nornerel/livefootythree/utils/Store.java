/*
 * getInstance makes the one instance on its first call; count starts at 0 and is shared by every
 * screen until the process ends.
 */
package com.nornerel.livefootythree.utils;

/** The click counter the screens share: it counts taps down to the next interstitial. */
public class Store {

    private static Store instance;
    private int count;

    public static synchronized Store getInstance() {
        if (instance == null) instance = new Store();
        return instance;
    }

    public int getInt() {
        return count;
    }

    public void setInt(int count) {
        this.count = count;
    }
}
