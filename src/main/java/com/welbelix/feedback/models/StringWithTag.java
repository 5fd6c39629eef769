/*
 * Pairs a display string with a Long tag, and toString returns only the string, so the tag never
 * shows up when the object is rendered as text.
 */
package com.welbelix.feedback.models;

public class StringWithTag {
    public String string;
    public Long tag;

    public StringWithTag(String stringPart, Long tagPart) {
        string = stringPart;
        tag = tagPart;
    }

    @Override
    public String toString() {
        return string;
    }
}
