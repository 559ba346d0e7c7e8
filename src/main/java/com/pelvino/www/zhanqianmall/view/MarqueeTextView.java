/*
 * A single-line TextView that scrolls its text endlessly without holding focus, until stopScroll
 * switches it to a trailing ellipsis.
 */
package com.pelvino.www.zhanqianmall.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字（公告），不需要获取焦点即可滚动
 */
public class MarqueeTextView extends TextView {

    private boolean isScroll = true;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // TextView runs a marquee only while it reports focus, so returning true starts it without
        // real focus.
        return isScroll;
    }

    /**
     * 停止滚动（文字较短时）
     */
    public void stopScroll() {
        isScroll = false;
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
