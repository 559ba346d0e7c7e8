/*
 * Builds the tab strip for the free-order page. Four child fragments, seckill first and then three
 * recommendation lists, are fed to a ViewPager through a FragmentPagerAdapter, and the TabLayout
 * takes its labels from getPageTitle. fragmentList and titles are matched by index, so both must
 * keep the same length and order, or getPageTitle goes out of bounds.
 */
package com.pelvino.www.zhanqianmall.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 免单购 tab: seckill and the three activity goods lists (activeId 1/2/3) as pages.
 */
public class ShopFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> fragmentList;
    private String[] titles = {"限时秒杀", "专题精选", "每周新品", "好礼主场"};

    @Override
    protected int setLayout() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initViews() {
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        fragmentList = new ArrayList<>();
        // New page fragments are created on each initViews, and getItem hands out these same
        // instances.
        fragmentList.add(new FlashSaleFragment());
        fragmentList.add(new OtherCommend1Fragment());
        fragmentList.add(new OtherCommend2Fragment());
        fragmentList.add(new OtherCommend3Fragment());
        // The child fragment manager ties the pages to this fragment rather than to the activity,
        // as nested fragments require.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Runs after setAdapter, so the tabs are built from the adapter's pages and titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {
    }
}
