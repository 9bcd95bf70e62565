package com.appnext.core.callbacks;

/** Stand-in for an Appnext ad callback (not served by any registry). */
public interface OnAdLoaded {
    void adLoaded(String placementId, com.appnext.core.AppnextAdCreativeType type);
}
