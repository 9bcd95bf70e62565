package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's player (not served by any registry), with the
 * members its callers use: loadVideo(videoId) loads a video, setPlayerStateChangeListener sets
 * the state listener.
 */
public interface YouTubePlayer {

    void loadVideo(String videoId);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    /** Told once initialisation ends, whether it succeeded or failed. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** Player state listener. */
    interface PlayerStateChangeListener {
        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onLoaded(String videoId);

        void onLoading();

        /**
         * ErrorReason has no constants in this stub, unlike the library's, so onError can only
         * ever receive null.
         */
        void onError(ErrorReason reason);
    }

    /** Initialises a player with a developer key. */
    interface Provider {
        void initialize(String key, OnInitializedListener listener);
    }

    /** Why playback failed. */
    enum ErrorReason {
    }
}
