package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for AppLovin MAX's interstitial (the SDK is served, but it calls ad servers off this
 * machine). No network: a load fills at once and tells the listener; a show tells displayed then
 * hidden at once and leaves it unloaded.
 */
public class MaxInterstitialAd {

    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = true;
        if (listener != null) listener.onAdLoaded(() -> adUnitId);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            if (listener != null) listener.onAdDisplayFailed(() -> adUnitId, () -> "Ad not ready");
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onAdDisplayed(() -> adUnitId);
            listener.onAdHidden(() -> adUnitId);
        }
    }
}
