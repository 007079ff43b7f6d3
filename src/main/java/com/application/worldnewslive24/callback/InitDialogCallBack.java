/*
 * Single hook called once the initial dialog is finished.
 */
package com.application.worldnewslive24.callback;

/**
 * Callback invoked when the initial dialog finishes.
 */
public interface InitDialogCallBack extends ICallback {
    void onFinish();
}
