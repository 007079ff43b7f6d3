/*
 * Billing start and upgrade-button hooks for the list inside the player; the distinct names let a
 * class implement both list interfaces.
 */
package com.application.worldnewslive24.callback;

import android.app.Activity;
import android.content.Context;

/**
 * In-app billing callback for the YouTube list within the player.
 */
public interface IabCallbackOnYoutubeListWithinPlayer extends ICallback {
    void startIabWithinPlayer(Context context, Activity activity);
    void onUpgradeAppButtonClickedWithinPlayer(Context context, Activity activity);
}
