package com.pritemex.flickrtest.data;

import android.os.Handler;
import android.os.Looper;

import com.pritemex.flickrtest.data.model.Person;
import com.pritemex.flickrtest.data.model.Photo;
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

/**
 * Asks the Flickr REST API. The endpoint, the static host that image addresses are built on (a
 * format that takes the farm) and the API key come from the system properties flickr.api.url,
 * flickr.static.url and flickr.api.key; without a key none is sent.
 */
public class DataManager {
    private final String apiKey = System.getProperty("flickr.api.key");
    private final FlickrService service;

    public DataManager() {
        service = new Retrofit.Builder()
                .baseUrl(System.getProperty("flickr.api.url", "https://api.flickr.com/services/rest/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(FlickrService.class);
    }

    public void findUserById(String id, RemoteCallback<PersonInfoResponse> callback) {
        service.getPersonInfo(apiKey, id).enqueue(callback);
    }

    public void findUserByUserName(String name, RemoteCallback<FindUserResponse> callback) {
        service.findByUsername(apiKey, name).enqueue(callback);
    }

    public void findUserByUserEmail(String email, RemoteCallback<FindUserResponse> callback) {
        service.findByEmail(apiKey, email).enqueue(callback);
    }

    public void getPhotosByUserID(String id, RemoteCallback<PhotosResponse> callback) {
        service.getPublicPhotos(apiKey, id).enqueue(callback);
    }

    public void getPhotoInfo(String photoId, RemoteCallback<PhotoInfoResponse> callback) {
        service.getPhotoInfo(apiKey, photoId).enqueue(callback);
    }

    public String getBuddyiconUrl(Person person) {
        return staticHost(person.getIconFarm()) + person.getIconServer() + "/buddyicons/" + person.getId() + ".jpg";
    }

    /** A photo's image address; size is Flickr's suffix, e.g. 'q' for a 150px square, 'b' for large. */
    public static String getPhotoUrl(Photo photo, char size) {
        return staticHost(photo.getFarm()) + photo.getServer() + "/" + photo.getId() + "_" + photo.getSecret() + "_" + size + ".jpg";
    }

    private static String staticHost(String farm) {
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
