/*
 * Shows a flash-sale screen: a header with a banner carousel and two session items, above a paged
 * list of goods for the selected session. A refresh runs in two steps: beginRefresh resets paging
 * and calls getTitleData, which loads the session list and banners; when two sessions come back it
 * stores both and calls getDatalist(true) for the goods of the session chosen by type. Load-more
 * calls getDatalist(false) while the last response reported more pages. Clicking a header item
 * switches type and refreshes, and any EventBusPostData received between registration in initViews
 * and onDestroy refreshes too.
 */
package com.pelvino.www.zhanqianmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kevin.loopview.AdLoopView;
import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.activity.ShopDetailActivity;
import com.pelvino.www.zhanqianmall.adapter.BaseRecyclerAdapter;
import com.pelvino.www.zhanqianmall.adapter.FlashSaleAdapter;
import com.pelvino.www.zhanqianmall.base.RefreshFragment;
import com.pelvino.www.zhanqianmall.bean.EventBusPostData;
import com.pelvino.www.zhanqianmall.bean.ShopData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlashSaleFragment extends RefreshFragment implements View.OnClickListener, BaseRecyclerAdapter.OnRecyclerViewListener {
    private WrapRecyclerView mListview;
    private AdLoopView ad_loopview;
    private LinearLayout mLlItem1;
    private TextView mTvTitle1;
    private View mViewType1;
    private LinearLayout mLlItem2;
    private TextView mTvTitle2;
    private View mViewType2;
    /**
     * Holds whichever list the last response carried: the session list after getTitleData, then
     * one page of goods after getDatalist.
     */
    private List<ShopData.ShopDetailData> data;
    private FlashSaleAdapter adapter;
    private List<ShopData.BannerVOsData> bannerVOs;
    private List<String> listTitle;
    private TabLayout mTabLayout;
    private FlashSale1Fragment mFlashSale1Fragment;
    private FlashSale2Fragment mFlashSale2Fragment;
    private Bundle bundle;
    private FragmentTransaction tr;
    private FragmentManager manager;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Built by initLoopView with one entry per banner.
     */
    public List<LoopData.ItemData> items = null;
    /**
     * Set from each goods response; while false, load-more only ends the footer spinner and sends
     * no request.
     */
    private boolean next = false;
    /**
     * Next goods page to request. beginRefresh sets 1 and each kept goods response raises it, so
     * after a refresh that returns items the next load-more asks for page 2.
     */
    private int page = 1;
    private ShopData.ShopDetailData seckillData;
    /**
     * The first two sessions from the session list; after each goods page the adapter gets the one
     * matching type as its status.
     */
    private ShopData.ShopDetailData seckillData1;
    private ShopData.ShopDetailData seckillData2;
    /**
     * Reused by every request: getTitleData clears it, so the session list is asked for with no
     * fields, and getDatalist then writes currentPage and seckillNo into it.
     */
    private Map<String, String> param = new HashMap<>();
    private String seckillNo1;
    private String seckillNo2;
    /**
     * 1 or 2, naming which header session drives the list; it picks both the seckillNo sent and
     * the status given to the adapter.
     */
    private int type;
    @Override
    protected int setLayout() {
        return R.layout.fragment_flash_sale;
    }

    @Override
    protected void initViews() {
        // Paired with unregister in onDestroy, so onEventMainThread receives posts only while the
        // fragment lives.
        EventBus.getDefault().register(this);
        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);
        // A one-span grid lays the goods out in a single column.
        mListview.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new FlashSaleAdapter(getActivity());
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
        // The header is inflated with no parent and attached below as a list header, so it scrolls
        // with the goods.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_head_flash_sale, null);
        ad_loopview = (AdLoopView) headView.findViewById(R.id.ad_loopview);
        mLlItem1 = (LinearLayout) headView.findViewById(R.id.ll_item1);
        mTvTitle1 = (TextView) headView.findViewById(R.id.tv_type_title1);
        mViewType1 = headView.findViewById(R.id.view_type1);
        mLlItem2 = (LinearLayout) headView.findViewById(R.id.ll_item2);
        mTvTitle2 = (TextView) headView.findViewById(R.id.tv_type_title2);
        mViewType2 = headView.findViewById(R.id.view_type2);
        // Starts on session 1: red marker under item 1, transparent under item 2 and type 1, the
        // same state onClick sets for item 1.
        mViewType1.setBackgroundResource(R.color.red_color);
        mViewType2.setBackgroundResource(R.color.transparent);
        mLlItem1.setOnClickListener(this);
        mLlItem2.setOnClickListener(this);

        mListview.addHeaderView(headView);
        selectItem(0);
        type=1;

    }

    @Override
    protected void beginRefresh() {
        page = 1;
        // Reopens load-more that an earlier empty page may have closed, and marks loading until a
        // callback clears it; the goods request only follows once the session list arrives.
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingData(true);
        getTitleData();
    }

    private void initLoopView() {
        // Each banner becomes one carousel entry carrying only its poster image; id, link, text
        // and type stay empty.
        items = new ArrayList<>();
        LoopData loopData = new LoopData();
        for (ShopData.BannerVOsData item : bannerVOs) {
            LoopData.ItemData itm = loopData.new ItemData();
            itm.id = "";
            itm.imgUrl = item.activePoster;
            itm.link = "";
            itm.descText = "";
            itm.type = "";
            items.add(itm);
        }
        loopData.items = items;
        if (bannerVOs != null) {
            ad_loopview.refreshData(loopData);
        }
        // These timing values are passed to the carousel on every refresh, after its data.
        ad_loopview.setScrollDuration(1000);
        ad_loopview.setInterval(3000);

    }

    /**
     * Fetches one page of goods for the session chosen by type. isRefresh true replaces the list
     * and handles the empty case; false appends. Both outcomes first end the spinner of the
     * matching mode.
     */
    public void getDatalist(final boolean isRefresh) {
        param.put("currentPage", Integer.toString(page));
        if(type==1){
            param.put("seckillNo", seckillNo1);
        }else if(type==2){
            param.put("seckillNo", seckillNo2);
        }
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "seckill/seckillGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }
            }

            @Override
            public void success(Object object) {
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }
                ShopData shopData = (ShopData) object;
                data = shopData.listObject;
                next = shopData.next;
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingData(false);
                    // An empty first page shows the empty view, closes load-more and clears the
                    // adapter; page stays 1.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        page++;
                    }
                } else {
                    // On load-more, page advances even when the page comes back empty: if page 3
                    // returns nothing, page becomes 4.
                    page++;
                    if (data == null || data.size() == 0) {
                        mListview.loadMoreComplete(true);
                    } else {
                        mListview.loadMoreComplete();
                        adapter.add(data);
                    }
                }
                // The status is reapplied after every goods page, so the adapter always holds the
                // session that matches the list.
                if(type==1){
                    adapter.setStatus(seckillData1);
                }else if(type==2){
                    adapter.setStatus(seckillData2);
                }

            }

        });

    }

    private void selectItem(int position) {
        // Exactly one item is selected for position 0 or 1; any other position selects neither.
        mLlItem1.setSelected(position == 0);
        mLlItem2.setSelected(position == 1);
    }

    private void getTitleData() {
        // Clearing drops currentPage and seckillNo left by the last goods request.
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "seckill/seckillList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // On failure the message is shown and the refresh ends without touching the goods
                // list.
                Utils.showToast(message);
                ptrFrame.refreshComplete();
                mListview.setIsLoadingData(false);
            }

            @Override
            public void success(Object object) {
                ShopData shopData = (ShopData) object;
                data = shopData.listObject;
                bannerVOs = shopData.bannerVOs;
                //轮播图
                if (bannerVOs != null) {
                    initLoopView();
                }
                // The first two sessions feed the header: index 0 goes to item 1 and type 1, index
                // 1 goes to item 2 and type 2. The list refresh starts only once both session
                // numbers are known; without two sessions the refresh ends here.
                if (data != null && data.size() > 1) {
                    seckillData1 = data.get(0);
                    seckillData2 = data.get(1);
                    seckillNo1=data.get(0).seckillNo;
                    seckillNo2=data.get(1).seckillNo;
                    getDatalist(true);
                    mTvTitle1.setText(data.get(0).seckillName);
                    mTvTitle2.setText(data.get(1).seckillName);
                } else {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingData(false);
                }
            }
        });
    }

    private void setFragment(int i) {
        bundle = new Bundle();
        switch (i) {
            case 0:
                if (mFlashSale1Fragment == null) {
                    mFlashSale1Fragment = new FlashSale1Fragment();
                    bundle.putSerializable("seckillData", seckillData1);
                    mFlashSale1Fragment.setArguments(bundle);
                    fragmentList.add(mFlashSale1Fragment);
                } else {
                    tr.show(mFlashSale1Fragment);
                }
                break;
            case 1:
                if (mFlashSale2Fragment == null) {
                    mFlashSale2Fragment = new FlashSale2Fragment();
                    bundle.putSerializable("seckillData", seckillData2);
                    mFlashSale2Fragment.setArguments(bundle);
                    fragmentList.add(mFlashSale2Fragment);
                } else {
                    tr.show(mFlashSale2Fragment);
                }
                break;
        }

    }

    //隐藏Fragment
    private void hideFragment(FragmentTransaction tr) {
        for (int i = 0; i < fragmentList.size(); i++) {
            tr.hide(fragmentList.get(i));
        }
    }

    private void setClickListener() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (manager == null) {
                    manager = getActivity().getSupportFragmentManager();
                }
                tr = manager.beginTransaction();
                hideFragment(tr);
                setFragment(tab.getPosition());
                tr.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each item sets type and its red marker, then runs a full refresh, so every switch
            // loads the session list and then page 1 of that session's goods.
            case R.id.ll_item1:
                selectItem(0);
                type=1;
                mViewType1.setBackgroundResource(R.color.red_color);
                mViewType2.setBackgroundResource(R.color.transparent);
                beginRefresh();
                break;
            case R.id.ll_item2:
                selectItem(1);
                type=2;
                mViewType1.setBackgroundResource(R.color.transparent);
                mViewType2.setBackgroundResource(R.color.red_color);
                beginRefresh();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked goods record is read from the view's tag rather than from position.
        ShopData.ShopDetailData mShopDetailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        // The detail screen receives percent2 under the key percent, plus goodNo.
        intent.putExtra("percent", mShopDetailData.percent2);
        intent.putExtra("goodNo", mShopDetailData.goodNo);
        getActivity().startActivity(intent);

    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }
    /**
     * Any posted EventBusPostData reloads the sessions, which then refreshes the list from page 1.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof EventBusPostData) {
            EventBusPostData postData = (EventBusPostData) object;
            if (postData != null) {
                //重新刷新
                beginRefresh();
            }
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in initViews.
        EventBus.getDefault().unregister(this);
    }
}
