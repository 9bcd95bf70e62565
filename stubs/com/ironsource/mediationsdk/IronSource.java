package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Stand-in for the ironSource ad SDK, which would reach ad servers off this machine. No network:
 * a load fills at once and tells the listener; a show tells opened, succeeded and closed at once
 * and leaves the interstitial unloaded.
 */
public class IronSource {

    private static InterstitialListener listener;
    private static boolean ready;

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void loadInterstitial() {
        ready = true;
        if (listener != null) listener.onInterstitialAdReady();
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    /**
     * Closed fires within this same call, unlike the SDK, which sends it once the user dismisses
     * the ad.
     */
    public static void showInterstitial() {
        ready = false;
        if (listener != null) {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        }
    }
}
