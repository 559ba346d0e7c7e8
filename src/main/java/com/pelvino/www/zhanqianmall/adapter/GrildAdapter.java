/*
 * Draws one attribute's values as tags in a FlowLayout for choosing a product spec. It highlights
 * one checked position and posts an EventPostSku on the EventBus with the attribute name and the
 * chosen value. The static isFirst flag is shared by every instance: while it is true, drawing
 * position 0 posts that first value as a default pick. Any tap clears the flag for all instances
 * until setFirst(true) sets it again.
 */
package com.pelvino.www.zhanqianmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.R;
import com.pelvino.www.zhanqianmall.bean.AttrAndValueesData;
import com.pelvino.www.zhanqianmall.bean.EventPostSku;
import com.tandong.sa.eventbus.EventBus;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class GrildAdapter extends TagAdapter<AttrAndValueesData.ValueesData> {
    private Context context;
    private final List<AttrAndValueesData.ValueesData> mData;
    private String attrName;
    /**
     * Static, so one tap in any attribute's adapter stops the default posting in all of them.
     */
    private static boolean isFirst = true;

    public GrildAdapter(Context mContext, List<AttrAndValueesData.ValueesData> datas, String attrName) {
        super(datas);
        context = mContext;
        mData = datas;
        this.attrName = attrName;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public View getView(FlowLayout parent, final int position, final AttrAndValueesData.ValueesData s) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sku_type, null);
        TextView mText = (TextView) view.findViewById(R.id.text);
        final AttrAndValueesData.ValueesData data = mData.get(position);
        if (data != null) {
            // Posts again on every redraw of position 0 while isFirst holds, so subscribers can
            // receive the same default more than once.
            if (position == 0 && isFirst) {
                EventPostSku sku = new EventPostSku();
                sku.attrName = attrName;
                sku.attrValue = data.value;
                sku.valueId = data.attrId;
                EventBus.getDefault().post(sku);
            }
            mText.setText(data.value);
            mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the pick and clears isFirst before notifyDataChanged redraws the
                    // tags, so the redraw recolours the new pick and does not post position 0
                    // again.
                    mCheckedPosition = position;
                    isFirst = false;
                    notifyDataChanged();

                    EventPostSku sku = new EventPostSku();
                    sku.attrName = attrName;
                    sku.attrValue = data.value;
                    sku.valueId = data.attrId;
                    EventBus.getDefault().post(sku);

                }
            });
            mText.setBackgroundResource(mCheckedPosition == position ? R.drawable.button_red_bg : R.drawable.button_grag_bg);
            mText.setTextColor(mCheckedPosition == position ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.text_black));
        }
        return view;
    }

    /**
     * Starts at 0, so the first value is highlighted before any tap.
     */
    private int mCheckedPosition = 0;

    public void setFirst(boolean first) {
        isFirst = first;
    }
}
