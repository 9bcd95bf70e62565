/*
 * Robolectric tests of the channel detail screen, reached the way a user gets there: each test
 * starts the server, opens MainActivity, waits for the recent list and builds
 * ActivityDetailChannel from the intent a row tap starts. They cover the shown fields, sharing and
 * the offline check. They also cover favourites round-tripping through FavoriteStore and the
 * Favourites screen, and which player each channel type starts once Store's counter and the
 * interstital_ad_click preference decide on an interstitial.
 */
package com.nornerel.livefootythree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.TestServer;
import com.nornerel.livefootythree.utils.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import database.FavoriteStore;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailChannelTest {

    private MainActivity main;
    private RecyclerView recent;

    @Before
    public void openRecent() throws Exception {
        TestServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        recent = main.findViewById(R.id.recyclerViewHome);
        // Tests tap rows 0 to 4, so at least five must be laid out.
        TestServer.waitFor(() -> recent.getChildCount() > 4);
    }

    @After
    public void stopServer() throws Exception {
        TestServer.stop();
    }

    /** Opens the detail of the recent list's row as a tap on it does. */
    private ActivityDetailChannel openDetail(int row) {
        // Child index matches adapter position only while the list is unscrolled, as it is here.
        recent.getChildAt(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup runs create, start and resume, so the detail's views and listeners exist on
        // return.
        return Robolectric.buildActivity(ActivityDetailChannel.class, intent).setup().get();
    }

    private static String snackbarText(ActivityDetailChannel detail) {
        return ((TextView) detail.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private static Intent tapPlay(ActivityDetailChannel detail) {
        // Returns the one activity started by a play tap, or null if none, and fails if the tap
        // started a second.
        detail.findViewById(R.id.channel_image).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertNull(shadowOf(detail).getNextStartedActivity());
        return started;
    }

    @Test
    public void detailShowsChannelSharesAndNeedsNetworkToPlay() throws Exception {
        ActivityDetailChannel detail = openDetail(0);
        assertEquals("Arena One", ((TextView) detail.findViewById(R.id.channel_name)).getText().toString());
        assertEquals("Premier League", ((TextView) detail.findViewById(R.id.channel_category)).getText().toString());
        // The description WebView is loaded with HTML built from the channel, the name in bold.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.channel_description)).getLastLoadData().data.contains("<b>Arena One</b>"));

        ((AppBarLayout) detail.findViewById(R.id.appbar)).setExpanded(false, false);
        // A condition that is already true makes waitFor run exactly one 100 ms looper pass,
        // letting the collapse settle.
        TestServer.waitFor(() -> true);
        assertEquals("Premier League", ((CollapsingToolbarLayout) detail.findViewById(R.id.collapsing_toolbar)).getTitle().toString());

        shadowOf(detail).clickMenuItem(R.id.share);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text names the channel and ends with a details query carrying this app's
        // package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Watch Arena One"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.nornerel.livefootythree"));

        // With no active network, a play tap only shows the network_required toast.
        shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        detail.findViewById(R.id.channel_image).performClick();
        assertEquals(detail.getString(R.string.network_required), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void favouriteIsAddedListedOpenedAndRemoved() throws Exception {
        ActivityDetailChannel detail = openDetail(1);
        ImageView favourite = detail.findViewById(R.id.img_fav);
        // The outline heart marks a channel not yet saved; each tap swaps the drawable and the
        // snackbar message.
        assertEquals(R.drawable.ic_favorite_outline_white, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        favourite.performClick();
        assertEquals(detail.getString(R.string.favorite_added), snackbarText(detail));
        assertEquals(R.drawable.ic_favorite_white, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        assertEquals(1, new FavoriteStore(detail).getFavoritesById("24").size());

        // A second launcher, switched to Favourites through its drawer menu, reads the same
        // database.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_favorite, 0);
        TestServer.waitFor(() -> controller.get().findViewById(R.id.lyt_no_favorite) != null);
        RecyclerView favourites = controller.get().findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> favourites.getChildCount() == 1);
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.lyt_no_favorite).getVisibility());
        favourites.getChildAt(0).performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        // The extras round-trip through the database unchanged, so a favourite plays with the same
        // type and the same m and a values as it does from the recent list.
        assertEquals("24", opened.getStringExtra("key.CHANNEL_ID"));
        assertEquals("urlc", opened.getStringExtra("key.CHANNEL_TYPE"));
        assertEquals("", opened.getStringExtra("key.M"));
        assertEquals("FootyPlayer/1.0", opened.getStringExtra("key.A"));

        favourite.performClick();
        assertEquals(detail.getString(R.string.favorite_removed), snackbarText(detail));
        assertEquals(R.drawable.ic_favorite_outline_white, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        // The test relies on pause and resume to make the Favourites screen read the store again
        // and show its empty view.
        controller.pause().resume();
        TestServer.waitFor(() -> favourites.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.lyt_no_favorite).getVisibility());
    }

    @Test
    public void appLovinAdStartsStreamPlayerOnCloseThenCounterCountsDown() throws Exception {
        // The asserts below trace the counter: at 1 a tap runs the interstitial and resets Store
        // to the preference, 3 here; above 1 a tap plays at once and subtracts one.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("interstital_ad_click", 3).commit();
        ActivityDetailChannel detail = openDetail(0);
        Store.getInstance().setInt(1);

        // With no adsNetwork preference this is the AppLovin path; the player starts once the ad
        // closes, leaving no play pending.
        Intent player = tapPlay(detail);
        assertEquals(ActivityStreamPlayer.class.getName(), player.getComponent().getClassName());
        // Row 0 is a plain stream: its url, type url, and m, o and a pass through from the
        // channel.
        assertEquals("http://localhost:8765/streams/25.m3u8", player.getStringExtra("url"));
        assertEquals("url", player.getStringExtra("type"));
        assertEquals("http://localhost:8765/", player.getStringExtra("m"));
        assertEquals("http://localhost:8765", player.getStringExtra("o"));
        assertEquals("FootyPlayer/1.0", player.getStringExtra("a"));
        assertEquals(3, Store.getInstance().getInt());
        assertTrue(!detail.pendingPlay);

        // Counter 3 is above 1, so this tap plays without an ad and counts down to 2.
        assertEquals(ActivityStreamPlayer.class.getName(), tapPlay(detail).getComponent().getClassName());
        assertEquals(2, Store.getInstance().getInt());
    }

    @Test
    public void ironSourceAdStartsYoutubePlayerOnCloseAndEmbedGoesToWebPlayer() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("adsNetwork", "ironSource")
                .putInt("interstital_ad_click", 4).commit();
        ActivityDetailChannel detail = openDetail(4);
        Store.getInstance().setInt(1);
        // Row 4 is a YouTube channel: at counter 1 the ironSource ad runs first, the player gets
        // the video id and Store resets to 4.
        Intent youtube = tapPlay(detail);
        assertEquals(ActivityYoutubePlayer.class.getName(), youtube.getComponent().getClassName());
        assertEquals("vid00021", youtube.getStringExtra("id"));
        assertEquals(4, Store.getInstance().getInt());

        detail = openDetail(3);
        Store.getInstance().setInt(5);
        // Row 3 opens in Emb with its page url; counter 5 means no ad, and the counter drops to 4.
        Intent embed = tapPlay(detail);
        assertEquals(Emb.class.getName(), embed.getComponent().getClassName());
        assertEquals("http://localhost:8765/embed/22.html", embed.getStringExtra("url"));
        assertEquals(4, Store.getInstance().getInt());
    }

    @Test
    public void detailOpensAndPlaysBeforeTheSharedAdsExist() throws Exception {
        // Clears two of the launcher's interstitials after it has built them, while interstitialAd
        // stays set; the detail screen must still open and play without them.
        MainActivity.appnextInterstitial = null;
        MainActivity.maxInterstitialAd = null;
        ActivityDetailChannel detail = openDetail(2);
        assertEquals("Kickoff Live", ((TextView) detail.findViewById(R.id.channel_name)).getText().toString());
        assertEquals(ActivityStreamPlayer.class.getName(), tapPlay(detail).getComponent().getClassName());
    }
}
