/*
 * Enumerates package types; ANDROID is its only value.
 */
package com.application.worldnewslive24.keys;

public enum APK_Type {
    ANDROID
}
