package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for the YouTube Android Player API's initialisation result (not served by any
 * registry): isUserRecoverableError() tells whether the user can resolve it, and
 * getErrorDialog(activity, requestCode) gives the dialog that asks them to.
 */
public class YouTubeInitializationResult {

    private final boolean recoverable;

    public YouTubeInitializationResult(boolean recoverable) {
        this.recoverable = recoverable;
    }

    public boolean isUserRecoverableError() {
        return recoverable;
    }

    /**
     * requestCode is ignored, and the dialog only shows a fixed message, unlike the library's
     * dialog, which offers a way to resolve the error.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube player service needs an update.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
