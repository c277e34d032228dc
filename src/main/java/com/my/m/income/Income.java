package com.my.m.income;

/**
 * Mirrors a server income row. Only public fields are readable outside com.my.m.income.
 */
public class Income {
    public int id;// int(10) NOT NULL AUTO_INCREMENT COMMENT '主键id',
    public String module_id;// varchar(255) NOT NULL DEFAULT '' COMMENT '发生模块:app应用id,ad广告id',
    String module_key;// varchar(255) NOT NULL DEFAULT '' COMMENT '上一层id ',
    String income_id;// varchar(255) NOT NULL DEFAULT '' COMMENT '订单号',
    String user_id;// varchar(255) NOT NULL DEFAULT '' COMMENT '用户id',
    public String type;// DEFAULT '1' COMMENT '收益类型:app应用,ad广告,coll收藏,invi邀请，adprotect保护收益',
    /**value*rate = 屏蔽之后赚到的钱,value = 未屏蔽之前一共赚到的钱*/
    public int value;// DEFAULT '0' COMMENT '收益值',
    /**
     * Kept as a String, so it must be parsed before use. Example: value 100 with rate "0.5" gives
     * 50 earned after blocking.
     */
    String rate;// DEFAULT '1' COMMENT '屏蔽比例，只开屏和电池盒有比例',
    String mer_id;// varchar(255) NOT NULL DEFAULT '' COMMENT '商户id',
    String income_status;// DEFAULT '0' COMMENT '状态：1待结算，2已结算，3无效，4体费返',
    public String explain;// varchar(255) NOT NULL DEFAULT '' COMMENT '奖励说明',
    String unit;// DEFAULT '1' COMMENT '货币单位，1代表个数，2代表点数，3代表金额',
    String icon;// varchar(255) NOT NULL DEFAULT '' COMMENT 'app应用的图标',
    String create_time;// datetime NOT NULL COMMENT '创建时间',
}
