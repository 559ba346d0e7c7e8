/*
 * Builds a tabbed order list with one OrderListFragment per entry of statuses, titled from the
 * matching entry of titles, in a ViewPager linked to a TabLayout. The Intent's "index" extra picks
 * the starting tab and defaults to 0.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseActivity;
import com.pelvino.www.zhanqianmall.fragment.OrderListFragment;
import com.pelvino.www.zhanqianmall.view.TitleBar;

/**
 * 我的订单: one OrderListFragment per tab; extra `index` picks the tab (none = 全部).
 */
public class OrderActivity extends BaseActivity {

    protected String title = "我的订单";
    /**
     * Entry i labels the tab whose filter is statuses[i], so both arrays must stay in the same
     * order.
     */
    protected String[] titles = {"全部", "免单", "待支付", "待发货", "待收货", "待评价", "退款"};
    /**
     * Each entry is a comma-separated list of order status codes passed to the fragment as its
     * filter; "ALL" is the first tab's filter.
     */
    protected String[] statuses = {"ALL", "SIGN_IN,FREE_APLLY_STAGE,FREE_APPLYED,CONFIRM_SUCCESS,CONFIRM_FAILED", "INIT,WAIT_PAY",
            "PAY_SUCCESS", "IN_DISTRIBUTION", "UN_EVALUATE,CONFIRM_RECEIPT", "RETURNING,RETURNED"};
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_order;
    }

    @Override
    protected void initViews() {
        TitleBar mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle(title);
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return OrderListFragment.newInstance(statuses[position]);
            }

            @Override
            public int getCount() {
                // The tab count comes from statuses, so titles needs at least as many entries for
                // getPageTitle to stay in range.
                return statuses.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // This runs after setAdapter so the tabs are created from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        // The tab strip is hidden when there is a single tab.
        mTabLayout.setVisibility(titles.length > 1 ? View.VISIBLE : View.GONE);
        // For example, index 2 opens 待支付, whose fragment filters by "INIT,WAIT_PAY"; with no extra
        // the first tab is shown.
        mViewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    @Override
    protected void setClickEvent() {
    }
}
