/*
 * Plays one YouTube video full screen through the YouTube player library. onCreate reads the video
 * id from the "id" extra and starts initializing the player view with the API key resource. On
 * success the video loads unless the player restored earlier state. A recoverable failure opens
 * the library's error dialog, whose result reinitializes the view through onActivityResult; any
 * other failure shows a toast.
 */
package com.nornerel.livefootythree.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.nornerel.livefootythree.R;

public class ActivityYoutubePlayer extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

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

        // videoId must be set before initialization succeeds, because onInitializationSuccess
        // passes it to loadVideo.
        videoId = (String) in.getExtras().get("id");
        Log.e("id",videoId);
        youtubeView = findViewById(R.id.youtube_view);
        youtubeView.initialize(getString(R.string.youtube_api_key), this);
        listener = new PlayerStateListener();

    }
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        player.setPlayerStateChangeListener(listener);
        // When wasRestored is true the player resumes its saved state, and no new load is issued.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // The dialog lets the user resolve the problem; its outcome comes back to
            // onActivityResult with request code 1.
            errorReason.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_player),Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The view itself is the provider, so reinitializing goes through the same view.
     */
    protected YouTubePlayer.Provider getPlayer() {
        return youtubeView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must match the request code used in onInitializationFailure. Initialization is retried
        // with the same key whatever the resultCode.
        if (requestCode == 1) {
            getPlayer().initialize(getString(R.string.youtube_api_key), this);
        }
    }

    /**
     * Every callback is empty, so player state changes are received and ignored.
     */
    private final class PlayerStateListener implements
            YouTubePlayer.PlayerStateChangeListener {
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
        public void onLoaded(String s) {
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Defers entirely to the base class, so items from the inflated menu get no handling here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
