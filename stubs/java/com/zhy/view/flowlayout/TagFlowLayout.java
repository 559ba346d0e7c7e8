// Stand-in for the com.zhy flowlayout library's TagFlowLayout (not served by any registry): a FlowLayout of adapter-made tags with single selection.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter mAdapter;
    private int mSelected = -1;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        adapter.mLayout = this;
        mSelected = -1;
        rebuild();
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        if (mSelected >= mAdapter.getCount()) {
            mSelected = -1;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
            addView(tag);
            if (i == mSelected) {
                tag.setSelected(true);
                mAdapter.onSelected(i, tag);
            }
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
        }
    }

    // clicking the selected tag clears the selection, any other tag takes it
    private void select(int position) {
        if (mSelected >= 0) {
            View old = getChildAt(mSelected);
            old.setSelected(false);
            mAdapter.unSelected(mSelected, old);
        }
        if (mSelected == position) {
            mSelected = -1;
        } else {
            mSelected = position;
            View view = getChildAt(position);
            view.setSelected(true);
            mAdapter.onSelected(position, view);
        }
    }
}
