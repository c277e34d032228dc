package com.my.m.collect;

/**
 * One collected item as coll.json lists it; coll_id is the source id the app gives it (e.g.
 * "info_123").
 */
public class Collection {
    public int id;
    public String coll_id;
    public String image;
    public String title;
    public String url;
    public String type;
    public String create_time;
}
