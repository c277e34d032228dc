package com.my.m.article;

import java.util.ArrayList;

/**
 * An article of the article host, as its lists and its detail give it. The lists leave out the
 * content; the detail carries it, and the reader's favorite and follow flags.
 */
public class Article {
    public String id;
    public String cid;
    public String title;
    /**
     * The detail address of the article; its "aid" query parameter is the id.
     */
    public String aurl;
    /**
     * The text as HTML, with "\n" line breaks; may hold &lt;video src poster title&gt; tags.
     */
    public String content;
    public String media_id;
    public String media_name;
    public String media_icon;
    public String createtime;
    /**
     * The source of a video article, empty for text.
     */
    public String video;
    public int countComment;
    /**
     * Seconds a full read takes; 0 turns the read report off.
     */
    public int readTime;
    public boolean favorite;
    public boolean follow;
    public ArrayList<ArticleImage> imglist;

    public static class ArticleImage {
        public String imgsrc;
    }

    public String getImage1() {
        return imglist != null && imglist.size() > 0 ? imglist.get(0).imgsrc : "";
    }

    public String getImage2() {
        return imglist != null && imglist.size() > 1 ? imglist.get(1).imgsrc : "";
    }

    public String getImage3() {
        return imglist != null && imglist.size() > 2 ? imglist.get(2).imgsrc : "";
    }
}
