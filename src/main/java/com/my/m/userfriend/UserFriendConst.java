/*
 * Holds the broadcast action string that both friend loaders report under.
 */
package com.my.m.userfriend;

public class UserFriendConst {
    public static final String DETAIL_ACTION = UserFriendConst.class + ".detail";
}
