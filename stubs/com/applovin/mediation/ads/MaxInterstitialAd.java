package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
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
    private final MaxAd ad = new MaxAd() {
        @Override
        public String getAdUnitId() {
            return adUnitId;
        }
    };

    /**
     * The activity is ignored here, unlike AppLovin's interstitial, which uses it.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = true;
        if (listener != null) listener.onAdLoaded(ad);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        if (listener != null) {
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        }
    }
}
