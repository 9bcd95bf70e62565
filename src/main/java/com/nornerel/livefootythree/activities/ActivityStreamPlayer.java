package com.nornerel.livefootythree.activities;

import a3.j_2;
import a3.m_2;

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
import androidx.appcompat.app.d_2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.c_2;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.nornerel.livefootythree.R;

import f2.a1_2;
import f2.l_2;
import f2.n0_2;
import f2.q0_2;
import f2.z0_2;

import j2.f_2;

import v3.i_2;
import v3.o_2;
import v3.r_2;
import v3.t_2;
import v3.w_2;

import w3.i0_2;

/**
 * Full-screen player for the "url" extra. "type" selects the header set, and the optional "m", "o"
 * and "a" extras become referer, origin and user-agent headers.
 */
public class ActivityStreamPlayer extends AppCompatActivity {

    private Handler handler;
    private i_2.a_2 dataSourceFactory;
    private ProgressBar progressBar;
    /**
     * Static, so one meter is shared by every instance of this screen.
     */
    private static final o_2 bandwidthMeter = new o_2();
    private z0_2 player;
    private SimpleExoPlayerView playerView;
    String streamUrl, streamType, mediaType;

    /**
     * onCreate overwrites these with intent extras, which are null when an extra is absent.
     */
    String referer = "";
    String origin = "";
    String userAgent = "";

    /**
     * true attaches the shared bandwidth meter; false passes null.
     */
    private i_2.a_2 getDataSourceFactory(boolean useBandwidthMeter) {
        return createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * The type comes from the URI unless overrideExtension is given, in which case a dot is
     * prepended: "m3u8" is checked as ".m3u8". Any error, including an unknown type, is rethrown
     * as IllegalStateException naming the type.
     */
    private m_2 buildMediaSource(Uri uri, String overrideExtension) {
        int type = TextUtils.isEmpty(overrideExtension) ? i0_2.d0(uri)
                : i0_2.e0("." + overrideExtension);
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
                case 0:
                    // The first factory has no bandwidth meter; the second wraps the field
                    // factory, which has one.
                    return new DashMediaSource(uri, getDataSourceFactory(false), new c_2.a_2(
                            dataSourceFactory), handler, null);
                case 1:
                    return new SsMediaSource(uri, getDataSourceFactory(false),
                            new com.google.android.exoplayer2.source.smoothstreaming.a_2.a_3(dataSourceFactory),
                            handler, null);
                case 2:
                    return new HlsMediaSource.Factory(dataSourceFactory).a(uri);
                case 3:
                    if (uri.toString().contains(".js") || uri.toString().contains(".html") || uri.toString().contains(".php")
                            || uri.toString().contains(".png") || uri.toString().contains(".jpeg") || uri.toString().contains(".gif")
                            || uri.toString().contains(".soc")) {
                        return new HlsMediaSource.Factory(dataSourceFactory).a(uri);
                    }
                    return new j_2(uri, dataSourceFactory, new f_2(),
                            handler, null);
                default: {
                    throw new IllegalStateException("Unsupported type: " + type);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * The HTTP factory is built with the same meter passed here.
     */
    public i_2.a_2 createDataSourceFactory(o_2 bandwidthMeter) {
        return new r_2(this, bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }

    public w_2.b_2 createHttpDataSourceFactory(o_2 bandwidthMeter) {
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
        String agent = userAgent.isEmpty() ? i0_2.b0(this, "") : userAgent;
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
            // The type is compared case-insensitively. Only "urlc" adds the fixed "add" header,
            // and only when there is no referer. Each header is added only when its value is
            // non-empty.
            if (streamType.toLowerCase().equals("urlc")) {
                t_2 dataSourceFactory = new t_2(agent, bandwidthMeter,
                        8000, 8000, true);
                if (referer.equals(""))
                    dataSourceFactory.d("add", ".tv");
                if (!referer.equals(""))
                    dataSourceFactory.d("referer", referer);
                if (!origin.equals(""))
                    dataSourceFactory.d("origin", origin);
                if (!userAgent.equals(""))
                    dataSourceFactory.d("user-agent", userAgent);
                return dataSourceFactory;
            }

            t_2 dataSourceFactory = new t_2(agent, bandwidthMeter,
                    8000, 8000, true);
            if (!referer.equals(""))
                dataSourceFactory.d("referer", referer);
            if (!origin.equals(""))
                dataSourceFactory.d("origin", origin);
            if (!userAgent.equals(""))
                dataSourceFactory.d("user-agent", userAgent);
            return dataSourceFactory;
        } catch (Exception e) {
            return new t_2(i0_2.b0(this, "ExoPlayerDemo"),
                    bandwidthMeter);
        }
    }

    /**
     * Retry rebuilds the source from streamUrl; No closes the screen.
     */
    public void showRetryDialog() {
        d_2.a_2 alertDialog = new d_2.a_2(this)
                .f(android.R.drawable.ic_dialog_alert)
                .l("Oops!")
                .d(false)
                .h("Please Retry")
                .k("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        retryPlayback();
                    }
                }).i("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        alertDialog.n();
    }

    /**
     * Reuses the same player and headers; only the media source is rebuilt.
     */
    public void retryPlayback() {
        m_2 mediaSource = buildMediaSource(Uri.parse(streamUrl), null);
        player.x0(mediaSource);
        player.w(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        player.V();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_streaming);
        streamUrl = getIntent().getStringExtra("url");
        streamType = getIntent().getStringExtra("type");
        referer = getIntent().getStringExtra("m");
        origin = getIntent().getStringExtra("o");
        userAgent = getIntent().getStringExtra("a");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Must come after the extras are read, because header values are copied into the factory
        // when it is built. The handler below must exist before buildMediaSource runs.
        dataSourceFactory = getDataSourceFactory(true);
        handler = new Handler();
        final o_2 trackSelectionFactory = new o_2();
        final com.google.android.exoplayer2.trackselection.a_2.d_2 adaptiveTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.a_2.d_2(trackSelectionFactory);

        player = f2.m_2.e(this,
                new DefaultTrackSelector(adaptiveTrackSelectionFactory), new f2.i_2());

        playerView = (SimpleExoPlayerView) findViewById(R.id.exoPlayerView);
        playerView.setPlayer(player);
        playerView.setUseController(true);
        playerView.requestFocus();
        Uri uri = Uri.parse(streamUrl);

        new f_2();

        m_2 mediaSource = buildMediaSource(uri, null);
        player.x0(mediaSource);
        player.w(true);
        player.l(new q0_2.a_2() {

            @Override
            public void onTimelineChanged(a1_2 timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, s3.d_2 trackSelections) {
                Log.d("ActivityStreamPlayer", "onTracksChanged: " + trackGroups.a);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d("ActivityStreamPlayer", "onLoadingChanged: " + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d("ActivityStreamPlayer", "onPlayerStateChanged: " + playWhenReady);
                // 3: ready to play
                if (playbackState == 3) {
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
            public void onPlayerError(l_2 error) {
                // Every player error leads to the retry dialog.
                Log.e("ActivityStreamPlayer", "onPlayerError: ", error);
                player.V();
                showRetryDialog();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(n0_2 playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }
}
