package com.pritemex.flickrtest.data.network.responses;

/** Flickr's stat: "ok", or "fail" with the error's code and message. */
public class BaseResponse {
    private String stat;
    private int code;
    private String message;

    public boolean isOk() {
        return "ok".equals(stat);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
