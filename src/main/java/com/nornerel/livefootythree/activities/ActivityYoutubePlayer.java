package com.nornerel.livefootythree.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayerView;
import com.nornerel.livefootythree.R;

/**
 * Plays one YouTube video. The intent must carry an "id" extra, because getExtras() is
 * dereferenced without a check.
 */
public class ActivityYoutubePlayer extends com.google.android.youtube.player.a_2 implements
        com.google.android.youtube.player.b_2.b_3 {

    private YouTubePlayerView youtubeView;
    private PlayerStateListener listener;
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_youtube);

        Intent in = getIntent();

        videoId = (String) in.getExtras().get("id");
        Log.e("id",videoId);
        youtubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        youtubeView.a(getString(R.string.youtube_api_key), this);
        listener = new PlayerStateListener();

    }
    /**
     * The listener is always attached, but the video loads only when the player was not restored.
     */
    @Override
    public void a(com.google.android.youtube.player.b_2.d_2 provider, com.google.android.youtube.player.b_2 player, boolean wasRestored) {
        player.b(listener);
        if (!wasRestored) {
            player.a(videoId);
        }

    }

    /**
     * A resolvable error shows a dialog that uses request code 1; any other error shows a toast.
     */
    @Override
    public void b(com.google.android.youtube.player.b_2.d_2 provider, l4.b_2 errorReason) {
        if (errorReason.c()) {
            errorReason.a(this, 1).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_player),Toast.LENGTH_LONG).show();
        }

    }

    protected com.google.android.youtube.player.b_2.d_2 getPlayer() {
        return youtubeView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must match the request code used at 595. Initialization is retried with the same key
        // whatever the resultCode.
        if (requestCode == 1) {
            getPlayer().a(getString(R.string.youtube_api_key), this);
        }
    }

    /**
     * Every callback is empty; the listener reacts to nothing.
     */
    private final class PlayerStateListener implements
            com.google.android.youtube.player.b_2.c_2 {
        @Override
        public void onAdStarted() {
        }

        @Override
        public void onVideoStarted() {
        }

        @Override
        public void onVideoEnded() {
        }

        @Override
        public void a(String s) {
        }

        @Override
        public void b() {
        }

        @Override
        public void c(com.google.android.youtube.player.b_2.a_2 reason) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
