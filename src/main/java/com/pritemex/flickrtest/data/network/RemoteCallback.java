/*
 * Sorts each Retrofit answer before subclass code runs, so subclasses never look at HTTP status or
 * stat themselves.
 */
package com.pritemex.flickrtest.data.network;

import com.pritemex.flickrtest.data.network.responses.BaseResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Stat "ok" goes to onSuccess, Flickr's error to onError, a transport failure or no body to onFailed. */
public abstract class RemoteCallback<T extends BaseResponse> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        // Retrofit gives no body for a non-2xx reply, so the status code becomes the message: a
        // 404 turns into "HTTP 404".
        if (body == null) {
            onFailed(new IOException("HTTP " + response.code()));
        } else if (body.isOk()) {
            onSuccess(body);
        } else {
            onError(body);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        onFailed(throwable);
    }

    public abstract void onSuccess(T response);

    public abstract void onError(T response);

    public abstract void onFailed(Throwable throwable);
}
