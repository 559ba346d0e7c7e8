/*
 * Carries a prize-draw popup result: errCode holds the points won, alongside a success flag and
 * two text blocks.
 */
package com.pelvino.www.zhanqianmall.bean;

import java.io.Serializable;

/**
 * 抽奖红包弹窗
 */
public class RecDialogGoodsBean implements Serializable {

    public String errCode; // 抽中的积分
    public boolean success;
    public String content;
    public String bottomContent;
}
