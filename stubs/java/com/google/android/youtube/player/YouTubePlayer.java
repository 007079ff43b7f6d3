/* Stand-in for the YouTube Android Player API (not served): no player engine here; it hands the activity a player that records the video it was asked to play. */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void loadVideo(String videoId);

    String getVideoId();

    interface OnInitializedListener {
        void onInitializationSuccess(YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(String error);
    }
}
