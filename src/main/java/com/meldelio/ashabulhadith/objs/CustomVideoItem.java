package com.meldelio.ashabulhadith.objs;

/**
 * A row of the videos list: a playlist or a video, by its YouTube id.
 */
public class CustomVideoItem {
    private String id, title, thumbnail;

    public CustomVideoItem(String id, String title, String thumbnail) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
