/*
 * Drives MainActivity's channel lists and the category detail screen against the local TestServer,
 * opening each screen through the drawer menu. The tests check paging up to the list total,
 * pull-to-refresh, retry of a failed page, the no-internet message, and the ad counter that
 * category and channel taps move. They also cover decoding of lists sent with --encode and the
 * empty views for a data file with nothing in it. Failures come from stopping the server midway.
 */
package com.nornerel.livefootythree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.TestServer;
import com.nornerel.livefootythree.utils.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChannelListsTest {

    @After
    public void stopServer() throws Exception {
        TestServer.stop();
    }

    /**
     * Counts adapter items, which include rows not yet laid out, unlike the RecyclerView's child
     * count.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void refresh(SwipeRefreshLayout swipe) throws Exception {
        // Reads SwipeRefreshLayout's private listener field and calls it directly, running the
        // screen's refresh as a finished pull would but with no gesture; getDeclaredField throws
        // NoSuchFieldException if the library names the field otherwise.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Builds a fresh MainActivity on every call and selects the drawer item through the menu,
     * which invokes the navigation item listener; a test that opens two screens this way holds two
     * separate activities.
     */
    private static MainActivity openScreen(int drawerItem) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        TestServer.waitFor(() -> true);
        return activity;
    }

    @Test
    public void recentLoadsPagesUntilCountTotalAndRefreshes() throws Exception {
        TestServer.start();
        MainActivity activity = openScreen(R.id.drawer_recent);
        RecyclerView list = activity.findViewById(R.id.recyclerViewHome);
        // The list loads in pages of ten and the test data holds 25, so scrolling to each page's
        // last row fetches the next page: 10, then 20, then the last 5 for 25.
        TestServer.waitFor(() -> rows(list) == 10);
        list.scrollToPosition(9);
        TestServer.waitFor(() -> rows(list) == 20);
        list.scrollToPosition(19);
        TestServer.waitFor(() -> rows(list) == 25);
        list.scrollToPosition(24);
        // After the last page the sleep gives any further page request time to land, and the count
        // must still be 25.
        Thread.sleep(500);
        TestServer.waitFor(() -> true);
        assertEquals(25, rows(list));

        refresh(activity.findViewById(R.id.swipe_refresh_layout_home));
        // A refresh empties the adapter at once, before the first page comes back.
        assertEquals(0, rows(list));
        TestServer.waitFor(() -> rows(list) == 10);
    }

    @Test
    public void failedPageIsRetriedAndOfflineShowsNoInternet() throws Exception {
        TestServer.start();
        MainActivity activity = openScreen(R.id.drawer_recent);
        RecyclerView list = activity.findViewById(R.id.recyclerViewHome);
        View failed = activity.findViewById(R.id.lyt_failed_home);
        TestServer.waitFor(() -> rows(list) == 10);

        // Stopping the server before scrolling makes the second page request fail and the failure
        // layout appear.
        TestServer.stop();
        list.scrollToPosition(9);
        TestServer.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.failed_text), text(failed, R.id.failed_message));
        TestServer.start();
        // Retry repeats only the failed second page rather than starting over, so the count goes
        // from 10 to 20.
        failed.findViewById(R.id.failed_retry).performClick();
        TestServer.waitFor(() -> rows(list) == 20);
        assertEquals(View.GONE, failed.getVisibility());

        TestServer.stop();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the refresh shows the no-internet message instead of the generic
        // failure text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        refresh(activity.findViewById(R.id.swipe_refresh_layout_home));
        TestServer.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_internet_text), text(failed, R.id.failed_message));
    }

    @Test
    public void categoryTapOpensItsChannelsSearchAndAdCounter() throws Exception {
        TestServer.start();
        MainActivity main = openScreen(R.id.drawer_category);
        RecyclerView categories = main.findViewById(R.id.recyclerViewCategory);
        TestServer.waitFor(() -> rows(categories) == 5 && categories.getChildCount() > 1);
        // The first tap counts down through the fallback and loads AppLovin's ad, which counts the
        // second tap alone.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("interstital_ad_click", 3).commit();
        // Store's counter and the saved setting both start at 3, so the two taps begin from a
        // known value and must leave the counter at 1.
        Store.getInstance().setInt(3);
        categories.getChildAt(1).performClick();
        categories.getChildAt(1).performClick();
        assertEquals(1, Store.getInstance().getInt());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDetailCategory.class.getName(), intent.getComponent().getClassName());

        // The started intent is launched into a new ActivityDetailCategory, whose action bar title
        // must be the tapped category's name.
        ActivityDetailCategory detail = Robolectric.buildActivity(ActivityDetailCategory.class, intent).setup().get();
        RecyclerView channels = detail.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> rows(channels) == 5);
        assertEquals("La Liga", detail.getSupportActionBar().getTitle());
        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.adView)).getChildCount());
        shadowOf(detail).clickMenuItem(R.id.search);
        assertEquals(ActivitySearch.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The first tap shows AppLovin's interstitial, which the category tap loaded. At the second
        // AppLovin is loading again, so the Appnext fallback shows and the counter resets to the
        // setting.
        TestServer.waitFor(() -> channels.getChildCount() > 0);
        for (int tap = 0; tap < 2; tap++) {
            // Set before each tap so both taps start from the same counter value, and any
            // difference between them comes from the ad state.
            Store.getInstance().setInt(1);
            channels.getChildAt(0).performClick();
            assertEquals(ActivityDetailChannel.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(MainActivity.interstitialAd.isAdLoaded());
        // 3 is the interstital_ad_click value written above, the value that the counter resets to.
        assertEquals(3, Store.getInstance().getInt());
    }

    @Test
    public void encodedListsAreDecoded() throws Exception {
        // With --encode, the counts must match the plain runs (10 recent, 5 categories, 5
        // channels), which shows that the lists decode into the same rows.
        TestServer.start("--encode");
        MainActivity main = openScreen(R.id.drawer_recent);
        RecyclerView recent = main.findViewById(R.id.recyclerViewHome);
        TestServer.waitFor(() -> rows(recent) == 10);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_category, 0);
        // The null check comes first because the category list exists only once the drawer switch
        // has run, and && stops before rows is called on null.
        TestServer.waitFor(() -> main.findViewById(R.id.recyclerViewCategory) != null
                && rows(main.findViewById(R.id.recyclerViewCategory)) == 5);
        RecyclerView categories = main.findViewById(R.id.recyclerViewCategory);
        TestServer.waitFor(() -> categories.getChildCount() > 0);
        categories.getChildAt(0).performClick();

        ActivityDetailCategory detail = Robolectric.buildActivity(ActivityDetailCategory.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView channels = detail.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> rows(channels) == 5);
    }

    @Test
    public void emptyServerShowsEmptyViews() throws Exception {
        // A temporary JSON file with empty category and channel arrays goes to TestServer through
        // --data, so there is nothing to list.
        File empty = File.createTempFile("empty", ".json");
        Files.writeString(empty.toPath(), "{\"categories\": [], \"channels\": []}");
        TestServer.start("--data", empty.getPath());
        MainActivity main = openScreen(R.id.drawer_recent);
        TestServer.waitFor(() -> main.findViewById(R.id.lyt_no_item_home).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.no_post_found), text(main.findViewById(R.id.lyt_no_item_home), R.id.no_item_message));

        // A second MainActivity is built for the category screen, whose empty view must carry the
        // category message rather than the post message.
        MainActivity categories = openScreen(R.id.drawer_category);
        View noItem = categories.findViewById(R.id.lyt_no_item_category);
        TestServer.waitFor(() -> noItem.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.no_category_found), text(noItem, R.id.no_item_message));
    }
}
