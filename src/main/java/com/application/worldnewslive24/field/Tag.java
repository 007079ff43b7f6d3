/*
 * Tags telling which of the app's URL requests a result belongs to.
 */
package com.application.worldnewslive24.field;

/**
 * Request tags.
 */
public enum Tag implements IField {
    UPDATE_FLAG_URL,
    LIVE_URL,
    YOUTUBE_LIST_URL,
    YOUTUBE_LIST_URL_NEXT,
    HEADLINE_LIST_URL,
}
