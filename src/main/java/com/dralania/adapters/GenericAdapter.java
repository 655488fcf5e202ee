package com.dralania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter that keeps its items in a List. Subclasses only build the row views. Every
 * change notifies the list.
 */
public abstract class GenericAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    private List<T> mItems;

    public GenericAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    /**
     * The list is kept as given, not copied.
     */
    public GenericAdapter(Context context, List<T> items) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(T item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * Inserts at position, shifting later items down.
     */
    public void addItem(T item, int position) {
        mItems.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * A null array adds nothing.
     */
    public void addItems(T[] items) {
        if (items != null) {
            for (T item : items) {
                mItems.add(item);
            }
            notifyDataSetChanged();
        }
    }

    public void addItems(List<T> items) {
        if (items != null) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the items with the given list itself, not a copy.
     */
    public void setItems(List<T> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * The adapter's own list, so changes made through it show in the adapter after
     * notifyDataSetChanged.
     */
    public List<T> getItems() {
        return mItems;
    }

    public void remove(int position) {
        mItems.remove(position);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        mItems.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }
}
