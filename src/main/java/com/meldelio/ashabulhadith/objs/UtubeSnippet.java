package com.meldelio.ashabulhadith.objs;

import com.google.gson.annotations.SerializedName;

/**
 * The snippet of a YouTube item deserialized from JSON.
 */
public class UtubeSnippet {
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
