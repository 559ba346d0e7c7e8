/*
 * Collects one profile value from the user (gender, nickname or inviter ID), checks it, posts it
 * to the server and returns it to the caller. The caller picks the mode through the "type" extra
 * and can prefill the field through the "value" extra; initData reads both and sets up the title,
 * hint and rules for that mode. Tapping save runs the mode's check in onClick and then one of the
 * three post methods. Each post method reuses the shared param map and, on success, returns the
 * saved text under the TAG extra with RESULT_OK and closes the page.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.BaseData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.SPUtils;
import com.pelvino.www.zhanqianmall.utils.ToastUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入页面（用途：输入性别、个人昵称，或输入邀请人ID）
 */
public class InputInfoActivity extends BaseActivity implements View.OnClickListener {
  public static final String TAG = "InputInfoActivity";

  private TitleBar mTitle;
  TextView mTvSave;
  EditText mEtContent;
  TextView mTvInputTip;
  ImageView mIvClear;

  /**
   * Request body shared by all three post methods; each one clears it first, so keys from an
   * earlier attempt never go out with the next request.
   */
  private Map<String, String> param = new HashMap<>();
  private String inputValue;
  private int pageType;

  @Override
  protected int setLayoutView() {
    return R.layout.activity_input_info;
  }

  @Override
  protected void initViews() {
    mTitle = (TitleBar) findViewById(R.id.title);
    mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
    mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
    mTitle.setTextCenterColor(getResources().getColor(R.color.white));
    mTitle.setLeftTxtListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    mTvSave = (TextView) findViewById(R.id.tv_save);
    mEtContent = (EditText) findViewById(R.id.et_content);
    mTvInputTip = (TextView) findViewById(R.id.tv_input_tip);
    mIvClear = (ImageView) findViewById(R.id.iv_clear);
  }

  @Override
  protected void initData() {
    // The type extra picks the mode: PAGE_TYPE_SEX is gender, PAGE_TYPE_ID is binding an inviter ID, and
    // PAGE_TYPE_NICKNAME is nickname. A missing extra falls back to nickname mode, and any other value
    // leaves the page in its layout defaults.
    pageType = getIntent().getIntExtra("type", UserInfoActivity.PAGE_TYPE_NICKNAME);
    // A non-empty value switches the title from "set" to "modify" and prefills the field; null or
    // empty leaves the field blank with the clear icon hidden.
    inputValue = getIntent().getStringExtra("value");
    if (UserInfoActivity.PAGE_TYPE_SEX == pageType) {
      //设置性别
      if (TextUtils.isEmpty(inputValue)) {
        mTitle.setCenterTitle("设置性别");
        mEtContent.setHint("请输入性别");
        mIvClear.setVisibility(View.INVISIBLE);
      } else {
        mTitle.setCenterTitle("修改性别");
        mEtContent.setText(inputValue);
        // Puts the cursor after the prefilled text so typing appends to it instead of inserting at
        // the start.
        mEtContent.setSelection(inputValue.length());
        mIvClear.setVisibility(View.VISIBLE);
      }
      mTvInputTip.setText("注意：性别必须为男或女，不能使用其他字符或表情");
    } else if (UserInfoActivity.PAGE_TYPE_ID == pageType) {
      //绑定ID
      mTitle.setCenterTitle("绑定ID");
      mEtContent.setHint("请输入您需要绑定的ID");
      mTvInputTip.setText("注意：ID一旦绑定无法修改，请慎重选择绑定的ID");
      mIvClear.setVisibility(View.INVISIBLE);
    } else if (UserInfoActivity.PAGE_TYPE_NICKNAME == pageType) {
      //设置昵称
      if (TextUtils.isEmpty(inputValue)) {
        mTitle.setCenterTitle("设置昵称");
        mEtContent.setHint("请输入昵称");
        mIvClear.setVisibility(View.INVISIBLE);
      } else {
        mTitle.setCenterTitle("修改昵称");
        mEtContent.setText(inputValue);
        mEtContent.setSelection(inputValue.length());
        mIvClear.setVisibility(View.VISIBLE);
      }
      // Only nickname mode installs a character filter; gender and ID input is checked only when
      // save is tapped.
      mEtContent.setFilters(new InputFilter[]{lettersAndChineseFilter});
      mTvInputTip.setText("注意：昵称必须符合相关规定，2~6个字符（字母或汉字）");
    }
  }

