package com.meldelio.ashabulhadith.objs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A YouTube list answer deserialized from JSON: one page of items and the token of the next.
 */
public class VideosResponse {
    @SerializedName("items")
    private List<MyVideo> items;

    @SerializedName("nextPageToken")
    private String nextPageToken;

    public List<MyVideo> getItems() {
        return items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
