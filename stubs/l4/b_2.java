package l4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for the YouTube Android Player API's initialisation result (not served by any
 * registry): c() tells whether the user can resolve it, a(activity, requestCode) gives the dialog
 * that asks them to.
 */
public class b_2 {

    private final boolean recoverable;

    public b_2(boolean recoverable) {
        this.recoverable = recoverable;
    }

    public boolean c() {
        return recoverable;
    }

    public Dialog a(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube player service needs an update.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
