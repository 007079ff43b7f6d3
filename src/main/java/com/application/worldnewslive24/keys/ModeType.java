/*
 * Lists the three build modes KeyManager switches on to pick its endpoints.
 */
package com.application.worldnewslive24.keys;

public enum ModeType {
    STAGE,
    DEVELOP,
    PRODUCT
}
