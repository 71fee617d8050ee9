/*
 * A Gson-mapped holder for one video entry: the @SerializedName keys tie the JSON fields "etag",
 * "resourceId" and "snippet" to the three fields, with nested Utubeid and UtubeSnippet objects
 * that the accessors read or replace.
 */
package com.meldelio.ashabulhadith.objs;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a video item deserialized from JSON.
 */
public class MyVideo {
    @SerializedName("etag")
    private String etag;

    /**
     * The JSON key "resourceId" fills a field named utubeid, because the annotation rather than
     * the field name decides the mapping.
     */
    @SerializedName("resourceId")
    private Utubeid utubeid;

    @SerializedName("snippet")
    private UtubeSnippet snippet;

    public MyVideo(String etag, Utubeid utubeid, UtubeSnippet snippet) {
        this.etag = etag;
        this.utubeid = utubeid;
        this.snippet = snippet;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public Utubeid getUtubeid() {
        return utubeid;
    }

    public void setUtubeid(Utubeid utubeid) {
        this.utubeid = utubeid;
    }

    public UtubeSnippet getSnippet() {
        return snippet;
    }

    public void setSnippet(UtubeSnippet snippet) {
        this.snippet = snippet;
    }
}
