package com.pritemex.flickrtest.data.model;

/**
 * A Flickr person (flickr.people.getInfo), or just the user that a name or email lookup finds.
 */
public class Person {
    private String nsid;
    private String iconserver;
    private String iconfarm;
    private Content username;
    private Content realname;
    private Content location;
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
        return Content.of(username);
    }

    public String getRealName() {
        return Content.of(realname);
    }

    public String getLocation() {
        return Content.of(location);
    }

    public PhotoCount getPhotos() {
        return photos;
    }

    public static class PhotoCount {
        private Content count;

        public String getCount() {
            return Content.of(count);
        }
    }
}
