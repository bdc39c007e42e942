package com.pritemex.flickrtest.data.model;

/** Flickr's {"_content": "..."}; "" where an answer leaves it out. */
class Content {
    String _content = "";
}
