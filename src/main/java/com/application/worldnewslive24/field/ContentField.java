/*
 * Keys for a content request's API URL and its tag.
 */
package com.application.worldnewslive24.field;

/**
 * Content field definitions.
 */
public enum ContentField implements IField {
    API_URL,
    TAG,
}
