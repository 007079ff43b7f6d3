package com.application.worldnewslive24.callback;

/**
 * Marker interface for callbacks.
 */
public interface ICallback{

}