  @Override
  protected void setClickEvent() {
    mTvSave.setOnClickListener(this);
    mIvClear.setOnClickListener(this);
    mEtContent.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field's current text, so the clear icon shows whenever there is at least one
        // character and hides once the field is emptied by typing or by the clear button.
        String value = mEtContent.getText().toString();
        if (!TextUtils.isEmpty(value)) {
          mIvClear.setVisibility(View.VISIBLE);
        } else {
          mIvClear.setVisibility(View.INVISIBLE);
        }
        if (pageType == UserInfoActivity.PAGE_TYPE_NICKNAME) {
          if (s.length() >= 2) {

          } else {

          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_clear:
        mEtContent.setText("");
        break;
      case R.id.tv_save:
        // Trimmed before every check, so a value of only spaces counts as empty.
        String data = mEtContent.getText().toString().trim();
        if (pageType == UserInfoActivity.PAGE_TYPE_NICKNAME) {
          //昵称
          if (TextUtils.isEmpty(data)) {
            Utils.showToast("请输入昵称！");
            return;
          }
          // Length counts UTF-16 chars after trimming: "张三" (2) and "abcdef" (6) are posted, while
          // "a" (1) or "abcdefg" (7) only shows the toast.
          if (data.length() >= 2 && data.length() <= 6) {
            postNickName(data);
          } else {
            Utils.showToast("请输入2-6位字符昵称！");
          }
        } else if (pageType == UserInfoActivity.PAGE_TYPE_ID) {
          //邀请人Id
          if (TextUtils.isEmpty(data)) {
            Utils.showToast("请输入邀请人ID !");
            return;
          }
          // Compares the entered ID with the logged-in user's own cell held by MyApplication; a
          // match empties the field and sends nothing.
          if (data.equals(MyApplication.getInstance().getCell())) {
            Utils.showToast("邀请人不能为自己！");
            mEtContent.setText("");
            return;
          }
          postInviteID(data);
        } else if (pageType == UserInfoActivity.PAGE_TYPE_SEX) {
          //性别
          if (!"男".equals(data) && !"女".equals(data)) {
            Utils.showToast("性别必须为男或女！");
            return;
          }
          postSex(data);
        }
        break;
    }
  }

  private void postNickName(final String data) {
    param.clear();
    param.put("nickname", data);
    ProtocolHelp.getInstance(this).protocolHelp(param, "setNickname.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {

      @Override
      public void fail(String msg) {
        Utils.showToast(msg);
      }

      @Override
      public void success(Object baseBean) {
        // The nickname is stored locally under "nickName" before the result is returned, so later
        // screens can read it without another request.
        SPUtils.saveString(InputInfoActivity.this, "nickName", data);
        Intent intent = new Intent();
        intent.putExtra(TAG, data);
        setResult(RESULT_OK, intent);
        finish();
      }
    });
  }

  private void postSex(final String data) {
    param.clear();
    // The server receives "M" for 男 and "W" otherwise, which here can only be 女 because onClick
    // has already rejected every other value.
    param.put("sex", "男".equals(data) ? "M" : "W");
    ProtocolHelp.getInstance(this).protocolHelp(param, "setUserSex.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {

      @Override
      public void fail(String msg) {
        Utils.showToast(msg);
      }

      @Override
      public void success(Object baseBean) {
        // The stored and returned value is the entered Chinese text, not the "M"/"W" code that was
        // sent.
        SPUtils.saveString(InputInfoActivity.this, "sex", data);
        Intent intent = new Intent();
        intent.putExtra(TAG, data);
        setResult(RESULT_OK, intent);
        finish();
      }
    });
  }

  private void postInviteID(final String data) {
    param.clear();
    param.put("cell", data);
    ProtocolHelp.getInstance(this).protocolHelp(param, "setUserPromotion.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {

      @Override
      public void fail(String msg) {
        Utils.showToast(msg);
      }

      @Override
      public void success(Object baseBean) {
        BaseData baseData = (BaseData) baseBean;
        // A response that reaches success can still report a business failure; in that case the
        // server's errMsg is shown, the field is emptied and the page stays open.
        if (baseData.bizSucc) {
          MyApplication.getInstance().setInviteCell(data);
          Intent intent = new Intent();
          intent.putExtra(TAG, data);
          setResult(RESULT_OK, intent);
          finish();
        } else {
          ToastUtils.showToast(baseData.errMsg);
          mEtContent.setText("");
        }
      }
    });
  }

  /**
   * 表情过虑
   */
  private InputFilter emojiFilter = new InputFilter() {
    // The text being inserted is searched anywhere for a character in these ranges; one hit shows
    // a toast and returns "", which drops the whole insertion, while returning null keeps it
    // unchanged.
    Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      Matcher emojiMatcher = emoji.matcher(source);
      if (emojiMatcher.find()) {
        ToastUtils.showToast("昵称不支持表情！");
        return "";
      }
      return null;
    }
  };


  /**
   * 字母和汉字
   */
  private InputFilter lettersAndChineseFilter = new InputFilter() {
    // The pattern is anchored at both ends with {0,}, so it passes only text made entirely of
    // characters in the range, ASCII letters or underscore, and it also passes empty text, which
    // lets deletions through.
    Pattern lettersAndChinese = Pattern.compile("^[\\u4E00-\\u9FA5a-zA-Z_]{0,}$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // The whole source sequence is tested, so one disallowed character rejects the entire chunk:
      // pasting "ab1" inserts nothing at all, not "ab".
      Matcher matcher = lettersAndChinese.matcher(source);
      if(!matcher.find()) {
        ToastUtils.showToast("昵称只支持字母和汉字！");
        return "";
      }
      return null;
    }
  };
}
