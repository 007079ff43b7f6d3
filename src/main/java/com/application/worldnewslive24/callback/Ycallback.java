/*
 * YouTube request hooks; completion passes the raw response string and the channel name.
 */
package com.application.worldnewslive24.callback;

/**
 * Callback for YouTube requests.
 */
public interface Ycallback extends ICallback {
    void onYStart();
    void onYError();
    void onYComplete(String response,String channelname);

}
