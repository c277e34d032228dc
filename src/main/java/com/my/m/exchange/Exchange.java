package com.my.m.exchange;

/**
 * 兑换实体
 */
public class Exchange {
    public int id;//主键
    public String app_key;//应用标识
    public String market;//媒体源
    public String pkg;//应用包名
    public String order_num;//订单编号(渠道商维度)
    public String user_id;//用户id
    public String account;//兑换账号
    public String explain;//兑换说明
    public int value;//货币数量
    public int status;//兑换状态:0审核中,1审核不通过,2审核通过但未兑换，3已兑换
    public String failure;//失败原因

    public String ac_name;//商户名称
    public String ac_icon;//触媒体图标

    public int type;//触媒体类型

    public String create_time;//创建时间
    public String update_time;//更新时间

    public int getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
    /**
     * Returns the raw status code (0 to 3 as listed above); no mapping to text is done here.
     */
    public int getStatus() {
        return status;
    }
}
