package com.application.worldnewslive24.views;

public class SwipeRefreshLayout {
}
