/*
 * Shows and edits the user's profile: masked phone number, nickname, sex, invite ID and avatar.
 * Nickname and invite ID are edited in InputInfoActivity, and the results come back through
 * onActivityResult, where the request code picks the label to update. Sex is chosen from a bottom
 * sheet and sent to setUserSex.do straight away. Tapping the avatar checks storage and camera
 * permissions, then opens ChangePortraitActivity; the cropped file is recompressed and uploaded to
 * photoUpload.do, and the value that returns is saved with userImgSave.do before initData reloads
 * the avatar. Every request fills the shared param map after clearing it.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.avatar.ChangePortraitActivity;
import com.pelvino.www.zhanqianmall.avatar.Crop;
import com.pelvino.www.zhanqianmall.avatar.ReturnBitMap;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.BaseData;
import com.pelvino.www.zhanqianmall.bean.GetHeadImgData;
import com.pelvino.www.zhanqianmall.bean.PhotoData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.ImageCompression;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;
import com.pelvino.www.zhanqianmall.utils.ImageUtils;
import com.pelvino.www.zhanqianmall.utils.PUB;
import com.pelvino.www.zhanqianmall.utils.SPUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.CircleImageView;
import com.pelvino.www.zhanqianmall.view.TitleBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitle;
    private CircleImageView mIvHead;
    private LinearLayout mLlHead;
    private TextView mTvNickname;
    private TextView mAccount;
    private LinearLayout mLlName;
    private LinearLayout mLlSex;
    private TextView mTvSex;
    private LinearLayout mLlInviteID;
    private TextView mTvInviteID;
    /**
     * Type codes sent to InputInfoActivity in the "type" extra. PAGE_TYPE_NICKNAME is also the
     * request code for the invite-ID edit, which is how onActivityResult tells that result apart
     * from a nickname result.
     */
    public static final int PAGE_TYPE_NICKNAME = 1638;// 昵称
    public static final int PAGE_TYPE_SEX = 1911;// 性别
    public static final int PAGE_TYPE_ID = 2184;// id
    /**
     * Request code for the nickname editor, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_NICKNAME = 1744;// 昵称

    /**
     * Request body shared by every call in this class; each caller clears it first, so keys from
     * an earlier request such as "sex" or "photoImg" are not sent again.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * Tags the combined storage and camera request so onRequestPermissionsResult can recognise it.
     */
    private static final int REQUEST_PERMISSION_CODE = 0xe9;

    /**
     * Compressed copy of the picked picture, written back over the file in uploadFile.
     */
    private Bitmap tmp;
    private File file;
    /**
     * Path of the cropped picture; set in onActivityResult and read again by uploadPhoto as the
     * "fileName" parameter.
     */
    private String photopath;
    /**
     * Request code for ChangePortraitActivity, matched in onActivityResult.
     */
    private static final int CHANGE_PORTRAIT = 0x100;
    /**
     * Value returned by photoUpload.do, then passed to submit for saving.
     */
    private String returnValue;
    private BottomSheetDialog bottomSheetDialog;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("个人资料");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mLlHead = (LinearLayout) findViewById(R.id.ll_head);
        mTvNickname = (TextView) findViewById(R.id.tv_nickname);    //昵称
        mAccount = (TextView) findViewById(R.id.tv_account);
        mLlName = (LinearLayout) findViewById(R.id.ll_name);
        mLlSex = (LinearLayout) findViewById(R.id.ll_sex);  //性别
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mLlInviteID = (LinearLayout) findViewById(R.id.ll_invite_id);   //邀请ID
        mTvInviteID = (TextView) findViewById(R.id.tv_invite_id);

        // Sex comes from local preferences, not the server; "请选择" shows until the bottom sheet has
        // saved a choice.
        String sex = SPUtils.getString(this, "sex", "请选择");
        mTvSex.setText(sex);
        // The sheet's three options reuse this activity's onClick, which tells them apart by the
        // ids tv_nan, tv_nv and tv_cancel.
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_select_money_detail, null);
        popupView.findViewById(R.id.tv_nan).setOnClickListener(this);
        popupView.findViewById(R.id.tv_nv).setOnClickListener(this);
        popupView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(popupView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the number, nickname, invite ID and avatar reflect changes
        // made on other screens, such as after InputInfoActivity finishes.
        initData();
    }

    @Override
    protected void initData() {
        String cell = MyApplication.getInstance().getCell();
        // Keeps the first three characters and those at indexes 7 to 10, so "abcdefghijk" shows as
        // "abc****hijk"; the cell must have at least 11 characters or substring throws.
        if (!"".equals(cell)) {
            mAccount.setText(cell.substring(0, 3) + "****" + cell.substring(7, 11));
        }
        String name = SPUtils.getString(this, "nickName", "");
        if (!TextUtils.isEmpty(name)) {
            mTvNickname.setText(name);
        }
        // Once an inviter is recorded, the row is disabled so taps no longer open the editor; the
        // invite ID can only be set while it is empty.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getInviteCell())) {
            mTvInviteID.setText(MyApplication.getInstance().getInviteCell());
            mLlInviteID.setEnabled(false);
        } else {
            mLlInviteID.setEnabled(true);
        }
        param.clear();
        // Fetches the avatar URL on each load; the drawable id goes to ImageLoaderUtil as the
        // default image.
        ProtocolHelp.getInstance(this).protocolHelp(param, "userImgUrl.do", ProtocolManager.HttpMethod.POST,
                GetHeadImgData.class, new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String msg) {
                        Utils.showToast(msg);
                    }

                    @Override
                    public void success(Object o) {
                        GetHeadImgData getHeadImgData = (GetHeadImgData) o;
                        // The reply's obj must be non-null, since imgUrl is read from it directly.
                        GetHeadImgData.GetHeadDetailData data = getHeadImgData.obj;
                        ImageLoaderUtil.displayImage(data.imgUrl, mIvHead, R.drawable.icon_touxiang_gerenzhongxin);
                    }
                });
    }

    @Override
    protected void setClickEvent() {
        mLlHead.setOnClickListener(this);
        mLlName.setOnClickListener(this);
        mLlSex.setOnClickListener(this);
        mLlInviteID.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_head:
                // The request is made when either permission is missing. Only with both granted
                // does the picker open directly.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // The answer arrives in onRequestPermissionsResult, with grant results in the
                    // same order as this array.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);
                } else {
                    ChangePortrait();
                }
                break;
            case R.id.ll_name:  //昵称
                // The current label goes in as "value", so the editor opens with the nickname
                // already filled in.
                String nickname = mTvNickname.getText().toString();
                Intent intent = new Intent();
                intent.setClass(this, InputInfoActivity.class);
                if (TextUtils.isEmpty(nickname)) {
                    intent.putExtra("value", "");
                } else {
                    intent.putExtra("value", mTvNickname.getText().toString());
                }
                intent.putExtra("type", PAGE_TYPE_NICKNAME);
                startActivityForResult(intent, REQUEST_CODE_NICKNAME);
                break;
            case R.id.ll_sex:
                bottomSheetDialog.show();
                break;
            case R.id.ll_invite_id:
                // The invite editor always starts empty.
                Intent intent_id = new Intent();
                intent_id.setClass(this, InputInfoActivity.class);
                intent_id.putExtra("value", "");
                intent_id.putExtra("type", PAGE_TYPE_ID);
                // Starts with request code PAGE_TYPE_NICKNAME (1638) rather than
                // REQUEST_CODE_NICKNAME (1744); onActivityResult relies on that difference to put
                // the result in the invite-ID label.
                startActivityForResult(intent_id, UserInfoActivity.PAGE_TYPE_NICKNAME);
                break;
            case R.id.tv_nan:
                // The label and preference change right away, before setUserSex.do answers, so the
                // choice stays shown and stored locally even if the request fails.
                mTvSex.setText("男");
                changeSex("M");
                SPUtils.saveString(UserInfoActivity.this, "sex", "男");
                dismiss();
                break;
            case R.id.tv_nv:
                mTvSex.setText("女");
                changeSex("W");
                SPUtils.saveString(UserInfoActivity.this, "sex", "女");
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }


    private void dismiss() {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Sends "M" or "W" as the "sex" parameter. Only a business-success reply shows a toast, and
     * nothing is undone when the request fails.
     */
    public void changeSex(String s) {
        param.clear();
        param.put("sex", s);
        ProtocolHelp.getInstance(this).protocolHelp(param, "setUserSex.do", ProtocolManager.HttpMethod.POST,
                BaseData.class, new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String msg) {
                        Utils.showToast(msg);
                    }

                    @Override
                    public void success(Object o) {
                        BaseData ob = (BaseData) o;
                        if (ob.isBizSucc()) {
                            Utils.showToast("修改成功");
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // Both storage and camera must be granted.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    ChangePortrait();
                } else {
                    Toast.makeText(this, "请给予权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    public void ChangePortrait() {
        // Passes is_circle=true; the outcome comes back to onActivityResult under CHANGE_PORTRAIT.
        startActivityForResult(new Intent(this, ChangePortraitActivity.class).putExtra("is_circle", true), CHANGE_PORTRAIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The portrait picker reports success with RESULT_CROPPED, not RESULT_OK.
        if (requestCode == CHANGE_PORTRAIT && resultCode == ChangePortraitActivity.RESULT_CROPPED) {
            // The returned Uri is turned into a file path because uploadFile decodes and rewrites
            // the file directly.
            final Uri resultUri = Crop.getOutput(data);
            photopath = PUB.getRealFilePath(this, resultUri);
            uploadFile(photopath);
        } else if (requestCode == REQUEST_CODE_NICKNAME && resultCode == RESULT_OK) {   //昵称 修改
            if (data != null) {
                // The editor returns its text in the extra named "InputInfoActivity"; a null data
                // intent leaves the label unchanged.
                String value = data.getStringExtra("InputInfoActivity");
                mTvNickname.setText(value);
            }
        } else if (requestCode == PAGE_TYPE_NICKNAME && resultCode == RESULT_OK) {   //邀请ID 修改
            if (data != null) {
                String value = data.getStringExtra("InputInfoActivity");
                mTvInviteID.setText(value);
            }
        }
    }

    public void uploadFile(String photopath) {
        // Decodes the cropped file, passing 4 to ReturnBitMap along with the path.
        Bitmap bitmap = ReturnBitMap.getBitmapFromFileUrl(photopath, 4);
        if (bitmap == null) {
            // An unreadable picture is neither rewritten nor uploaded.
            return;
        }
        // The compressed bitmap overwrites the picked file as a JPEG at quality 40, so
        // bitmapToString below encodes that written file and not the crop as it was.
        tmp = ImageCompression.comp(bitmap);
        file = new File(photopath);
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            if (tmp != null) {
                tmp.compress(Bitmap.CompressFormat.JPEG, 40, bos);
            }
            bos.flush();
            bos.close();
        } catch (IOException e) {
            // An I/O failure stops here, before anything is uploaded.
            e.printStackTrace();
            return;
        }
        // The string form of the rewritten file becomes the "photoImg" parameter.
        String bitmapPhoto = ImageUtils.bitmapToString(photopath);
        uploadPhoto(bitmapPhoto);
    }


    /**
     * Second upload step: saves the value from photoUpload.do through userImgSave.do, then calls
     * initData on success so the new avatar is fetched and shown.
     */
    private void submit(String value) {
        param.clear();
        param.put("imgUrl", value);
        ProtocolHelp.getInstance(this).protocolHelp(param, "userImgSave.do", ProtocolManager.HttpMethod.POST,
                PhotoData.class, new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String msg) {
                        Utils.showToast(msg);
                    }

                    @Override
                    public void success(Object o) {
                        Utils.showToast("操作成功");
                        initData();
                    }
                });
    }

    /**
     * First upload step: sends the encoded picture with its local path, and on success passes the
     * server's returnValue on to submit.
     */
    private void uploadPhoto(String photo) {
        param.clear();
        param.put("photoImg", photo);
        param.put("fileName", photopath);
        ProtocolHelp.getInstance(this).protocolHelp(param, "photoUpload.do", ProtocolManager.HttpMethod.POST,
                PhotoData.class, new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String msg) {
                        Utils.showToast(msg);
                    }

                    @Override
                    public void success(Object o) {
                        PhotoData photoData = (PhotoData) o;
                        returnValue = photoData.returnValue;
                        submit(returnValue);
                    }
                });
    }


}
