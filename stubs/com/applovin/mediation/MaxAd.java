package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's ad (the SDK is served, but it calls ad servers off this machine):
 * the ad its listeners are told of.
 */
public interface MaxAd {
    /**
     * Only the ad unit id is declared, unlike AppLovin's MaxAd.
     */
    String getAdUnitId();
}
