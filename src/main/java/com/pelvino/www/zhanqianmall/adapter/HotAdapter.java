/*
 * Fills home-page hot goods rows in a RecyclerView from HomeAreaData items that
 * BaseRecyclerAdapter holds and returns through getItemLists(). onCreateViewHolder inflates
 * item_home_hot, and MyViewHolder looks up the row's child views once. onBindViewHolder then sets
 * the title, the orig text, the price, a sold-out image, the sign-in cycle block and the picture.
 * It also attaches a click handler that opens ShopDetailActivity for the item's goodNo. Each
 * visibility is set in both branches, so a recycled row keeps none of that state from its last
 * item.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.activity.ShopDetailActivity;
import com.pelvino.www.zhanqianmall.bean.HomeAreaData;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;

import java.util.List;

public class HotAdapter extends BaseRecyclerAdapter<HomeAreaData, HotAdapter.MyViewHolder> {

    private List<HomeAreaData> data;


    public HotAdapter(Context context) {
        super(context);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_hot, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Items come from the base class list; a null entry leaves the recycled row unchanged,
        // including its old click handler.
        final HomeAreaData homeAreaData = getItemLists().get(position);

        if (homeAreaData != null) {
            holder.mTvTitle.setText(homeAreaData.listTitle);
            holder.mTvContent.setText(homeAreaData.orig);
            // Uses the full-width ￥ sign, unlike the ¥ in the search and order lists.
            holder.mTvPrice.setText("￥" + homeAreaData.goodAmount);
            // Zero or negative stock shows mIvImg2 over the row; positive stock hides it.
            if (homeAreaData.stock <= 0) {
                holder.mIvImg2.setVisibility(View.VISIBLE);
            } else {
                holder.mIvImg2.setVisibility(View.GONE);
            }

            // An empty or null freeLimit hides the whole rl_type block, the badge and both texts;
            // a value shows them all and fills the cycle and count with their values in red.
            if (TextUtils.isEmpty(homeAreaData.freeLimit)) {
                holder.mRlType.setVisibility(View.GONE);
                holder.mIvImg3.setVisibility(View.GONE);
                holder.mTvMonth.setVisibility(View.GONE);
                holder.mTvPriceOld.setVisibility(View.GONE);
            } else {
                holder.mRlType.setVisibility(View.VISIBLE);
                holder.mIvImg3.setVisibility(View.VISIBLE);
                holder.mTvMonth.setVisibility(View.VISIBLE);
                holder.mTvPriceOld.setVisibility(View.VISIBLE);
                holder.mTvMonth.setText(Html.fromHtml("签到周期：" + "<font color='#cc2134'>" + homeAreaData.freeLimit + "</font>"));
                holder.mTvPriceOld.setText(Html.fromHtml("签到" + "<font color='#cc2134'>" + homeAreaData.freeLimitSignTimes + "</font>"));
                // back chooses which of the two badge images is shown.
                if (homeAreaData.back) {
                    holder.mIvImg3.setImageResource(R.mipmap.xujihui);
                } else {
                    holder.mIvImg3.setImageResource(R.mipmap.wuxujihui);
                }
            }
            ImageLoaderUtil.displayImage(homeAreaData.listIcon, holder.mIvImg, R.drawable.icon_tupian_moren);

            // The listener is replaced on each bind and captures this item, so a recycled row
            // opens the goods it now shows; goodNo travels as the goodNo extra.
            holder.mRlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("goodNo", homeAreaData.goodNo);
                    mContext.startActivity(intent);
                }
            });
        }

    }


    /**
     * Child views of one hot-goods row; mRlItem is the tappable area and mRlType is the sign-in
     * block.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mIvImg;
        private final TextView mTvTitle;
        private final TextView mTvContent;
        private final TextView mTvPrice;
        private final TextView mTvMonth;
        private final TextView mTvPriceOld;
        private final ImageView mIvImg2;
        private final ImageView mIvImg3;
        private final RelativeLayout mRlItem;
        private final LinearLayout mRlType;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mIvImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);
            mIvImg3 = (ImageView) itemView.findViewById(R.id.iv_img3);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            mTvMonth = (TextView) itemView.findViewById(R.id.tv_month);
            mTvPriceOld = (TextView) itemView.findViewById(R.id.tv_price_old);
            mRlItem = (RelativeLayout) itemView.findViewById(R.id.layout_content);
            mRlType = (LinearLayout) itemView.findViewById(R.id.rl_type);

        }
    }
}
