/*
 * Four states, NONE, START, ONAIR and ERROR, in that ordinal order.
 */
package com.application.worldnewslive24.util;

public enum ZappingStatus {
	NONE, START, ONAIR, ERROR
}
