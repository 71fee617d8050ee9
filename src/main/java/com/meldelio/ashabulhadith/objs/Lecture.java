/*
 * Holds one lecture record as plain mutable fields: an integer id, text for the date, the two
 * titles, the body content, the category and the tags, and a list of URLs. The constructor sets
 * every field at once, and each getter and setter pair reads or replaces one field with no checks,
 * so nulls pass through unchanged.
 */
package com.meldelio.ashabulhadith.objs;

import java.util.ArrayList;

public class Lecture {
    private int l_id;
    /**
     * The date is kept as a String, so nothing here parses or validates it.
     */
    private String date, title, urdutitle, content, pcateg;
    private ArrayList<String> urls;
    private String tags;

    public Lecture(int l_id, String date, String title, String urdutitle, String content, String pcateg, ArrayList<String> urls, String tags) {
        this.l_id = l_id;
        this.date = date;
        this.title = title;
        this.urdutitle = urdutitle;
        this.content = content;
        this.pcateg = pcateg;
        // The caller's list is stored by reference, so later changes to that list show through
        // getUrls.
        this.urls = urls;
        this.tags = tags;
    }

    public int getL_id() {
        return l_id;
    }

    public void setL_id(int l_id) {
        this.l_id = l_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrdutitle() {
        return urdutitle;
    }

    public void setUrdutitle(String urdutitle) {
        this.urdutitle = urdutitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPcateg() {
        return pcateg;
    }

    public void setPcateg(String pcateg) {
        this.pcateg = pcateg;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
