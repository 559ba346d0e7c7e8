package com.pelvino.www.zhanqianmall.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.zhanqianmall.MainActivity;
import com.pelvino.www.zhanqianmall.MyApplication;
import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.activity.GoodsListActivity;
import com.pelvino.www.zhanqianmall.activity.HomeGoodsListActivity;
import com.pelvino.www.zhanqianmall.activity.LoginActivity;
import com.pelvino.www.zhanqianmall.activity.MessageActivity;
import com.pelvino.www.zhanqianmall.activity.SearchActivity;
import com.pelvino.www.zhanqianmall.activity.SignInActivity;
import com.pelvino.www.zhanqianmall.activity.SpecialListActivity;
import com.pelvino.www.zhanqianmall.activity.WebViewActivity;
import com.pelvino.www.zhanqianmall.adapter.JingxuanAdapter;
import com.pelvino.www.zhanqianmall.base.CusConvenientBanner;
import com.pelvino.www.zhanqianmall.base.CusPtrClassicFrameLayout;
import com.pelvino.www.zhanqianmall.base.RefreshFragment2;
import com.pelvino.www.zhanqianmall.bean.Banner1;
import com.pelvino.www.zhanqianmall.bean.BannerTest;
import com.pelvino.www.zhanqianmall.bean.GonggaoData;
import com.pelvino.www.zhanqianmall.bean.JingxuanData;
import com.pelvino.www.zhanqianmall.bean.MessageData;
import com.pelvino.www.zhanqianmall.request.ProtocolHelp;
import com.pelvino.www.zhanqianmall.request.ProtocolManager;
import com.pelvino.www.zhanqianmall.utils.Utils;
import com.pelvino.www.zhanqianmall.view.LoadingDialog;
import com.pelvino.www.zhanqianmall.view.MarqueeTextView;
import com.pelvino.www.zhanqianmall.view.MyScrollview;
import com.pelvino.www.zhanqianmall.view.ScaleInTransformer;
import com.pelvino.www.zhanqianmall.view.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title: 主页
 */
public class HomeFragment extends RefreshFragment2 implements View.OnClickListener{

	private static final String TAG = "HomeFragment";

	private ImageView mIvSignIn;
	private LinearLayout mLlSign;
	private ImageView mIvMsg;
    private RelativeLayout mRlMsg;
	private CusConvenientBanner ad_loopview;//轮播图
	private CusConvenientBanner ad_loopview1;//轮播图
	private ViewPager mViewPager;
	private RelativeLayout rl_meizhouxinpin, rl_haolizhuchang, rl_rexiaobangdan;
	private MarqueeTextView mTvGonggao;
	private TextView mTvGengduo;
	private WrapRecyclerView mListview;
	private JingxuanAdapter adapter;
    private PagerAdapter mAdapter;
	private RelativeLayout rl_statusbar;//导航栏View
	private RelativeLayout rl_statusbar1;//导航栏View
	private MyScrollview myScrollview;
    private RelativeLayout mLlZhuantijingxuan;

    private CusPtrClassicFrameLayout mPtrFrame;

	private ImageView mHongdian;
	private ImageView mChoujiang;
    private boolean isLogin;

    private List<Banner1> banner1;
	private List<Banner1> banner2;

	private List<String> imageUrl1;
	/**
	 * Only the length of this array is read, as the number of images in the second carousel.
	 */
	int[] imgRes;
    private String id;
	/**
	 * One map is shared by every request. The other requests clear it first, so currentPage is put
	 * right before the goods request and nowhere else.
	 */
	private Map<String, String> param = new HashMap<>();
    private LoadingDialog loadingDialog;
    private RelativeLayout rl_brand_goods2;

	// 轮播图
	public List<LoopData.ItemData> items = new ArrayList<>();
	private int page = 1;
	/**
	 * Loading more pages is only requested while this is true. Otherwise the list's load-more
	 * footer is closed at once.
	 */
	private boolean next = false;
	// 精选
	private List<JingxuanData.Jingxuan> jingxuanArea;

