/*
 * Builds a title bar in code from three TextViews inside a RelativeLayout: one pinned to the left
 * edge, a centred single-line title, and one pinned to the right edge. The left and right views
 * fill the bar's height, so their padded areas act as tap targets. The setters only forward to the
 * matching TextView. The left view finishes the hosting Activity until a caller replaces its
 * listener.
 */
package com.pelvino.www.zhanqianmall.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回（默认关闭当前 Activity）、居中标题、右侧文字按钮
 */
public class TitleBar extends RelativeLayout {

    private TextView mTvLeft;
    private TextView mTvCenter;
    private TextView mTvRight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp converts to pixels for the screen's density, so the padding and the minimum height of
        // 48 keep the same physical size on every screen.
        int padding = dp(12);
        setMinimumHeight(dp(48));

        mTvLeft = new TextView(context);
        mTvLeft.setGravity(Gravity.CENTER_VERTICAL);
        mTvLeft.setPadding(padding, 0, padding, 0);
        LayoutParams lpLeft = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lpLeft.addRule(ALIGN_PARENT_LEFT);
        lpLeft.addRule(CENTER_VERTICAL);
        addView(mTvLeft, lpLeft);
        mTvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() returns the Context the bar was built with. When that is not an
                // Activity, the default click does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        mTvCenter = new TextView(context);
        mTvCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTvCenter.setTextColor(Color.BLACK);
        mTvCenter.setSingleLine(true);
        LayoutParams lpCenter = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole bar, not in the space between the side views.
        // setSingleLine keeps it on one row.
        lpCenter.addRule(CENTER_IN_PARENT);
        addView(mTvCenter, lpCenter);

        mTvRight = new TextView(context);
        mTvRight.setGravity(Gravity.CENTER_VERTICAL);
        mTvRight.setPadding(padding, 0, padding, 0);
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams lpRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lpRight.addRule(ALIGN_PARENT_RIGHT);
        lpRight.addRule(CENTER_VERTICAL);
        addView(mTvRight, lpRight);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. At density 2.75, dp(12) is (int) (33.0 + 0.5) = 33 and
        // dp(48) is (int) (132.0 + 0.5) = 132.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setCenterTitle(String title) {
        mTvCenter.setText(title);
    }

    public void setTextCenterColor(int color) {
        mTvCenter.setTextColor(color);
    }

    public void setTxtLeftIcon(int resId) {
        // Places the drawable left of the text at its intrinsic size. Passing 0 for resId removes
        // it.
        mTvLeft.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftTxtListener(OnClickListener listener) {
        // Replaces the default listener rather than adding to it, so the bar stops finishing the
        // Activity unless the new listener does so itself.
        mTvLeft.setOnClickListener(listener);
    }

    public void setRightTitle(String title) {
        mTvRight.setText(title);
    }

    public void setTextRightSize(float size) {
        // The size is taken in sp, so it follows the user's font scale, like the 14 sp default set
        // in the constructor.
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextRightColor(int color) {
        mTvRight.setTextColor(color);
    }

    public void setRightTxtListener(OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }
}
