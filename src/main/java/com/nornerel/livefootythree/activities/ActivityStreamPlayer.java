/*
 * Plays a stream URL passed in the intent with ExoPlayer in full screen. onCreate reads the URL,
 * the type and the header extras, then builds one data source factory from them. buildMediaSource
 * picks a DASH, SmoothStreaming, HLS or progressive source from the URL. Request headers are fixed
 * when that factory is built, so retries reuse them. A player error stops playback and opens a
 * dialog: Retry builds a fresh source from the same URL for the same player, and No closes the
 * activity.
 */
package com.nornerel.livefootythree.activities;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.nornerel.livefootythree.R;

import java.util.Objects;

public class ActivityStreamPlayer extends AppCompatActivity {

    private Handler handler;
    /**
     * Built once in onCreate with the bandwidth meter; every media source loads through it, except
     * the DASH and SmoothStreaming manifests.
     */
    private DataSource.Factory dataSourceFactory;
    private ProgressBar progressBar;
    /**
     * Static, so every instance of this activity in the process reports to the same meter.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private SimpleExoPlayer player;
    private PlayerView playerView;
    /**
     * streamUrl is parsed in onCreate and again on each retry; streamType, compared with "urlc"
     * ignoring case, picks the header rules.
     */
    String streamUrl, streamType, mediaType;

    /**
     * onCreate overwrites these with intent extras; an absent extra leaves the value empty.
     */
    String referer = "";
    String origin = "";
    String userAgent = "";

