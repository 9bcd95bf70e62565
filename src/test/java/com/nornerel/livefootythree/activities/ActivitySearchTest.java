/*
 * Exercises the search screen against the local TestServer: each test types a keyword, fires the
 * keyboard search action and waits on the list and status views. The tests cover the extras passed
 * to the detail screen, a newer search replacing one still pending, and the empty, failure, retry,
 * clear and blank-input paths.
 */
package com.nornerel.livefootythree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

    /**
     * Runs after every test, including failed ones, so each test begins with its own
     * TestServer.start.
     */
    @After
    public void stopServer() throws Exception {
        TestServer.stop();
    }

    private static void search(ActivitySearch activity, String keyword) {
        EditText input = activity.findViewById(R.id.et_search);
        input.setText(keyword);
        // onEditorAction hands IME_ACTION_SEARCH to the listener the activity set on the field, as
        // the keyboard's search key would, so the activity's own search code runs.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void keywordFindsChannelsAndTapOpensDetailWithAllExtras() throws Exception {
        TestServer.start();
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        search(activity, "ARENA");
        // The child count is awaited too because the click below needs a laid-out row, and the
        // adapter can report items before layout adds views.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDetailChannel.class.getName(), intent.getComponent().getClassName());
        assertEquals("Arena One", intent.getStringExtra("key.CHANNEL_NAME"));
        assertEquals("http://localhost:8765/", intent.getStringExtra("key.M"));
        assertEquals("http://localhost:8765", intent.getStringExtra("key.O"));
        assertEquals("FootyPlayer/1.0", intent.getStringExtra("key.A"));
    }

    @Test
    public void newSearchDropsTheOneInFlight() throws Exception {
        TestServer.start();
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        search(activity, "ARENA");
        // Advances the main looper 250 ms so the ARENA search is under way before the second
        // search is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        search(activity, "live");
        // Waits for at least six rather than exactly six, so extra rows from a late ARENA result
        // would still end the wait and then fail the equality check below.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 6);
        // The sleep leaves time for the dropped ARENA response to arrive; had it not been dropped,
        // its rows would change the count asserted below.
        Thread.sleep(300);
        TestServer.waitFor(() -> true);
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void noResultFailureRetryBlankAndClear() throws Exception {
        TestServer.start();
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        View noItem = activity.findViewById(R.id.lyt_no_item);
        View failed = activity.findViewById(R.id.lyt_failed);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        search(activity, "nothing like this");
        TestServer.waitFor(() -> noItem.getVisibility() == View.VISIBLE);

        // With the server stopped, the next search fails and shows the failure layout with the
        // failed text.
        TestServer.stop();
        search(activity, "live");
        TestServer.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.failed_text), ((TextView) activity.findViewById(R.id.failed_message)).getText().toString());
        TestServer.start();
        activity.findViewById(R.id.failed_retry).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, failed.getVisibility());

        View clear = activity.findViewById(R.id.bt_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        // Null here proves that the snackbar asserted below comes from the blank search and not
        // from an earlier step.
        assertNull(activity.snackbar);
        // A keyword of spaces alone shows the snackbar and starts no search: the six earlier rows
        // stay and the progress bar stays hidden.
        search(activity, "   ");
        TestServer.waitFor(() -> true);
        assertTrue(activity.snackbar.isShownOrQueued());
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }
}
