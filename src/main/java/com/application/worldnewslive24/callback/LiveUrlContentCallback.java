/*
 * Reports live URL loading: onStart, then either onComplete with field-keyed maps or onError with
 * the exception.
 */
package com.application.worldnewslive24.callback;

import com.application.worldnewslive24.field.IField;

import java.util.HashMap;
import java.util.List;

/**
 * Callback for live URL content loading.
 */
public interface LiveUrlContentCallback extends ICallback {

    void onStart();
    void onComplete(List<HashMap<IField, Object>> result);
    void onError(Exception e);
}
