package com.pelvino.www.zhanqianmall.fragment;

/**
 * The second seckill session: same page as FlashSale1Fragment, with its own "seckillData".
 */
public class FlashSale2Fragment extends FlashSale1Fragment {
}
