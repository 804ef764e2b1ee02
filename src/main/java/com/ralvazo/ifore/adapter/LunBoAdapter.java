package com.ralvazo.ifore.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A carousel adapter whose pages wrap round. With n real items it has n + 2 pages: page 0 repeats
 * the last item and page n + 1 the first, and when the pager comes to rest on either it jumps,
 * without animation, to the page holding the same item. Subclasses give the real items and build
 * the pages; getItem(position) and getRealPosition(position) map a page to its item.
 */
public abstract class LunBoAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    protected Context mContext;
    private ViewPager mViewPager;

    public LunBoAdapter(Context context) {
        mContext = context;
    }

    protected abstract int getRealCount();

    protected abstract Object getRealItem(int position);

    @Override
    public int getCount() {
        int count = getRealCount();
        return count == 0 ? 0 : count + 2;
    }

    /**
     * The index of the real item shown on the page; 0 when there are no items.
     */
    public int getRealPosition(int position) {
        int count = getRealCount();
        if (count == 0) {
            return 0;
        }
        int real = (position - 1) % count;
        return real < 0 ? real + count : real;
    }

    public Object getItem(int position) {
        return getRealItem(getRealPosition(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Sets this adapter on the pager, in place of an earlier carousel adapter, and shows the
     * first item.
     */
    public void attachPagerView(ViewPager viewPager) {
        if (viewPager.getAdapter() instanceof LunBoAdapter) {
            viewPager.removeOnPageChangeListener((LunBoAdapter) viewPager.getAdapter());
        }
        mViewPager = viewPager;
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
        if (getCount() > 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int count = getRealCount();
        if (state != ViewPager.SCROLL_STATE_IDLE || mViewPager == null || getCount() <= 1) {
            return;
        }
        int current = mViewPager.getCurrentItem();
        if (current == 0) {
            mViewPager.setCurrentItem(count, false);
        } else if (current == count + 1) {
            mViewPager.setCurrentItem(1, false);
        }
    }
}
