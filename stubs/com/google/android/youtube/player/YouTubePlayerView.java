package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the YouTube Android Player API's view (not served by any registry). It plays
 * nothing: initialising with a key succeeds with a player that logs and keeps the id it loads; an
 * empty key fails with a result that is not recoverable. Either answer is posted to the view's
 * thread, as the real service answers later.
 */
public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    private String videoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void initialize(final String key, final YouTubePlayer.OnInitializedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (key == null || key.isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerView.this,
                            new YouTubeInitializationResult(false));
                } else {
                    listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
                }
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener listener;

        /**
         * Nothing plays here: the id is only kept and logged, and loading and loaded are reported
         * at once, so onVideoStarted and onVideoEnded never fire, unlike the library, which sends
         * them as playback starts and ends.
         */
        @Override
        public void loadVideo(String id) {
            videoId = id;
            Log.i("YouTubePlayerView", "loading video " + videoId);
            if (listener != null) {
                listener.onLoading();
                listener.onLoaded(videoId);
            }
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }
    }
}
