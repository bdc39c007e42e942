package com.pritemex.flickrtest.data.model;

import com.pritemex.flickrtest.data.DataManager;

public class Photo {
    private String id;
    private String secret;
    private String server;
    private String farm;

    public String getId() {
        return id;
    }

    /** Flickr's address of the image in a size such as 'q' (150px square) or 'b' (large). */
    public String getUrl(char size) {
        return DataManager.getStaticUrl(farm) + server + "/" + id + "_" + secret + "_" + size + ".jpg";
    }
}
