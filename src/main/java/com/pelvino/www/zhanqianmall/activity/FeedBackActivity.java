/*
 * Collects a feedback title and message, checks that both are filled in, and posts them to
 * "feedBack.do". A success toast closes the screen. A failure shows the server's message and
 * leaves the form open. A text watcher on the message keeps a remaining-character counter and cuts
 * the message to 120 characters.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.CompleteOrderData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity{
    /** 标题 **/
    private TitleBar mTitle;
    private EditText mEtContent;
    private TextView mTvContentLength;
    private EditText mEtTitle;//反馈标题
    private TextView mTvCommit;
    /**
     * Cleared at the start of each submission, so only title and message are sent.
     */
    private Map<String, String> param;

    public FeedBackActivity() {
        param = new HashMap<>();
    }
    @Override
    protected int setLayoutView() {
        return R.layout.activity_feed_back;
    }
    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_bar);
        mTitle.setCenterTitle("意见反馈");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));

        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEtTitle = (EditText) findViewById(R.id.et_feed_back_title);
        mEtContent = (EditText) findViewById(R.id.et_feedback);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        mTvContentLength = (TextView) findViewById(R.id.tv_content_length);
    }

    @Override
    protected void initData() {
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so whitespace-only input counts as empty and is
                // rejected.
                String title = mEtTitle.getText().toString().trim();
                String content = mEtContent.getText().toString().trim();
                // The title is checked first; only when it is present is an empty message
                // reported.
                if (TextUtils.isEmpty(title)) {
                    Utils.showToast("请输入您的反馈标题");

                } else if (TextUtils.isEmpty(content)) {
                    Utils.showToast("请输入您的反馈内容");

                } else {
                    Submit(title, content );
                }
            }
        });


    }

    private void Submit(String title, String content) {
        param.clear();
        param.put("title", title);
        param.put("message", content);
        // The response is parsed as CompleteOrderData, but success ignores the parsed object and
        // only toasts and finishes.
        ProtocolHelp.getInstance(this).protocolHelp(param, "feedBack.do", ProtocolManager.HttpMethod.POST, CompleteOrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // The form stays open after a failure, so the user can resubmit the same text.
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                Utils.showToast("提交成功");
                finish();
            }
        });
    }

    @Override
    protected void setClickEvent() {
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count uses the trimmed text, so leading and trailing spaces are not counted.
                // For example, 100 characters shows 20 remaining.
                String content = mEtContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() > 120) {
                        // Replacing the text fires this watcher again with at most 120 characters,
                        // so that second pass ends in the else branch. The cut keeps the first 120
                        // characters of the trimmed text, so surrounding whitespace is dropped as
                        // well.
                        mEtContent.setText(content.substring(0,120));
                        mTvContentLength.setText("还剩0个字");
                        ToastUtils.showToast("最多可输入120个字符！");

                    } else {
                mTvContentLength.setText((String.format("还剩%d个字", 120 - content.length())));

                    }
                } else {
                    // An empty or whitespace-only message shows the full 120 characters remaining.
                    mTvContentLength.setText("还剩" + 120 + "个字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
