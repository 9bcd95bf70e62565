package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's banner listener (the SDK is served, but it calls ad servers off this
 * machine).
 */
public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
