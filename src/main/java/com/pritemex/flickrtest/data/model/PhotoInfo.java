package com.pritemex.flickrtest.data.model;

/**
 * One photo's info (flickr.photos.getInfo).
 */
public class PhotoInfo {
    private Content title;
    private Content description;
    private Content comments;
    private String views;
    private Dates dates;

    public String getTitle() {
        return Content.of(title);
    }

    public String getDescription() {
        return Content.of(description);
    }

    public String getComments() {
        return Content.of(comments);
    }

    public String getViews() {
        return views == null ? "" : views;
    }

    public Dates getDates() {
        return dates;
    }

    public static class Dates {
        private String taken;

        public String getTaken() {
            return taken == null ? "" : taken;
        }
    }
}
