package com.appnext.core.callbacks;

/** Stand-in for an Appnext ad callback (not served by any registry). */
public interface OnAdOpened {
    void adOpened();
}
