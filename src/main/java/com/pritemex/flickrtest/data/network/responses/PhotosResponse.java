/*
 * Answer to people.getPublicPhotos, nested as {"photos": {"photo": [...]}}. Either level is null
 * when absent, so both need checks before use.
 */
package com.pritemex.flickrtest.data.network.responses;

import com.pritemex.flickrtest.data.model.Photo;

import java.util.List;

public class PhotosResponse extends BaseResponse {
    private Photos photos;

    public Photos getPhotos() {
        return photos;
    }

    public static class Photos {
        private List<Photo> photo;

        public List<Photo> getPhoto() {
            return photo;
        }
    }
}
