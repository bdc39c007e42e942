/*
 * Answer to the find-by-username and find-by-email calls; user is null when absent.
 */
package com.pritemex.flickrtest.data.network.responses;

import com.pritemex.flickrtest.data.model.Person;

public class FindUserResponse extends BaseResponse {
    private Person user;

    public Person getUser() {
        return user;
    }
}
