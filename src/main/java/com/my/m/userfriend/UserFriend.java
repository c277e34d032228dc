/*
 * Holds one friend's record as public fields: ids, display name, icon, money.
 */
package com.my.m.userfriend;

public class UserFriend {
    public int id;
    public String friend_id;
    public int friend_money;// 给一个好友带来的收益
    public String friend_icon;
    public String friend_name;
}
