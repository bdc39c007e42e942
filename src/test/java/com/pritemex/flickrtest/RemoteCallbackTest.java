package com.pritemex.flickrtest;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.pritemex.flickrtest.data.DataManager;
import com.pritemex.flickrtest.data.model.Person;
import com.pritemex.flickrtest.data.model.Photo;
import com.pritemex.flickrtest.data.network.RemoteCallback;
import com.pritemex.flickrtest.data.network.responses.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RemoteCallbackTest {
    private final Gson gson = new Gson();
    private String called = "";

    private final RemoteCallback<BaseResponse> callback = new RemoteCallback<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            called += "success ";
        }

        @Override
        public void onError(BaseResponse response) {
            called += "error " + response.getCode() + " ";
        }

        @Override
        public void onFailed(Throwable throwable) {
            called += "failed ";
        }
    };

    @Test
    public void okGoesToSuccessFailToErrorAndNoBodyOrTransportFailureToFailed() {
        callback.onResponse(null, Response.success(gson.fromJson("{stat: 'ok'}", BaseResponse.class)));
        callback.onResponse(null, Response.success(gson.fromJson("{stat: 'fail', code: 1}", BaseResponse.class)));
        callback.onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        callback.onFailure(null, new IOException());
        assertEquals("success error 1 failed failed ", called);
    }

    @Test
    public void addressesAreBuiltAsFlickrDocumentsThem() {
        System.clearProperty("flickr.static.url");
        Person person = gson.fromJson("{nsid: '1@N01', iconserver: '7', iconfarm: '8'}", Person.class);
        assertEquals("https://farm8.staticflickr.com/7/buddyicons/1@N01.jpg", new DataManager().getBuddyiconUrl(person));
        Photo photo = gson.fromJson("{id: '5', secret: 'ab', server: '7', farm: '8'}", Photo.class);
        assertEquals("https://farm8.staticflickr.com/7/5_ab_b.jpg", DataManager.getPhotoUrl(photo, 'b'));
    }
}