    /**
     * Passing true attaches the shared meter to both the outer and the HTTP factory; false passes
     * null, so those loads are not measured.
     */
    private DataSource.Factory getDataSourceFactory(boolean useBandwidthMeter) {
        return createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * Every shown caller passes null for overrideExtension, so the type comes from the URL itself.
     * Util.inferContentType reads its ending: for example .mpd gives DASH, .m3u8 gives HLS, .ism
     * gives SmoothStreaming, and anything else gives TYPE_OTHER.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    mediaType = streamType;
                } catch (Exception e) {
                }
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                try {
                    mediaType = streamType;
                } catch (Exception e) {
                }
            }
            switch (type) {
                case C.TYPE_DASH:
                    // The chunk source factory wraps the field factory, which has the bandwidth
                    // meter; the manifest factory after it has none.
                    return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(
                            dataSourceFactory), getDataSourceFactory(false)).createMediaSource(uri);
                case C.TYPE_SS:
                    return new SsMediaSource.Factory(
                            new DefaultSsChunkSource.Factory(dataSourceFactory), getDataSourceFactory(false))
                            .createMediaSource(uri);
                // HLS playlists and segments both load through the measured factory and carry its
                // headers.
                case C.TYPE_HLS:
                    return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                case C.TYPE_OTHER:
                    // Any of these substrings anywhere in the URL forces HLS. For example, a path
                    // like /live.php?id=7 has no known ending but contains ".php", so it is built
                    // as HLS, while a path ending in .mp4 goes to the progressive source.
                    if (uri.toString().contains(".js") || uri.toString().contains(".html") || uri.toString().contains(".php")
                            || uri.toString().contains(".png") || uri.toString().contains(".jpeg") || uri.toString().contains(".gif")
                            || uri.toString().contains(".soc")) {
                        return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                    }
                    // The default extractors detect the container from the loaded bytes, so no
                    // format hint is needed.
                    return new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                            .createMediaSource(uri);
                default: {
                    throw new IllegalStateException("Unsupported type: " + type);
                }
            }
        } catch (Exception e) {
            // Any exception while building, including the default case above, reaches the caller
            // as an IllegalStateException that names only the inferred type.
            throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * DefaultDataSourceFactory handles non-HTTP URIs such as files or assets itself and hands http
     * and https to the factory below, with both sharing the same meter.
     */
    public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Builds the HTTP loader whose default request properties carry the intent's header values;
     * those properties go on every request its sources make.
     */
    public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                if (userAgent.isEmpty()) {
                    WebSettings.getDefaultUserAgent(getApplicationContext());
                }
            } catch (Exception e) {
                // No user agent.
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                if (userAgent.isEmpty()) {
                    WebSettings.getDefaultUserAgent(getApplicationContext());
                }
            } catch (Exception e) {
                // No user agent.
            }
        }
        // With no "a" extra, the agent string comes from Util.getUserAgent with an empty
        // application name; otherwise the extra is used here and is also sent as an explicit
        // header below.
        String agent = userAgent.isEmpty() ? Util.getUserAgent(this, "") : userAgent;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    mediaType = streamType;
                } catch (Exception e) {
                }
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                try {
                    mediaType = streamType;
                } catch (Exception e) {
                }
            }
            // The match ignores case, so "URLC" or "Urlc" take this branch; any other value,
            // including the empty default, goes to the branch below.
            if (streamType.toLowerCase().equals("urlc")) {
                // The final true lets redirects switch between http and https, which the library
                // refuses by default.
                DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(agent, bandwidthMeter,
                        DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                        DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
                // Only this branch adds the fixed "add" header, and only when no referer was
                // given.
                if (referer.equals(""))
                    dataSourceFactory.getDefaultRequestProperties().set("add", ".tv");
                if (!referer.equals(""))
                    dataSourceFactory.getDefaultRequestProperties().set("referer", referer);
                if (!origin.equals(""))
                    dataSourceFactory.getDefaultRequestProperties().set("origin", origin);
                if (!userAgent.equals(""))
                    dataSourceFactory.getDefaultRequestProperties().set("user-agent", userAgent);
                return dataSourceFactory;
            }

            // Sets the same headers as above without the extra one; each is set only when its
            // value is non-empty, so an absent extra sends no header of that name.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(agent, bandwidthMeter,
                    DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                    DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
            if (!referer.equals(""))
                dataSourceFactory.getDefaultRequestProperties().set("referer", referer);
            if (!origin.equals(""))
                dataSourceFactory.getDefaultRequestProperties().set("origin", origin);
            if (!userAgent.equals(""))
                dataSourceFactory.getDefaultRequestProperties().set("user-agent", userAgent);
            return dataSourceFactory;
        } catch (Exception e) {
            // On any exception, the result falls back to a factory with a fixed agent and none of
            // the custom headers.
            return new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "ExoPlayerDemo"),
                    bandwidthMeter);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: Retry re-prepares the stopped
     * player, and No finishes the activity.
     */
    public void showRetryDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Oops!")
                .setCancelable(false)
                .setMessage("Please Retry")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        retryPlayback();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        alertDialog.show();
    }

    /**
     * Reuses dataSourceFactory from onCreate, so the same headers go out; only the media source is
     * new.
     */
    public void retryPlayback() {
        MediaSource mediaSource = buildMediaSource(Uri.parse(streamUrl), null);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        player.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_streaming);
        streamUrl = getIntent().getStringExtra("url");
        // Missing "type", "m", "o" or "a" extras become "", which the header code treats as not
        // set; "url" gets no such default.
        streamType = Objects.toString(getIntent().getStringExtra("type"), "");
        referer = Objects.toString(getIntent().getStringExtra("m"), "");
        origin = Objects.toString(getIntent().getStringExtra("o"), "");
        userAgent = Objects.toString(getIntent().getStringExtra("a"), "");

        progressBar = findViewById(R.id.progressBar);
        // Must come after the extras are read, because header values are copied into the factory
        // when it is built.
        dataSourceFactory = getDataSourceFactory(true);
        handler = new Handler();
        final AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

        // Adaptive track selection lets the player switch between the quality tracks of adaptive
        // streams.
        player = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(new DefaultTrackSelector(adaptiveTrackSelectionFactory))
                .setLoadControl(new DefaultLoadControl()).build();

        playerView = findViewById(R.id.exoPlayerView);
        playerView.setPlayer(player);
        playerView.setUseController(true);
        playerView.requestFocus();
        Uri uri = Uri.parse(streamUrl);

        // With playWhenReady set to true, playback starts as soon as enough is buffered, without
        // further calls.
        MediaSource mediaSource = buildMediaSource(uri, null);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.d("ActivityStreamPlayer", "onTracksChanged: " + trackGroups.length);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d("ActivityStreamPlayer", "onLoadingChanged: " + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d("ActivityStreamPlayer", "onPlayerStateChanged: " + playWhenReady);
                // The spinner hides the first time the player reaches READY; nothing here shows it
                // again.
                if (playbackState == Player.STATE_READY) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Every player error leads to the retry dialog. The player is stopped, not
                // released, so that Retry can prepare it again.
                Log.e("ActivityStreamPlayer", "onPlayerError: ", error);
                player.stop();
                showRetryDialog();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }
}
