/*
 * Reports content loading progress: onStart first, then either onComplete with a list of
 * field-keyed maps or onError.
 */
package com.application.worldnewslive24.callback;

import com.application.worldnewslive24.field.IField;

import java.util.HashMap;
import java.util.List;

/**
 * Callback for content loading.
 */
public interface IContentCallback extends ICallback {

    void onStart();
    void onComplete(List<HashMap<IField, Object>> result);
    void onError(Exception e);
}
