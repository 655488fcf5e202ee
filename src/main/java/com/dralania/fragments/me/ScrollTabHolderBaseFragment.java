package com.dralania.fragments.me;

import android.widget.AbsListView;

import com.dralania.actionbar.ScrollTabHolder;
import com.dralania.activites.BaseActivity;
import com.dralania.fragments.BaseFragment;

/**
 * Base for tab pages that share one header with their host. A page reports its list scrolling to
 * mScrollTabHolder, and the host calls adjustScroll to line the page up with the header.
 */
public abstract class ScrollTabHolderBaseFragment extends BaseFragment<BaseActivity> implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    /**
     * Pages report scrolling rather than receive it, so this does nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }
}
