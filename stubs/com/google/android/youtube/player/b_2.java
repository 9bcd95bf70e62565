package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's player (not served by any registry), under the
 * names its callers use: a(videoId) loads a video, b(listener) sets the state listener.
 */
public interface b_2 {

    void a(String videoId);

    void b(c_2 listener);

    /** Told once initialisation ends: a on success, b on failure. */
    interface b_3 {
        void a(d_2 provider, b_2 player, boolean wasRestored);

        void b(d_2 provider, l4.b_2 result);
    }

    /** Player state listener: b loading, a loaded, c error. */
    interface c_2 {
        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void a(String videoId);

        void b();

        void c(a_2 reason);
    }

    /** Initialises a player with a developer key. */
    interface d_2 {
        void a(String key, b_3 listener);
    }

    /** Why playback failed. */
    enum a_2 {
    }
}
