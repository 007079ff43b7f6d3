/* Stand-in for the YouTube Android Player API (not served): no player engine here; it hands the activity a player that records the video it was asked to play. */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(new YouTubePlayer() {
            private String videoId;

            public void loadVideo(String id) {
                videoId = id;
                setText("YouTube video " + id);
            }

            public String getVideoId() {
                return videoId;
            }
        }, false);
    }
}
