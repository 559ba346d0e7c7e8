/*
 * Drives the shopping-cart ExpandableListView, with one group per merchant in validList and one
 * child per cart item. Which items are checked lives only in a HashSet of item objects, so
 * membership follows CartGoodsBean's equals and hashCode. A group's box is not stored; it is
 * worked out from its children on each bind. Every change, whether a group box, a child box or
 * setupAllChecked, ends in dataChanged. dataChanged refreshes the views, recomputes the count, the
 * price and the cart numbers across all children, and reports them to the listeners that are set.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.ShopCarData;
import com.pelvino.www.zhanqianmall.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 购物车：组 = 商家（validList），子项 = 商品，带勾选和合计
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Either the validList object itself or an empty list when it is null, so getGroupCount never
     * sees null.
     */
    private List<ShopCarData.ValidListBean> groups;
    /** 已勾选的商品 */
    private Set<ShopCarData.ValidListBean.CartGoodsBean> checked = new HashSet<>();

    private OnGoodsCheckedChangeListener onGoodsCheckedChangeListener;
    private OnAllCheckedBoxNeedChangeListener onAllCheckedBoxNeedChangeListener;
    private OnEditingTvChangeListener onEditingTvChangeListener;
    private OnCheckHasGoodsListener onCheckHasGoodsListener;

    public MyExpandableListAdapter(Context context, ShopCarData shopCarData) {
        this.mContext = context;
        this.groups = shopCarData.validList == null ? new ArrayList<ShopCarData.ValidListBean>() : shopCarData.validList;
    }

    /**
     * 全选 / 全不选
     */
    public void setupAllChecked(boolean isChecked) {
        // Checks or unchecks every group, then calls dataChanged once, not once per group.
        for (int i = 0; i < getGroupCount(); i++) {
            setGroupChecked(i, isChecked);
        }
        dataChanged();
    }

    private void setGroupChecked(int groupPosition, boolean isChecked) {
        // Only updates the set. Callers must call dataChanged afterwards, as setupAllChecked and
        // the group box click do.
        for (int j = 0; j < getChildrenCount(groupPosition); j++) {
            if (isChecked) {
                checked.add(getChild(groupPosition, j));
            } else {
                checked.remove(getChild(groupPosition, j));
            }
        }
    }

    private boolean isGroupChecked(int groupPosition) {
        int count = getChildrenCount(groupPosition);
        for (int j = 0; j < count; j++) {
            if (!checked.contains(getChild(groupPosition, j))) {
                return false;
            }
        }
        // A group with no children shows as unchecked, even though its loop found nothing
        // unchecked.
        return count > 0;
    }

    /**
     * 勾选变化后刷新界面并回调件数、合计和购物车编号
     */
    private void dataChanged() {
        // The views are refreshed first, then every child is scanned again to rebuild the totals.
        notifyDataSetChanged();
        int totalCount = 0;
        double totalPrice = 0;
        int allCount = 0;
        boolean allChecked = true;
        List<String> cartNos = new ArrayList<>();
        for (int i = 0; i < getGroupCount(); i++) {
            for (int j = 0; j < getChildrenCount(i); j++) {
                ShopCarData.ValidListBean.CartGoodsBean goods = getChild(i, j);
                allCount++;
                if (checked.contains(goods)) {
                    totalCount += goods.goodNum;
                    // Example: a checked item with goodAmount 10 and goodNum 2 adds 2 to the count
                    // and 20 to the price.
                    totalPrice += goods.goodAmount * goods.goodNum;
                    cartNos.add(goods.cartNo);
                } else {
                    allChecked = false;
                }
            }
        }
        if (onGoodsCheckedChangeListener != null) {
            // 未勾选时传 null，调用方据此提示“请选择”
            onGoodsCheckedChangeListener.onGoodsCheckedChange(totalCount, totalPrice,
                    cartNos.isEmpty() ? null : cartNos, cartNos.isEmpty() ? null : new ArrayList<>(cartNos));
        }
        if (onAllCheckedBoxNeedChangeListener != null) {
            // True only if the cart has at least one item and every item is checked. An empty cart
            // gives false.
            onAllCheckedBoxNeedChangeListener.onCheckedBoxNeedChange(allCount > 0 && allChecked);
        }
        if (onCheckHasGoodsListener != null) {
            // Reports whether any item exists, checked or not.
            onCheckHasGoodsListener.onCheckHasGoods(allCount > 0);
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ShopCarData.ValidListBean group = groups.get(groupPosition);
        // A null group, or a group with null cartGoods, counts as having no children.
        return group == null || group.cartGoods == null ? 0 : group.cartGoods.size();
    }

    @Override
    public ShopCarData.ValidListBean getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ShopCarData.ValidListBean.CartGoodsBean getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).cartGoods.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_car_group, parent, false);
        }
        CheckBox cbGroup = (CheckBox) convertView.findViewById(R.id.cb_car_group);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_car_group_name);
        ShopCarData.ValidListBean group = getGroup(groupPosition);
        tvName.setText(group == null || TextUtils.isEmpty(group.merchantName) ? "" : group.merchantName);
        // Recomputed from the checked set on each bind, so a recycled row cannot keep a stale
        // state.
        cbGroup.setChecked(isGroupChecked(groupPosition));
        // A click listener is used instead of a checked-change listener, so setChecked during
        // binding does not change the set. The new listener captures this bind's groupPosition.
        cbGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the box has already toggled, so isChecked is its new
                // state.
                setGroupChecked(groupPosition, ((CheckBox) v).isChecked());
                dataChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_car_goods, parent, false);
        }
        // Final so the click listener below adds or removes this exact item object.
        final ShopCarData.ValidListBean.CartGoodsBean goods = getChild(groupPosition, childPosition);
        CheckBox cbGoods = (CheckBox) convertView.findViewById(R.id.cb_car_goods);
        ImageView ivImg = (ImageView) convertView.findViewById(R.id.iv_car_goods);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_car_goods_title);
        TextView tvSpec = (TextView) convertView.findViewById(R.id.tv_car_goods_spec);
        TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_car_goods_price);
        TextView tvNum = (TextView) convertView.findViewById(R.id.tv_car_goods_num);
        ImageLoaderUtil.displayImage(goods.listIcon, ivImg, R.drawable.icon_tupian_moren);
        tvTitle.setText(goods.goodTitle);
        tvSpec.setText(TextUtils.isEmpty(goods.valuees) ? "" : "规格：" + goods.valuees);
        tvPrice.setText("¥" + goods.goodAmount);
        tvNum.setText("x" + goods.goodNum);
        // Set from the shared set on each bind. The click listener below updates the set and calls
        // dataChanged, as the group box does.
        cbGoods.setChecked(checked.contains(goods));
        cbGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    checked.add(goods);
                } else {
                    checked.remove(goods);
                }
                dataChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setOnGoodsCheckedChangeListener(OnGoodsCheckedChangeListener listener) {
        this.onGoodsCheckedChangeListener = listener;
    }

    public void setOnAllCheckedBoxNeedChangeListener(OnAllCheckedBoxNeedChangeListener listener) {
        this.onAllCheckedBoxNeedChangeListener = listener;
    }

    public void setOnEditingTvChangeListener(OnEditingTvChangeListener listener) {
        this.onEditingTvChangeListener = listener;
    }

    public void setOnCheckHasGoodsListener(OnCheckHasGoodsListener listener) {
        this.onCheckHasGoodsListener = listener;
    }

    public interface OnGoodsCheckedChangeListener {
        void onGoodsCheckedChange(int totalCount, double totalPrice, List<String> cartNumList, List<String> cartNoList);
    }

    public interface OnAllCheckedBoxNeedChangeListener {
        void onCheckedBoxNeedChange(boolean allParentIsChecked);
    }

    public interface OnEditingTvChangeListener {
        void onEditingTvChange(boolean allIsEditing);
    }

    public interface OnCheckHasGoodsListener {
        void onCheckHasGoods(boolean isHasGoods);
    }
}
