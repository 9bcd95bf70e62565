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
public class YouTubePlayerView extends View implements b_2.d_2 {

    private String videoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void a(final String key, final b_2.b_3 listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (key == null || key.isEmpty()) {
                    listener.b(YouTubePlayerView.this, new l4.b_2(false));
                } else {
                    listener.a(YouTubePlayerView.this, new Player(), false);
                }
            }
        });
    }

    private class Player implements b_2 {
        private c_2 listener;

        @Override
        public void a(String id) {
            videoId = id;
            Log.i("YouTubePlayerView", "loading video " + videoId);
            if (listener != null) {
                listener.b();
                listener.a(videoId);
            }
        }

        @Override
        public void b(c_2 listener) {
            this.listener = listener;
        }
    }
}
