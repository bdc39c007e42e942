/*
 * Gson target for a Flickr person. The plain fields stay null when absent, while the nested
 * {"_content": ...} fields start as an empty Content, so those getters return "" rather than
 * failing.
 */
package com.pritemex.flickrtest.data.model;

public class Person {
    private String nsid;
    private String iconserver;
    private String iconfarm;
    private Content username = new Content();
    private Content realname = new Content();
    private Content location = new Content();
    /**
     * Unlike the Content fields, this one is null when absent, so callers check getPhotos() before
     * calling getCount().
     */
    private PhotoCount photos;

    public String getId() {
        return nsid;
    }

    public String getIconServer() {
        return iconserver;
    }

    public String getIconFarm() {
        return iconfarm;
    }

    public String getUserName() {
        return username._content;
    }

    public String getRealName() {
        return realname._content;
    }

    public String getLocation() {
        return location._content;
    }

    public PhotoCount getPhotos() {
        return photos;
    }

    public static class PhotoCount {
        private Content count = new Content();

        public String getCount() {
            return count._content;
        }
    }
}
