package com.pritemex.flickrtest.data.model;

/**
 * A photo of a user's list, with what its image addresses are built from.
 */
public class Photo {
    private String id;
    private String secret;
    private String server;
    private String farm;

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }

    public String getServer() {
        return server;
    }

    public String getFarm() {
        return farm;
    }
}
