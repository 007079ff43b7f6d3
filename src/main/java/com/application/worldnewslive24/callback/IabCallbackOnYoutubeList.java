/*
 * Lets the YouTube list start in-app billing or react to its upgrade button, given both context
 * and activity.
 */
package com.application.worldnewslive24.callback;

import android.app.Activity;
import android.content.Context;

/**
 * In-app billing callback for the YouTube list.
 */
public interface IabCallbackOnYoutubeList extends ICallback {
    void startIab(Context context, Activity activity);
    void onUpgradeAppButtonClicked(Context context, Activity activity);
}
