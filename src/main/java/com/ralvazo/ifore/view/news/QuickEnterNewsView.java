/*
 * Shows a horizontally paged quick-entry strip built from a CategoryNewsListResultBean, with a row
 * of dot indicators under the pager. initView inflates the layout once and prepares two rounded
 * drawables that every dot shares. setCategoryNewsListResultBean stores the bean and calls
 * updateContent, which hides the whole view when there is no news and otherwise installs a new
 * HomeQuickEnterAdapter and rebuilds the dots. The view listens to its own ViewPager, and
 * onPageSelected selects the dot whose index equals the page position and deselects the rest.
 */
package com.ralvazo.ifore.view.news;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.HomeQuickEnterAdapter;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.UrlJumpUtils;
import com.ralvazo.ifore.utils.WidgetStateKit;

public class QuickEnterNewsView extends RelativeLayout  implements ViewPager.OnPageChangeListener {

    private ViewPager viewpager;
    private LinearLayout indicatorRoot;
    private CategoryNewsListResultBean categoryNewsListResultBean;
    private GradientDrawable mNormalDrawable;
    private GradientDrawable mSelectDrawable;

    public QuickEnterNewsView(Context context) {
        super(context);
        initView(context);
    }

    public QuickEnterNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuickEnterNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    @TargetApi(21)
    public QuickEnterNewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Guard so the layout is inflated and its children looked up only once, even if initView
        // is reached again.
        if (viewpager == null) {
            View.inflate(context, R.layout.layout_home_quick_news, this);
            setPadding(0,0,0,UIKit.getDisplaySize(10));
            viewpager = (ViewPager) findViewById(R.id.vp_home_service);
            indicatorRoot = (LinearLayout) findViewById(R.id.indicator_home_service);
            viewpager.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            viewpager.addOnPageChangeListener(this);
            mNormalDrawable = new GradientDrawable();
            mNormalDrawable.setColor(ContextCompat.getColor(getContext(),R.color.gray));
            // The corner radius is 10 dp converted to pixels by screen density, e.g. 20 px at
            // density 2.0; the same two drawables are reused by every indicator dot.
            mNormalDrawable.setCornerRadius(10 * getResources().getDisplayMetrics().density);
            mSelectDrawable = new GradientDrawable();
            mSelectDrawable.setColor(0xFFF15B4C);
            mSelectDrawable.setCornerRadius(10 * getResources().getDisplayMetrics().density);

        }
    }

    public void setCategoryNewsListResultBean(CategoryNewsListResultBean categoryNewsListResultBean) {
        this.categoryNewsListResultBean = categoryNewsListResultBean;
        updateContent();
    }

    void updateContent() {
        // Old dots are cleared first so each call rebuilds the indicator row from scratch,
        // including when the view ends up hidden.
        indicatorRoot.removeAllViews();
        if (categoryNewsListResultBean != null && categoryNewsListResultBean.getNewslist() != null && !categoryNewsListResultBean.getNewslist().isEmpty()) {
            this.setVisibility(VISIBLE);
            // Bottom padding is UIKit.getDisplaySize(5) when nextNoedeType equals 2000000,
            // otherwise UIKit.getDisplaySize(10).
            setPadding(0,0,0,UIKit.getDisplaySize(2000000L == categoryNewsListResultBean.nextNoedeType ? 5 : 10));
            HomeQuickEnterAdapter hqeAdapter = new HomeQuickEnterAdapter(getContext(), categoryNewsListResultBean, new HomeQuickEnterAdapter.onClickQuickEnter() {
                @Override
                public void onClickQuick(NewsInfo news) {
                    DataCountUtils.clickQuikEnter(getContext(),news.getTitle());
                    // The click is recorded first; the generic jumpToUrl runs only when
                    // UrlJumpUtils.checkIforeUrl returns false.
                    if (!UrlJumpUtils.checkIforeUrl(getContext(), news.getTitle(), news.getUrl())) {
                        UrlJumpUtils.jumpToUrl(getContext(), news.getTitle(), news.getUrl());
                    }
                }
            });
            viewpager.setAdapter(hqeAdapter);

            int len = hqeAdapter.getCount();
            // A single page gets no indicators. With, say, 3 pages, three dots of 3 dp square are
            // added, the second and third with a 4 dp left margin.
            if (len > 1) {
                for (int i = 0; i < len; i++) {
                    View v = new View(getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (3 * getResources().getDisplayMetrics().density), (int) (3 * getResources().getDisplayMetrics().density));
                    if (i > 0){
                        lp.leftMargin = (int) (4 *  getResources().getDisplayMetrics().density);
                    }

                    StateListDrawable sd = new StateListDrawable();
                    // The selected entry is added before the normal one because a
                    // StateListDrawable uses the first state set that matches.
                    sd.addState(WidgetStateKit.STATES_SELECTED, mSelectDrawable);
                    sd.addState(WidgetStateKit.STATES_NORMAL, mNormalDrawable);
                    v.setBackground(sd);
                    indicatorRoot.addView(v, lp);

                }
                // The first dot starts selected to match the pager's first page; later changes
                // come from onPageSelected.
                indicatorRoot.getChildAt(0).setSelected(true);
            }
        } else {
            this.setVisibility(GONE);

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With no dots, as happens for zero or one page, the loop does nothing.
        int len = indicatorRoot.getChildCount();
        for (int i = 0; i < len; ++i) {

            indicatorRoot.getChildAt(i).setSelected(position == i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
