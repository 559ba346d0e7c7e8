/*
 * Lists the goods of an order being submitted as ListView rows. setData swaps in the list and asks
 * the view to redraw, and getCount sizes the list from it. getView inflates a row or reuses one,
 * caches the row's child views in a ViewHolder stored as the view's tag, and then fills the image,
 * title, sign-in cycle block, unit price and spec from the OrderGoods at that position. The
 * SubmitOrderActivity serves here only as the Context for inflation.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.activity.SubmitOrderActivity;
import com.pelvino.www.zhanqianmall.bean.OrderGoods;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;

import java.util.List;

public class GoodsOrderAdapter extends BaseAdapter {
    /**
     * Used as the Context for LayoutInflater; no other activity member is called here.
     */
    private final SubmitOrderActivity mContext;

    private List<OrderGoods> data;

    public GoodsOrderAdapter(SubmitOrderActivity context) {
        mContext = context;
    }

    /**
     * Keeps the given list reference itself, and a null list gives zero rows through getCount.
     */
    public void setData(List<OrderGoods> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns no item object and a fixed id of 0; rows are built from data by position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means there is no row to recycle, so one is inflated and its children are
        // looked up once; recycled rows just read the holder back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_order, null);
            holder.mIvGoods = (ImageView) view.findViewById(R.id.iv_goods);
            holder.mIvImg = (ImageView) view.findViewById(R.id.iv_img);
            holder.mTvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            holder.mTvGoodsParam = (TextView) view.findViewById(R.id.tv_goods_param);
            holder.mTvGoodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            holder.mTvMonth = (TextView) view.findViewById(R.id.tv_month);
            holder.mTvPriceOld = (TextView) view.findViewById(R.id.tv_price_old);
            // 标记
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Guards against a null list and null entries; a row whose entry is null keeps whatever
        // the recycled view last showed.
        if (data != null) {
            OrderGoods orderGoods = data.get(i);
            if (orderGoods != null) {
                // Clears any colour left behind the image before the loader sets it.
                holder.mIvGoods.setBackgroundColor(Color.TRANSPARENT);
                ImageLoaderUtil.displayImage(orderGoods.listIcon, holder.mIvGoods, R.drawable.icon_tupian_moren);
                holder.mTvGoodsName.setText(orderGoods.goodTitle);
                // An empty or null freeLimitStr hides the cycle text, the count text and the
                // continuation badge together; otherwise all three are shown, and the count comes
                // from getFreeLimitSignTimes().
                if (TextUtils.isEmpty(orderGoods.freeLimitStr)) {
                    holder.mTvMonth.setVisibility(View.GONE);
                    holder.mTvPriceOld.setVisibility(View.GONE);
                    holder.mIvImg.setVisibility(View.GONE);
                } else {
                    holder.mTvMonth.setVisibility(View.VISIBLE);
                    holder.mTvPriceOld.setVisibility(View.VISIBLE);
                    holder.mIvImg.setVisibility(View.VISIBLE);
                    // Html.fromHtml renders the font tag, so only the value after the label is
                    // drawn in red.
                    holder.mTvMonth.setText(Html.fromHtml("签到周期：" + "<font color='#cc2134'>" + orderGoods.freeLimitStr + "</font>"));
                    holder.mTvPriceOld.setText(Html.fromHtml("签到" + "<font color='#cc2134'>" + orderGoods.getFreeLimitSignTimes() + "</font>"));
                    if (orderGoods.back) {// 是否支持续集
                        holder.mIvImg.setImageResource(R.mipmap.xujihui);
                    } else {
                        holder.mIvImg.setImageResource(R.mipmap.wuxujihui);
                    }
                }
                // Shows allAmount divided by goodNum, then x, then goodNum, so the line reads as a
                // unit price times the quantity.
                holder.mTvGoodsPrice.setText("¥" + orderGoods.allAmount / orderGoods.goodNum + "x" + orderGoods.goodNum);
                // Only an exact empty string hides the spec line; any other value is shown after
                // the 规格： label.
                if ("".equals(orderGoods.valuees)) {
                    holder.mTvGoodsParam.setVisibility(View.GONE);
                } else {
                    holder.mTvGoodsParam.setVisibility(View.VISIBLE);
                    holder.mTvGoodsParam.setText("规格：" + orderGoods.valuees);
                }
            }
        }
        return view;
    }

    /**
     * Child views of one row, found once and kept in the row's tag.
     */
    class ViewHolder {
        ImageView mIvImg;
        ImageView mIvGoods;
        TextView mTvGoodsName;
        TextView mTvGoodsParam;
        TextView mTvGoodsPrice;
        TextView mTvMonth;
        TextView mTvPriceOld;
    }

}
