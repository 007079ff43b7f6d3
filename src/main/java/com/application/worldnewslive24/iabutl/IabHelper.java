package com.application.worldnewslive24.iabutl;

/**
 * In-app billing helper; BaseYoutubePlayerActivity only holds a reference to it.
 */
public class IabHelper {
}
