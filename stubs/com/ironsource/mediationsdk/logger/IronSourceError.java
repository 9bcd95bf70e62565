package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for the ironSource SDK's error (an ad SDK that would reach ad servers off this
 * machine): it carries a message.
 */
public class IronSourceError {
    private final String errorMessage;

    public IronSourceError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
