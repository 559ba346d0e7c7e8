/*
 * Builds a PIN entry from two stacked children. A transparent number EditText with no cursor takes
 * the input, and a row of equal cells over it shows a dot per digit. initStyle must run first,
 * since it sets the length, filter and cells. When the text reaches that length, the finish
 * listener gets the digits.
 */
package com.pelvino.www.zhanqianmall.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 支付密码输入框：隐藏的 EditText 接收输入，上层格子显示圆点，输满后回调
 */
public class PayPwdEditText extends RelativeLayout {

    private EditText mEditText;
    private LinearLayout mLayout;
    private TextView[] mTextViews;
    private int mPwdLength;
    private OnTextFinishListener mOnTextFinishListener;

    public PayPwdEditText(Context context) {
        this(context, null);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        // The number password type brings up a digit keyboard; the typed text stays invisible
        // through its transparent colour.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEditText.setCursorVisible(false);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLayout = new LinearLayout(context);
        // Added second, so the cells draw above the hidden text.
        addView(mLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Before initStyle there are no cells, so typing shows nothing and the listener is
                // never called.
                if (mTextViews == null) {
                    return;
                }
                for (int i = 0; i < mTextViews.length; i++) {
                    // Example: with 6 cells and "123", cells 0 to 2 show a dot and 3 to 5 stay
                    // empty; deleting a digit clears its cell.
                    mTextViews[i].setText(i < s.length() ? "●" : "");
                }
                // Fires every time the text reaches mPwdLength, including after a delete and
                // retype.
                if (s.length() == mPwdLength && mOnTextFinishListener != null) {
                    mOnTextFinishListener.onFinish(s.toString());
                }
            }
        });
    }

    /**
     * @param bgDrawable   输入框背景
     * @param pwdLength    密码位数
     * @param splitWidth   分隔线宽度(dp)
     * @param splitColor   分隔线颜色资源
     * @param pwdColor     圆点颜色资源
     * @param pwdSize      圆点大小(sp)
     */
    public void initStyle(int bgDrawable, int pwdLength, float splitWidth, int splitColor, int pwdColor, int pwdSize) {
        mPwdLength = pwdLength;
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        // Clearing first lets initStyle run again with a new length without leaving old cells.
        mLayout.removeAllViews();
        mLayout.setBackgroundResource(bgDrawable);
        mTextViews = new TextView[pwdLength];
        // Converts the divider width from dp to pixels with at least 1 px: 0.5 dp at density 1.5
        // gives 0, which is raised to 1.
        int lineWidth = Math.max(1, (int) (splitWidth * getResources().getDisplayMetrics().density));
        for (int i = 0; i < pwdLength; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(pwdColor));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, pwdSize);
            mLayout.addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTextViews[i] = tv;
            // Dividers go only between cells, so n cells get n - 1 lines.
            if (i < pwdLength - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(getResources().getColor(splitColor));
                mLayout.addView(line, new LinearLayout.LayoutParams(lineWidth, LayoutParams.MATCH_PARENT));
            }
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        this.mOnTextFinishListener = onTextFinishListener;
    }

    public interface OnTextFinishListener {
        void onFinish(String str);
    }
}
