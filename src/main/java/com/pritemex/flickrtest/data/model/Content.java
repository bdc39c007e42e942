package com.pritemex.flickrtest.data.model;

/**
 * Flickr wraps many values as {"_content": "..."}.
 */
public class Content {
    private String _content;

    /** The plain value, or "" when the answer leaves it out. */
    public static String of(Content content) {
        return content == null || content._content == null ? "" : content._content;
    }
}
