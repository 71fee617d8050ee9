package com.meldelio.ashabulhadith.objs;

import com.google.gson.annotations.SerializedName;

/**
 * The resourceId of a YouTube item deserialized from JSON.
 */
public class Utubeid {
    @SerializedName("videoId")
    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
