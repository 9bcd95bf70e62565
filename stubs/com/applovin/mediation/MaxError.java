package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's error (the SDK is served, but it calls ad servers off this machine).
 */
public interface MaxError {
    /**
     * Only the message is declared; AppLovin's MaxError also gives a code.
     */
    String getMessage();
}
