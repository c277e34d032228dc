package com.lf.entry;

/**
 * One item of an entry (an operating slot of the app, such as a banner): its picture, title and
 * the page it opens.
 */
public class Entry {
    public String id;
    public String title;
    public String image;
    public String url;
}
