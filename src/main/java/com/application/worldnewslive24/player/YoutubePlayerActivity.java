package com.application.worldnewslive24.player;

public class YoutubePlayerActivity {
}
