/*
 * Contract a wheel picker relies on: report how many items exist, build or reuse a view for an
 * index or for an empty slot, and register or drop observers of data changes.
 */
package com.pelvino.www.zhanqianmall.adapter.wheelviewadapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();
    View getItem(int index, View convertView, ViewGroup parent);
    View getEmptyItem(View convertView, ViewGroup parent);
    void registerDataSetObserver(DataSetObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);

}
