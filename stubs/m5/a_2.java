package m5;

import android.app.Activity;

/**
 * Stand-in for the full-screen video player's base activity, a library not served by any
 * registry: a plain Activity.
 */
public class a_2 extends Activity {
}
