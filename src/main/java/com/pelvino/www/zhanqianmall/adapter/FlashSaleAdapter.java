/*
 * Binds flash-sale goods into RecyclerView rows. The action button's text and color depend first
 * on the item's stock and then on the status of the current session. The session is one shared
 * value set through setStatus, and each call rebinds every row. Each row view carries its item as
 * a tag, and whole-row taps go through ClickHolder.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.ShopData;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;

/**
 * 秒杀商品列表，按钮文字由当前场次状态决定，条目 tag 为 ShopData.ShopDetailData
 */
public class FlashSaleAdapter extends BaseRecyclerAdapter<ShopData.ShopDetailData, FlashSaleAdapter.MyViewHolder> {

    /**
     * Shared by all rows. While it is null, the status is null, so any row with stock left shows
     * 即将开始.
     */
    private ShopData.ShopDetailData session;

    public FlashSaleAdapter(Context context) {
        super(context);
    }

    /**
     * 设置当前场次（status "1" 进行中，"2" 已结束，其他 即将开始）
     */
    public void setStatus(ShopData.ShopDetailData session) {
        this.session = session;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_flash_sale, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ShopData.ShopDetailData data = mItemLists.get(position);
        // Stored so that a ClickHolder tap can report this row.
        holder.position = position;
        if (data != null) {
            // The tag lets click code read the item straight from the row view.
            holder.rootView.setTag(data);
            ImageLoaderUtil.displayImage(data.listIcon, holder.mIvImg, R.mipmap.icon_tupian_moren);
            holder.mTvTitle.setText(data.listTitle);
            holder.mTvPrice.setText("¥ " + data.goodAmount);
            // A null percent2 leaves the text blank instead of showing "已抢null".
            holder.mTvPercent.setText(data.percent2 == null ? "" : "已抢" + data.percent2);
            String status = session == null ? null : session.status;
            // Stock is checked before status. With stock 0 and status "1", the button shows 已抢光,
            // not 马上抢.
            if (data.stock <= 0) {
                holder.mTvGo.setText("已抢光");
                holder.mTvGo.setBackgroundColor(0xff999999);
            } else if ("1".equals(status)) {
                holder.mTvGo.setText("马上抢");
                holder.mTvGo.setBackgroundColor(0xffcc2134);
            } else if ("2".equals(status)) {
                holder.mTvGo.setText("已结束");
                holder.mTvGo.setBackgroundColor(0xff999999);
            } else {
                holder.mTvGo.setText("即将开始");
                holder.mTvGo.setBackgroundColor(0xff33a853);
            }
        }
    }

    /**
     * Inherits the whole-row click listener set in the ClickHolder constructor.
     */
    class MyViewHolder extends ClickHolder {
        private final ImageView mIvImg;
        private final TextView mTvTitle;
        private final TextView mTvPrice;
        private final TextView mTvPercent;
        private final TextView mTvGo;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_flash_img);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_flash_title);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_flash_price);
            mTvPercent = (TextView) itemView.findViewById(R.id.tv_flash_percent);
            mTvGo = (TextView) itemView.findViewById(R.id.tv_flash_go);
        }
    }
}
