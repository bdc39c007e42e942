/*
 * Answer to photos.getInfo; photo stays null when the reply carries no photo object.
 */
package com.pritemex.flickrtest.data.network.responses;

import com.pritemex.flickrtest.data.model.PhotoInfo;

public class PhotoInfoResponse extends BaseResponse {
    private PhotoInfo photo;

    public PhotoInfo getPhoto() {
        return photo;
    }
}
