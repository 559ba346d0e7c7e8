/*
 * Edits the single delivery address. It loads the saved address from queryAddress.do into three
 * text fields and two linked wheels, and posts the edited values to saveAddress.do. The province
 * wheel lists every entry of the assets area.json; whenever it moves, the city wheel gets a new
 * adapter over that province's cities and jumps to the first one. Both the prefill step and the
 * save step translate between wheel positions and names through the same provinces list, so that
 * list must not change after initViews.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.wheelviewadapter.WheelViewAdapter;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.AddressModel;
import com.pelvino.www.zhanqianmall.bean.BaseData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.LocalFileUtils;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.TitleBar;
import com.pelvino.www.zhanqianmall.view.wheelview.OnWheelChangedListener;
import com.pelvino.www.zhanqianmall.view.wheelview.WheelView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址: 收货人、手机、省市 (assets area.json)、详细地址
 */
public class AddressEditActivity extends BaseActivity {

    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtDetail;
    private WheelView mWvProvince;
    private WheelView mWvCity;
    /**
     * Parsed once from area.json in initViews; the wheel positions index straight into it and its
     * city lists.
     */
    private List<Province> provinces;
    private Map<String, String> param = new HashMap<>();

    /** 省 with its 市 */
    static class Province extends AddressModel {
        /**
         * The cities of this province, in wheel order.
         */
        List<AddressModel> city;
    }

    /** queryAddress.do */
    static class AddressData {
        /**
         * Holds the saved address as returned by queryAddress.do; province and city are names, not
         * indexes.
         */
        String consignee;
        String consigneeCell;
        String province;
        String city;
        String detail;
    }

    @Override
    protected int setLayoutView() {
        return R.layout.activity_address_edit;
    }

    @Override
    protected void initViews() {
        TitleBar title = (TitleBar) findViewById(R.id.title_address);
        title.setCenterTitle("收货地址");
        title.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        title.setTextCenterColor(getResources().getColor(R.color.white));
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtDetail = (EditText) findViewById(R.id.et_detail);
        mWvProvince = (WheelView) findViewById(R.id.wv_province);
        mWvCity = (WheelView) findViewById(R.id.wv_city);
        // The TypeToken keeps the generic element type, so each entry becomes a Province with its
        // city list.
        provinces = new Gson().fromJson(LocalFileUtils.getStringFromAsset(this, "area.json"), new TypeToken<List<Province>>() {
        }.getType());
        mWvProvince.setViewAdapter(new AreaAdapter(provinces));
        // Starts the city wheel on the first province's cities, so area.json needs at least one
        // province.
        mWvCity.setViewAdapter(new AreaAdapter(provinces.get(0).city));
        mWvProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Jumping back to 0 keeps the city index valid when the new province has fewer
                // cities than the old position.
                mWvCity.setViewAdapter(new AreaAdapter(provinces.get(newValue).city));
                mWvCity.setCurrentItem(0);
            }
        });
    }

    @Override
    protected void initData() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "queryAddress.do", ProtocolManager.HttpMethod.POST, AddressData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                AddressData a = (AddressData) object;
                mEtName.setText(a.consignee);
                mEtPhone.setText(a.consigneeCell);
                mEtDetail.setText(a.detail);
                // Names are matched to wheel positions; if the saved province or city is not in
                // area.json, that wheel keeps its current position.
                for (int i = 0; i < provinces.size(); i++) {
                    if (provinces.get(i).name.equals(a.province)) {
                        // The province is set before the city, so the city index applies to this
                        // province's list.
                        mWvProvince.setCurrentItem(i);
                        for (int j = 0; j < provinces.get(i).city.size(); j++) {
                            if (provinces.get(i).city.get(j).name.equals(a.city)) {
                                mWvCity.setCurrentItem(j);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void setClickEvent() {
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads names back from the wheel positions, so whatever is selected is saved even
                // if the user never touched the wheels.
                Province province = provinces.get(mWvProvince.getCurrentItem());
                param.clear();
                param.put("consignee", mEtName.getText().toString().trim());
                param.put("consigneeCell", mEtPhone.getText().toString().trim());
                param.put("province", province.name);
                param.put("city", province.city.get(mWvCity.getCurrentItem()).name);
                param.put("detail", mEtDetail.getText().toString().trim());
                ProtocolHelp.getInstance(AddressEditActivity.this).protocolHelp(param, "saveAddress.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("保存成功");
                        finish();
                    }
                });
            }
        });
    }

    /** One line of text per AddressModel; the lists never change. */
    static class AreaAdapter implements WheelViewAdapter {
        private final List<? extends AddressModel> list;

        AreaAdapter(List<? extends AddressModel> list) {
            this.list = list;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Reuses the recycled view when it is already a TextView, which avoids building a new
            // view for each scroll step.
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            // A negative index stands for an empty slot and shows "", which is how getEmptyItem
            // reuses this method.
            text.setText(index < 0 ? "" : list.get(index).name);
            return text;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return getItem(-1, convertView, parent);
        }

        /**
         * Observers are ignored, so the adapter cannot announce changes; the city wheel gets a
         * fresh adapter instead.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }
}
