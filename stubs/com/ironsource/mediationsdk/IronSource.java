package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Stand-in for the ironSource ad SDK (not served by any registry). No network: a load fills at
 * once and tells the listener; a show tells opened, succeeded and closed at once and leaves the
 * interstitial unloaded.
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

    public static void showInterstitial() {
        if (!ready) {
            if (listener != null) listener.onInterstitialAdShowFailed(new IronSourceError("No ads to show"));
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        }
    }
}
