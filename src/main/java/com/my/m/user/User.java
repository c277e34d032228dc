package com.my.m.user;

/**
 * The signed-in user as the com.my.m host returns it.
 */
public class User {
    public String id;
    public String user_id;
    public String name;
    public String icon_url;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }
}
