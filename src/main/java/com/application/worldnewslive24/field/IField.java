package com.application.worldnewslive24.field;

/**
 * Common interface for field enums.
 */
public interface IField {

}
