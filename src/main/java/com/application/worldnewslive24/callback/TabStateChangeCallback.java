/*
 * Tab hooks for a page Fragment's state change and for starting its animation.
 */
package com.application.worldnewslive24.callback;

import android.support.v4.app.Fragment;

public interface TabStateChangeCallback {
    void pageStateChange(Fragment fragment);
    void startAnimation(Fragment fragment);
}
