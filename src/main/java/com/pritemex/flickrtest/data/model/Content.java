package com.pritemex.flickrtest.data.model;

/**
 * Flickr wraps many values as {"_content": "..."}; one that the answer leaves out stays "".
 */
class Content {
    String _content = "";
}
