/*
 * Answer to people.getInfo; person stays null when the reply has none.
 */
package com.pritemex.flickrtest.data.network.responses;

import com.pritemex.flickrtest.data.model.Person;

public class PersonInfoResponse extends BaseResponse {
    private Person person;

    public Person getPerson() {
        return person;
    }
}
