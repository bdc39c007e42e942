/*
 * Gson target for photos.getInfo. Text fields default to "" and the nested ones to an empty
 * Content, so their getters give "" for absent values. Only dates has no default and stays null.
 */
package com.pritemex.flickrtest.data.model;

public class PhotoInfo {
    private Content title = new Content();
    private Content description = new Content();
    private Content comments = new Content();
    private String views = "";
    private Dates dates;

    public String getTitle() {
        return title._content;
    }

    public String getDescription() {
        return description._content;
    }

    public String getComments() {
        return comments._content;
    }

    public String getViews() {
        return views;
    }

    public Dates getDates() {
        return dates;
    }

    public static class Dates {
        private String taken = "";

        public String getTaken() {
            return taken;
        }
    }
}
