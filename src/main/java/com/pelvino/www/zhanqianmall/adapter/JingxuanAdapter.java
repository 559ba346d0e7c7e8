/*
 * Fills featured goods rows in a RecyclerView from JingxuanData.Jingxuan items held by
 * BaseRecyclerAdapter. Each bind logs the position and then sets the title, the continuation
 * badge, a one-line sign-in cycle text, reward points, the sales count, the price, a sold-out
 * image and the picture. It also attaches a click handler that opens ShopDetailActivity with the
 * item's goodNo. Both the cycle text and the rl_type block follow freeLimit: without it, the block
 * is hidden and the text is left empty.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.activity.ShopDetailActivity;
import com.pelvino.www.zhanqianmall.bean.JingxuanData;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;

import java.util.List;

public class JingxuanAdapter extends BaseRecyclerAdapter<JingxuanData.Jingxuan, JingxuanAdapter.MyViewHolder> {

    private List<JingxuanData.Jingxuan> data;

    public JingxuanAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added to it yet.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_jingxuan, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final JingxuanData.Jingxuan jingxuanData = getItemLists().get(position);
        // Logs at error level on every bind, so scrolling writes one log line per row shown.
        Log.e("JingxuanAdapter", "onBindViewHolder(JingxuanAdapter.java:49)--> "+position);

        if (jingxuanData != null) {
            holder.mTvTitle.setText(jingxuanData.listTitle);
            if (jingxuanData.back) {// 是否支持续集
                holder.mIvImgJh.setImageResource(R.mipmap.xujihui);
            } else {
                holder.mIvImgJh.setImageResource(R.mipmap.wuxujihui);
            }
            // The suffix depends on the unit in freeLimit: 月 gives (周签) and 天 gives (日签). If both
            // appear, the second check runs later and its text wins. If neither appears, the text
            // is cleared.
            holder.mTvqiandaozhouri.setText("");
            if (!TextUtils.isEmpty(jingxuanData.freeLimit) && jingxuanData.freeLimit.contains("月")) {
                holder.mTvqiandaozhouri.setText("签到周期:" + jingxuanData.freeLimit + "\t" + "签到" + jingxuanData.freeLimitSignTimes + "(周签)");

            }
            if (!TextUtils.isEmpty(jingxuanData.freeLimit) && jingxuanData.freeLimit.contains("天")) {
                holder.mTvqiandaozhouri.setText("签到周期:" + jingxuanData.freeLimit + "\t" + "签到" + jingxuanData.freeLimitSignTimes + "(日签)");
            }

            // rewardPoint goes through Double.valueOf and is then floored and cast, so 12.7 shows
            // as 积分 12 and 5 shows as 积分 5; the 赠 prefix is drawn in a pink-red font.
            int jifen = (int) Math.floor(Double.valueOf(jingxuanData.rewardPoint));
            holder.mTvJifen.setText(Html.fromHtml("<font color='#EF2A5D'>赠</font>积分 " + jifen));
            // The sales count and price are shown after their labels as plain text; the price uses
            // the full-width ￥ sign.
            holder.mTvXiaoliang.setText("销量" + jingxuanData.sallNum);
            holder.mTvPrice.setText("￥" + jingxuanData.goodAmount);
            // Zero or negative stock shows mIvImg2; positive stock hides it.
            if (jingxuanData.stock <= 0) {
                holder.mIvImg2.setVisibility(View.VISIBLE);
            } else {
                holder.mIvImg2.setVisibility(View.GONE);
            }
            // rl_type is hidden on the same empty-freeLimit test that leaves the cycle text empty.
            if (TextUtils.isEmpty(jingxuanData.freeLimit)) {
                holder.mRlType.setVisibility(View.GONE);
            } else {
                holder.mRlType.setVisibility(View.VISIBLE);
                if (jingxuanData.back) {
                }
            }
            // Clears any colour behind the image before the loader sets it.
            holder.mIvImg.setBackgroundColor(Color.TRANSPARENT);
            ImageLoaderUtil.displayImage(jingxuanData.listIcon, holder.mIvImg, R.drawable.icon_tupian_moren);

            // Rebound on each bind and capturing this item, so a reused row opens the goods it now
            // shows.
            holder.mRlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("goodNo", jingxuanData.goodNo);
                    mContext.startActivity(intent);
                }
            });
        }

    }


    /**
     * Child views of one featured row; mRlItem is the tappable area and mTvqiandaozhouri holds the
     * one-line cycle text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mIvImg;
        private final TextView mTvTitle;
        private final TextView mTvJifen;
        private final TextView mTvXiaoliang;
        private final TextView mTvPrice;
        private final ImageView mIvImg2;
        private final ImageView mIvImg3;
        private final RelativeLayout mRlItem;
        private final LinearLayout mRlType;
        private final ImageView mIvImgJh;
        private final TextView mTvqiandaozhouri;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mIvImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);
            mIvImg3 = (ImageView) itemView.findViewById(R.id.iv_img3);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvJifen = (TextView) itemView.findViewById(R.id.tv_jifen);
            mTvXiaoliang = (TextView) itemView.findViewById(R.id.tv_xiaoliang);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            mRlItem = (RelativeLayout) itemView.findViewById(R.id.layout_content);
            mRlType = (LinearLayout) itemView.findViewById(R.id.rl_type);
            mIvImgJh = (ImageView) itemView.findViewById(R.id.iv_img_jh);
            mTvqiandaozhouri = (TextView) itemView.findViewById(R.id.tv_qiandaozhouqi);
        }
    }
}
