package com.appnext.core;

/** Stand-in for Appnext's creative type (not served by any registry). */
public enum AppnextAdCreativeType {
    STATIC
}