	@Override
	protected int setLayout() {
		return R.layout.fragment_home;
	}

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
		//商品搜索
		view.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("activeId", "");
				intent.putExtra("freeGood", "1");
				startActivity(intent);
			}
		});
		mPtrFrame = view.findViewById(R.id.swipe_refresh_layout);
		//签到
		mIvSignIn = view.findViewById(R.id.iv_signIn);
		mLlSign = view.findViewById(R.id.ll_sign);
		//消息
		mIvMsg = view.findViewById(R.id.iv_msg);
		mRlMsg = view.findViewById(R.id.rl_msg);

        //抽奖
        mChoujiang = view.findViewById(R.id.iv_choujiang);
        mChoujiang.setOnClickListener(this);
		//消息小红点
		mHongdian = view.findViewById(R.id.iv_hongdian);

		//精选
		mListview = view.findViewById(R.id.listview);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
		mListview.setLayoutManager(gridLayoutManager);
		adapter = new JingxuanAdapter(getActivity());
		mListview.setAdapter(adapter);

		mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
			@Override
			public void onLoadMore() {
				if (next){
					initGoodsData(false);
				}else{
					mListview.loadMoreComplete();
				}
			}
		});


		ad_loopview = view.findViewById(R.id.ad_loopview);
		mViewPager = view.findViewById(R.id.vp);

        //专题精选
        mLlZhuantijingxuan = view.findViewById(R.id.ll_zhuantijingxuan);
        mLlZhuantijingxuan.setOnClickListener(this);

		//好礼主场
		rl_haolizhuchang = view.findViewById(R.id.rl_haolizhuchang);
		rl_haolizhuchang.setOnClickListener(this);

		//热销榜单
		rl_rexiaobangdan = view.findViewById(R.id.rl_rexiaobangdan);
		rl_rexiaobangdan.setOnClickListener(this);

		//每周新品
		rl_meizhouxinpin = view.findViewById(R.id.rl_meizhouxinpin);
		rl_meizhouxinpin.setOnClickListener(this);

		//公告
		mTvGonggao = view.findViewById(R.id.gonggao);
		//更多
		mTvGengduo = view.findViewById(R.id.tv_gengduo);
		mTvGengduo.setOnClickListener(this);
		//导航栏
		rl_statusbar = view.findViewById(R.id.rl_statusbar);
		rl_statusbar1 = view.findViewById(R.id.rl_statusbar1);

		myScrollview = view.findViewById(R.id.sc);
		myScrollview.setOnScollChangedListener(new MyScrollview.OnScollChangedListener() {
			@Override
			public void onScrollChanged(MyScrollview scrollView, int x, int y, int oldx, int oldy) {
				// Any scroll away from the top gives the header a solid colour and shows the
				// second bar. Back at y = 0, the header turns transparent again and the bar is
				// hidden.
				if (y>0){
					rl_statusbar.setBackgroundColor(Color.parseColor("#fd1a49"));
					rl_statusbar1.setVisibility(View.VISIBLE);
				}else{
					rl_statusbar.setBackgroundColor(getResources().getColor(R.color.transparent));
					rl_statusbar1.setVisibility(View.GONE);
				}
				// The list lies inside this scroll view, so reaching its foot asks the list for its next page.
				if (y + scrollView.getHeight() >= scrollView.getChildAt(0).getHeight()) {
					mListview.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
				}
			}
		});

    }

	@Override
	protected void beginRefresh() {
		page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingData(true);
        initLoopView();
        initData();

		// Red-dot status is only fetched for a logged-in user. Otherwise the dot is hidden without
		// a request.
		isLogin = MyApplication.getInstance().isLogin();
		if(MyApplication.getInstance().isLogin()){
			getData();
		}else {
			//小红点
			mHongdian.setVisibility(View.GONE);
		}
        initGoodsData(true);
        gongGao();
	}

	@Override
	public void onResume() {
        super.onResume();
        // 轮播图
        initLoopView();
        // 功能界面Data
        initData();
        gongGao();
        initGoodsData(true);

		isLogin = MyApplication.getInstance().isLogin();
		if(MyApplication.getInstance().isLogin()){
			getData();
		}else {
			//小红点
			mHongdian.setVisibility(View.GONE);
		}
	}

	// 获取精选商品Data
	private void initGoodsData(final boolean isRefresh) {
		// A refresh, pulled or on resume, starts again at page 1.
		if (isRefresh) {
			page = 1;
			mListview.setIsLoadFinish(false);
		}
		param.put("currentPage", Integer.toString(page));
		ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "homeGoodsShowTwo.do",
				ProtocolManager.HttpMethod.POST, JingxuanData.Jingxuan.class, new ProtocolHelp.HttpCallBack() {
					@Override
					public void fail(String message) {
                        loadingDialog.dismiss();
						Utils.showToast(message);
						if (isRefresh){
							ptrFrame.refreshComplete();
						}else{
							mListview.loadMoreComplete();
						}
					}

					@Override
					public void success(Object object) {

						if (isRefresh){
							ptrFrame.refreshComplete();
						}else{
							mListview.loadMoreComplete();
						}
                        loadingDialog.dismiss();
						List<JingxuanData.Jingxuan> data1 = (List<JingxuanData.Jingxuan>) object;
						// A null result only stops the indicators above. The list keeps what it
						// already shows.
						if (data1 == null){
							return;
						}
						jingxuanArea = data1;
						if (isRefresh){
							ptrFrame.refreshComplete();
							mListview.setIsLoadingData(false);
							// An empty first page clears the list and marks loading as finished,
							// so scrolling down asks for nothing more.
							if (jingxuanArea == null || jingxuanArea.size() == 0){
								mListview.loadMoreComplete(true);
								adapter.setItemLists(null);
                                return;
							}
							adapter.setItemLists(jingxuanArea);
							page = 2;
							next = true;
						}else{
							// An empty later page ends paging. A non-empty one is appended to the
							// items already shown.
							if (jingxuanArea == null || jingxuanArea.size() == 0){
								mListview.loadMoreComplete(true);
							}else{
								mListview.loadMoreComplete();
								adapter.add(jingxuanArea);
								page++;
							}
						}
					}
				}, "listObject" );
	}

    // 初始化轮播图
    private void initLoopView() {
        // 设置布局
        ad_loopview.setLoopLayout(R.layout.ad_loopview_layout);
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "bannerTwo.do",
                ProtocolManager.HttpMethod.POST, BannerTest.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        BannerTest bannerTest = (BannerTest) object;
                        BannerTest.BannerTestData bannerTestData = bannerTest.object;
                        banner1 = bannerTestData.banner1;
                        LoopData mLoopData = new LoopData();
                        // items is reused across responses and is also what the click handler
                        // indexes, so it is cleared before being refilled.
                        items.clear();
                        for (Banner1  item : banner1){
                            LoopData.ItemData itm = mLoopData.new ItemData();
                            itm.id = item.activeNo;
                            itm.imgUrl = item.imageUrl;
                            itm.link = "";
                            itm.descText = "";
                            itm.type = "";
							itm.activeUrl = item.activeUrl;
							itm.title = item.title;
							itm.activeJumpFlg = item.activeJumpFlg;
                            items.add(itm);
                        }
                        mLoopData.items = items;
                        // The banner data is only replaced when at least one item came back, so an
                        // empty response leaves the old images in place.
                        if (mLoopData != null && mLoopData.items.size() > 0) {
                            ad_loopview.refreshData(mLoopData);
                        }
                        // 设置滚动补间
                        ad_loopview.setScrollDuration(1000L);
                        // 设置时间间隔
                        ad_loopview.setInterval(3000L);
                        // 设置监听
                        ad_loopview.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(PagerAdapter parent, View view, int position, int realPosition) {
								if (items != null) {
									// The item is looked up by the position passed to the
									// listener.
									LoopData.ItemData banner = items.get(position);
									// activeJumpFlg decides the target: true opens the web page
									// for activeUrl, false opens the goods list for the banner's
									// id.
									if (banner.activeJumpFlg){
										// true - 跳到H5
										Intent intent = new Intent(getActivity(), WebViewActivity.class);
										intent.putExtra("url", banner.activeUrl);
										intent.putExtra("title", banner.title);
										intent.putExtra("web", 11);
										startActivity(intent);
									}else{
										// false - 跳到商品列表
										id = banner.id;
										Intent intent = new Intent(getActivity(), GoodsListActivity.class);
										intent.putExtra("activeId", id);
										intent.putExtra("flg", "2");
										startActivity(intent);
									}
								}
                            }
                        });

                    }
                });
		ad_loopview.setParentView(mPtrFrame);
    }


    /**
     * 获取消息数据
     */
    private void getData() {
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST,
                MessageData.class, new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        MessageData data = (MessageData) object;
                        if (null != data) {
                            // The dot shows if any one of the four message kinds has something
                            // unread.
                            if (data.systemMessage == true || data.shoppingMessage == true || data.promotionMessage == true
                                    || data.exemptionMessage == true) {
                                // 展示小红点
                                mHongdian.setVisibility(View.VISIBLE);
                            } else {
                                // 隐藏小红点
                                mHongdian.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

	protected void initData() {

        // The sign-in and message entries need a login. Without one, both open the login screen.
        mLlSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

		// The 40-pixel margin separates the scaled side pages that ScaleInTransformer produces.
		mViewPager.setPageMargin(40);
		// 获取图片资源
		param.clear();
		ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "bannerTwo.do",
				ProtocolManager.HttpMethod.POST, BannerTest.class, new ProtocolHelp.HttpCallBack() {
					@Override
					public void fail(String message) {
						Utils.showToast(message);
					}

					@Override
					public void success(Object object) {
						BannerTest bannerTest = (BannerTest) object;
						BannerTest.BannerTestData bannerTestData = bannerTest.object;
						banner2 = bannerTestData.banner2;
						if (banner2 == null || banner2.isEmpty()) {
							// no pages: the endless pager needs at least one image
							mViewPager.setAdapter(null);
							return;
						}
						imageUrl1 = new ArrayList<String>();
						// Only the image URLs are kept for display. banner2 itself stays in place
						// for the click targets.
						for (int i = 0; i < banner2.size(); i++) {
							imageUrl1.add(banner2.get(i).imageUrl);
						}
						imgRes = new int[banner2.size()];
		// 无限循环的ViewPager，图片地址由本次请求得到
		if (imageUrl1 != null) {
			mViewPager.setAdapter(mAdapter = new PagerAdapter() {

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					final ImageView imageView = new ImageView(getActivity());
					// Captured as final so the click handler opens the banner2 entry that matches
					// the image shown, not the large pager position.
					final int realPosition = getRealPosition(position);
					if (imageUrl1!=null){
                        Glide.with(getActivity()).load(imageUrl1.get(realPosition)).into(imageView);
					}
					container.addView(imageView);
					imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (banner2.get(realPosition).activeJumpFlg){
                                // true - 跳到H5
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", banner2.get(realPosition).activeUrl);
                                intent.putExtra("title", banner2.get(realPosition).title);
                                intent.putExtra("web", 11);
                                startActivity(intent);
                            }else{
                                // false - 跳到商品列表
                                id = banner2.get(realPosition).activeNo;
                                Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                                intent.putExtra("activeId", id);
                                intent.putExtra("flg", "2");
                                startActivity(intent);
                            }
                        }

                    });
					return imageView;
				}

				@Override
				public int getItemPosition(Object object) {
					// POSITION_NONE makes the pager rebuild every page whenever the adapter
					// reports a change.
					return POSITION_NONE;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View) object);
				}

				@Override
				public int getCount() {
					// The huge count is what makes the pager look endless. Every real index comes
					// from position modulo the real count.
					return Integer.MAX_VALUE;
				}

				@Override
				public boolean isViewFromObject(View view, Object o) {
					return view == o;
				}

				@Override
				public void startUpdate(ViewGroup container) {
					super.startUpdate(container);
					ViewPager viewPager = (ViewPager) container;
					int position = viewPager.getCurrentItem();
					if (position == 0) {
						position = getFirstItemPosition();
					} else if (position == getCount() - 1) {
						position = getLastItemPosition();
					}
					viewPager.setCurrentItem(position, false);
				}

				private int getRealCount() {
					// The real page count is imgRes's length, and imgRes is sized from banner2. It
					// must be at least 1, because the modulo and division below divide by it.
					return imgRes.length;
				}

				private int getRealPosition(int position) {
					return position % getRealCount();
				}

				private int getFirstItemPosition() {
					// With three images, MAX_VALUE / 3 / 2 * 3 = 1073741823, and 1073741823 % 3 =
					// 0. Starting there lands on the first image with about a billion pages free
					// on each side.
					return Integer.MAX_VALUE / getRealCount() / 2 * getRealCount();
				}

				private int getLastItemPosition() {
					// This is one page before the middle start. For three images, 1073741822 % 3 =
					// 2, so it shows the last image.
					return Integer.MAX_VALUE / getRealCount() / 2 * getRealCount() - 1;
				}
			});
			mViewPager.setPageTransformer(true, new ScaleInTransformer());
		}
					}
				});
	}

    // 公告
    protected void gongGao() {
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "announcement.do",
                ProtocolManager.HttpMethod.POST, GonggaoData.Gonggao.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                    }

                    @Override
                    public void success(Object object) {
                        if (object != null) {
                            List<GonggaoData.Gonggao> gonggaos = (List<GonggaoData.Gonggao>) object;
                            if (!gonggaos.equals("") && gonggaos != null && gonggaos.size() > 0) {
                                if (gonggaos.get(0).announceContent != null && !gonggaos.get(0).announceContent.equals("")) {
                                    // Text shorter than 17 characters is shown without scrolling.
                                    // Longer text keeps the marquee scrolling.
                                    if (gonggaos.get(0).announceContent.length() < 17) {
                                        mTvGonggao.setText(gonggaos.get(0).announceContent);
                                        mTvGonggao.stopScroll();
                                    } else {
                                        mTvGonggao.setText(gonggaos.get(0).announceContent);
                                    }
                                }

                            }
                        }
                    }
                }, "listObject" );
    }

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()){
            case R.id.rl_haolizhuchang: {
                intent.setClass(getActivity(), HomeGoodsListActivity.class);
                intent.putExtra("activeId", "3");
                startActivity(intent);
                break;
            }
			case R.id.rl_rexiaobangdan: {
                intent.setClass(getActivity(), HomeGoodsListActivity.class);
                intent.putExtra("activeId", "4");
                startActivity(intent);
				break;
			}
			case R.id.rl_meizhouxinpin: {
				intent.setClass(getActivity(), GoodsListActivity.class);
                intent.putExtra("activeId", "2");
				startActivity(intent);
				break;
			}
            case R.id.ll_zhuantijingxuan: {
                intent.setClass(getActivity(), HomeGoodsListActivity.class);
                intent.putExtra("activeId", "1");
                startActivity(intent);
                break;
            }
            case R.id.iv_choujiang: {
                ((MainActivity) getActivity()).checkPackage(true);
                break;
            }
            case  R.id.tv_gengduo: {
                intent.setClass(getActivity(), SpecialListActivity.class);
                startActivity(intent);
				break;
			}
			default:
				break;
		}
	}
}
