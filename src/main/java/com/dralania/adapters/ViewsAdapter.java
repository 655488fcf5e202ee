package com.dralania.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter whose pages are plain views built by getView. Each page is added to the pager
 * when instantiated and removed when destroyed.
 */
public abstract class ViewsAdapter<T> extends PagerAdapter {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    private List<T> mItems = new ArrayList<T>();

    public ViewsAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the pages with the given items and redraws the pager.
     */
    public void setItems(List<T> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public abstract View getView(ViewGroup container, int position);

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Makes the pager rebuild every page after setItems, since the pages are not kept by item.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
