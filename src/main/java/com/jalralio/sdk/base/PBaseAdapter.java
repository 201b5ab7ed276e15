/*
 * Supplies the count, item and id parts of BaseAdapter from a list shared with the subclass, so
 * the subclass only builds views. A null list counts as empty, and an item's position is used as
 * its id.
 */
package com.jalralio.sdk.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类只需实现 getView。
 */
public abstract class PBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> list;

    public PBaseAdapter(Context mContext, List<T> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be built before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // Indexes the list directly, so it expects a non-null list and a position below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
