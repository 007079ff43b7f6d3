/*
 * Passes the changed button and its new mode string to a listener.
 */
package com.application.worldnewslive24.callback;

import android.widget.Button;

/**
 * Callback for mode settings button changes.
 */
public interface ModeSettingsButtonCallback extends ICallback {
    void onChange(Button changeButton,String mode);
}
