/*
 * Runs the stream, YouTube and embed players under Robolectric. Most stream tests point
 * ActivityStreamPlayer at a local HttpServer that records each request's headers and answers 404,
 * so the tests can read which headers the url, type, m, o and a extras produced, and can reach the
 * failure dialog. One test instead follows the path from the recent list through the detail screen
 * to the player against TestServer.
 */
package com.nornerel.livefootythree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;
import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.TestServer;
import com.nornerel.livefootythree.utils.Store;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /** A stream host that records each request's headers and has no media. */
    private HttpServer streamHost;
    /**
     * The server's handler thread adds to this list while the test thread reads it, hence the
     * copy-on-write list; requests from every player built in a test collect here and are not
     * cleared within the test.
     */
    private final List<Headers> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startStreamHost() throws Exception {
        // Port 0 lets the system pick a free port, which play reads back; every path answers 404
        // with no body, so each stream fails after its headers are recorded.
        streamHost = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        streamHost.createContext("/", exchange -> {
            requests.add(exchange.getRequestHeaders());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        streamHost.start();
    }

    @After
    public void stopStreamHost() {
        streamHost.stop(0);
    }

    private ActivityController<ActivityStreamPlayer> play(String type, String referer, String origin, String agent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityStreamPlayer.class)
                .putExtra("url", "http://localhost:" + streamHost.getAddress().getPort() + "/live/match.mp4")
                .putExtra("type", type).putExtra("m", referer).putExtra("o", origin).putExtra("a", agent);
        return Robolectric.buildActivity(ActivityStreamPlayer.class, intent).setup();
    }

    private static Thread playbackThread(ActivityStreamPlayer activity) {
        // ExoPlayer's internal playback thread, kept so that a test can check it ends once the
        // activity is destroyed.
        return ((ExoPlayer) ((PlayerView) activity.findViewById(R.id.exoPlayerView)).getPlayer()).getPlaybackLooper().getThread();
    }

    @Test
    public void streamSendsChannelHeadersAndFailureOffersRetry() throws Exception {
        ActivityController<ActivityStreamPlayer> controller = play("url", "http://localhost/page", "http://localhost", "FootyPlayer/1.0");
        ActivityStreamPlayer player = controller.get();
        // The dialog follows the failed request, so by the time it appears the first request's
        // headers are recorded.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Headers headers = requests.get(0);
        assertEquals("http://localhost/page", headers.getFirst("Referer"));
        assertEquals("http://localhost", headers.getFirst("Origin"));
        assertEquals("FootyPlayer/1.0", headers.getFirst("User-Agent"));
        // Type url sends no add header; urlc does, as a later test shows.
        assertNull(headers.getFirst("add"));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The size is taken before the click, so the wait below sees the retry's request and not
        // an earlier one.
        int before = requests.size();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> requests.size() > before);

        // The retry fails on the same 404, so a new dialog replaces the first; its negative button
        // ends the activity.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.waitFor(player::isFinishing);
        Thread playback = playbackThread(player);
        controller.destroy();
        // Destroying the activity must release the player, so its playback thread stops.
        TestServer.waitFor(() -> !playback.isAlive());
    }

    /** A channel without a type, referer, origin or agent: the headers it has are still sent. */
    @Test
    public void absentExtrasSendOnlyTheHeadersGiven() throws Exception {
        ActivityController<ActivityStreamPlayer> agentOnly = play(null, null, null, "FootyPlayer/1.0");
        TestServer.waitFor(() -> !requests.isEmpty());
        assertEquals("FootyPlayer/1.0", requests.get(0).getFirst("User-Agent"));
        // The list still holds this player's requests, so the wait below looks for any request
        // with ExoPlayer's default agent.
        agentOnly.destroy();

        play(null, null, null, null);
        // With no agent extra, the request carries ExoPlayer's own default User-Agent, which
        // contains ExoPlayerLib.
        TestServer.waitFor(() -> requests.stream().anyMatch(headers -> headers.getFirst("User-Agent").contains("ExoPlayerLib")));
    }

    /**
     * Plays Arena One (HLS, with referer, origin and agent) and Arena Two (a WAV, urlc, with an
     * agent) as their detail screens start them. The content server serves a stream only to a
     * request with the channel's headers, so reaching READY shows that they were sent.
     */
    @Test
    public void serverStreamsPlayToReadyWithChannelHeaders() throws Exception {
        TestServer.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView recent = main.findViewById(R.id.recyclerViewHome);
            // More than one laid-out row is needed because the loop taps rows 0 and 1.
            TestServer.waitFor(() -> recent.getChildCount() > 1);
            for (int row = 0; row < 2; row++) {
                recent.getChildAt(row).performClick();
                ActivityDetailChannel detail = Robolectric.buildActivity(ActivityDetailChannel.class,
                        shadowOf(main).getNextStartedActivity()).setup().get();
                // Set to the same value before each image tap, so both channels start from one
                // counter state.
                Store.getInstance().setInt(5);
                detail.findViewById(R.id.channel_image).performClick();
                Intent intent = shadowOf(detail).getNextStartedActivity();
                assertTrue(intent.getStringExtra("url").endsWith(row == 0 ? "/streams/25.m3u8" : "/streams/24.wav"));
                ActivityStreamPlayer player = Robolectric.buildActivity(ActivityStreamPlayer.class, intent).setup().get();
                TestServer.waitFor(() -> player.findViewById(R.id.progressBar).getVisibility() == View.GONE);
                assertNull(ShadowDialog.getLatestDialog());
            }
        } finally {
            // This class has no @After for TestServer, so the finally stops it even when an
            // assertion fails.
            TestServer.stop();
        }
    }

    @Test
    public void urlcWithoutRefererAddsTvHeader() throws Exception {
        // Empty strings count as no referer: urlc then adds an add header of .tv and sends no
        // Referer.
        play("urlc", "", "", "");
        TestServer.waitFor(() -> !requests.isEmpty());
        assertEquals(".tv", requests.get(0).getFirst("add"));
        assertNull(requests.get(0).getFirst("Referer"));
    }

    @Test
    public void youtubePlayerLoadsVideoOrReportsFailure() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityYoutubePlayer.class).putExtra("id", "vid00021");
        ActivityYoutubePlayer activity = Robolectric.buildActivity(ActivityYoutubePlayer.class, intent).setup().get();
        // Waits for the player's log line naming the video id passed in the id extra.
        TestServer.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("loading video vid00021")));

        ((YouTubePlayerView) activity.findViewById(R.id.youtube_view)).initialize("", activity);
        // After initializing with an empty key, the wait is for the error_player toast.
        TestServer.waitFor(() -> activity.getString(R.string.error_player).equals(ShadowToast.getTextOfLatestToast()));

        // A failure result built by the test and passed straight to the callback must bring up a
        // showing dialog.
        activity.onInitializationFailure(null, new YouTubeInitializationResult(true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void embedPlayerLoadsUrlWithAgent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Emb.class)
                .putExtra("url", "http://localhost:8765/embed/22.html").putExtra("agent", "FootyPlayer/1.0");
        Emb activity = Robolectric.buildActivity(Emb.class, intent).setup().get();
        // The WebView is the activity's content view, the first child of android.R.id.content.
        WebView webView = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // ShadowWebView records the last loaded URL without fetching it, so no server is needed;
        // the agent extra becomes the WebView's user agent.
        assertEquals("http://localhost:8765/embed/22.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("FootyPlayer/1.0", webView.getSettings().getUserAgentString());
    }
}
