/*
 * Sends the app's Flickr REST calls. Each lookup enqueues one Retrofit request carrying the API
 * key and hands the answer to a RemoteCallback; the two URL builders assemble static image
 * addresses. Gson turns each body into its response class. Callbacks are posted to the main
 * looper, so they may touch views. The key and base URL are read when an instance is created, but
 * the static URL pattern is read at every call.
 */
package com.pritemex.flickrtest.data;

import android.os.Handler;
import android.os.Looper;

import com.pritemex.flickrtest.data.model.Person;
import com.pritemex.flickrtest.data.network.RemoteCallback;
import com.pritemex.flickrtest.data.network.responses.FindUserResponse;
import com.pritemex.flickrtest.data.network.responses.PersonInfoResponse;
import com.pritemex.flickrtest.data.network.responses.PhotoInfoResponse;
import com.pritemex.flickrtest.data.network.responses.PhotosResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Flickr at the system properties flickr.api.url, flickr.api.key and flickr.static.url, by default its own. */
public class DataManager {
    /**
     * Read once per instance; null when the property is unset, and Retrofit then leaves api_key
     * out of the query.
     */
    private final String key = System.getProperty("flickr.api.key");
    private final FlickrService service = new Retrofit.Builder()
            .baseUrl(System.getProperty("flickr.api.url", "https://api.flickr.com/services/rest/"))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .build()
            .create(FlickrService.class);

    /**
     * Returns at once; the answer comes later through the callback. The Call is not kept, so a
     * request can't be cancelled from here.
     */
    public void findUserById(String id, RemoteCallback<PersonInfoResponse> callback) {
        service.getPersonInfo(key, id).enqueue(callback);
    }

    public void findUserByUserName(String name, RemoteCallback<FindUserResponse> callback) {
        service.findByUsername(key, name).enqueue(callback);
    }

    public void findUserByUserEmail(String email, RemoteCallback<FindUserResponse> callback) {
        service.findByEmail(key, email).enqueue(callback);
    }

    public void getPhotosByUserID(String id, RemoteCallback<PhotosResponse> callback) {
        service.getPublicPhotos(key, id).enqueue(callback);
    }

    public void getPhotoInfo(String photoId, RemoteCallback<PhotoInfoResponse> callback) {
        service.getPhotoInfo(key, photoId).enqueue(callback);
    }

    public String getBuddyiconUrl(Person person) {
        return getStaticUrl(person.getIconFarm()) + person.getIconServer() + "/buddyicons/" + person.getId() + ".jpg";
    }

    /**
     * The property is a format pattern whose %s takes the farm. Because it is read on each call, a
     * value set after an instance exists still takes effect.
     */
    public static String getStaticUrl(String farm) {
        return String.format(System.getProperty("flickr.static.url", "https://farm%s.staticflickr.com/"), farm);
    }

    interface FlickrService {
        String REST = "?format=json&nojsoncallback=1&method=flickr.";

        @GET(REST + "people.getInfo")
        Call<PersonInfoResponse> getPersonInfo(@Query("api_key") String key, @Query("user_id") String id);

        @GET(REST + "people.findByUsername")
        Call<FindUserResponse> findByUsername(@Query("api_key") String key, @Query("username") String name);

        @GET(REST + "people.findByEmail")
        Call<FindUserResponse> findByEmail(@Query("api_key") String key, @Query("find_email") String email);

        @GET(REST + "people.getPublicPhotos")
        Call<PhotosResponse> getPublicPhotos(@Query("api_key") String key, @Query("user_id") String id);

        @GET(REST + "photos.getInfo")
        Call<PhotoInfoResponse> getPhotoInfo(@Query("api_key") String key, @Query("photo_id") String id);
    }
}
