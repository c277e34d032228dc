/*
 * AD is a data holder that Gson fills for one ad. getImage1, getImage2 and getImage3 read the
 * imgsrc of the first three imglist entries rather than the image1 to image3 fields. getIsAD turns
 * the int flag into a boolean.
 */
package com.lf.toutiao.ad;

import java.util.ArrayList;

public class AD {
    public String image1;
    public String image2;
    public String image3;
    public String clickUrl;//点击连接
    public String title;//广告标题
    public String subtitle;//广告副标题
    public int isAD;//0:非广告，非0:广告
    public String showCallBack;//展示第三方监测连接
    public String id;//广告ID
    public int imgtype;//图片类型
    public String imgsrc;//图片路径
    public ArrayList<ADImage> imglist;

    public String getImage1() {
        // A missing or short list gives "". For example, with two entries, getImage3 returns "".
        return imglist != null && imglist.size() > 0 ? imglist.get(0).imgsrc : "";
    }

    public String getImage2() {
        return imglist != null && imglist.size() > 1 ? imglist.get(1).imgsrc : "";
    }

    public String getImage3() {
        return imglist != null && imglist.size() > 2 ? imglist.get(2).imgsrc : "";
    }

    public class ADImage {
        public String imgsrc;
    }

    public boolean getIsAD() {
        // Any non-zero value, including a negative one, counts as an ad.
        return isAD == 0 ? false : true;
    }
}
