/*
 * Search screen with three inputs. Hot keywords are loaded once from queryHotKeys.do into a flow
 * layout. Every change to the text field queries searchBrand.do for matching brands. Search
 * actions come from the button, the keyboard's search key or a tapped hot word. Every search
 * action ends in search(), which opens SpecialListActivity with the keyword. The hot-word and
 * brand requests share the param map and clear it before each use.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.adapter.BrandSearchListAdapter;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.bean.HotKeyData;
import com.pelvino.www.zhanqianmall.bean.SearchBrandData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索: 热门搜索 and, while typing, the matching brands; searching or a hot word opens
 * SpecialListActivity with the keyword.
 */
public class SearchActivity extends BaseActivity implements TextWatcher {

    private EditText mEtSearch;
    private FlowLayout mFlHot;
    private RecyclerView mRvBrand;
    private BrandSearchListAdapter adapter;
    /**
     * Each request clears this map first, so keys sent to one endpoint never reach the other.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mFlHot = (FlowLayout) findViewById(R.id.fl_hot);
        mRvBrand = (RecyclerView) findViewById(R.id.rv_brand);
        mRvBrand.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BrandSearchListAdapter(this);
        mRvBrand.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "queryHotKeys.do", ProtocolManager.HttpMethod.POST,
                HotKeyData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        HotKeyData data = (HotKeyData) object;
                        // With no list, no hot words are added and the flow layout keeps whatever
                        // it already had.
                        if (data.listObject == null) {
                            return;
                        }
                        // word is final so each click listener captures its own keyword.
                        for (final String word : data.listObject) {
                            // Inflated against the flow layout with attachToRoot false, so the
                            // layout params come from the parent and addView attaches the view
                            // below.
                            TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_hot_key, mFlHot, false);
                            tv.setText(word);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    search(word);
                                }
                            });
                            mFlHot.addView(tv);
                        }
                    }
                });
    }

    @Override
    protected void setClickEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mEtSearch.getText().toString().trim());
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so
                // their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(mEtSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(this);
    }

    /**
     * Starts SpecialListActivity with the keyword as given, including an empty one.
     */
    private void search(String keyword) {
        Intent intent = new Intent(this, SpecialListActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // 品牌搜索结果
    @Override
    public void afterTextChanged(Editable s) {
        // Blank or all-space text, e.g. "  ", clears and hides the brand list without sending a
        // request.
        if (s.toString().trim().isEmpty()) {
            adapter.setItemLists(null);
            mRvBrand.setVisibility(View.GONE);
            return;
        }
        param.clear();
        // The keyword is trimmed, so "abc " and "abc" send the same request.
        param.put("keyWord", s.toString().trim());
        ProtocolHelp.getInstance(this).protocolHelp(param, "searchBrand.do", ProtocolManager.HttpMethod.POST,
                SearchBrandData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                    }

                    @Override
                    public void success(Object object) {
                        adapter.setItemLists(((SearchBrandData) object).listObject);
                        // The list is shown only when the response had at least one brand.
                        mRvBrand.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
