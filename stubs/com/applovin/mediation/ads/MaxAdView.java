package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * Stand-in for AppLovin MAX's banner (the SDK is served, but it calls ad servers off this
 * machine): a plain placeholder view. No network: a load fills at once and tells the listener.
 */
public class MaxAdView extends TextView {

    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) listener.onAdLoaded(new MaxAd() {
            @Override
            public String getAdUnitId() {
                return adUnitId;
            }
        });
    }

    /**
     * Empty here, while AppLovin's banner reloads on a timer.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }
}
