/*
 * Shows a list of news items as a swipeable image pager with a title line and a row of dot
 * indicators. initView inflates the layout and builds two rounded drawables that every dot shares.
 * setNewsList stores the list and rebuilds the adapter and dots through updateContnet. The inner
 * adapter reads the outer newsList field directly. Page changes arrive in onPageSelected, which
 * moves the selected dot and updates the title.
 */
package com.ralvazo.ifore.view.news;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.LunBoAdapter;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.PicBean;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.WidgetStateKit;

import java.util.Calendar;
import java.util.List;

public class ViewPagerNewsView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout indicatorRoot;
    private TextView tvTitle;
    /**
     * Held by reference, not copied; the adapter reads this field on each call, so assign it
     * through setNewsList so that the dots and title are rebuilt.
     */
    private List<NewsInfo> newsList;
    private NewsAdapter mAdatper;
    /**
     * Shared by the StateListDrawable of every indicator dot, together with the selected drawable
     * below; both are created once in initView.
     */
    private GradientDrawable mNormalDrawable;
    private GradientDrawable mSelectDrawable;

    public ViewPagerNewsView(Context context) {
        super(context);
        initView(context);
    }

    public ViewPagerNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewPagerNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewPagerNewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Keeps the layout from being inflated into this view a second time if initView runs
        // again.
        if (viewPager == null) {
            View.inflate(context, R.layout.layout_viewpager_home, this);
            setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            this.viewPager = (ViewPager) findViewById(R.id.viewpager);
            this.indicatorRoot = (LinearLayout) findViewById(R.id.list_indicator);
            this.tvTitle = (TextView) findViewById(R.id.tv_title);
            ImageLoaderUtils.layoutView(viewPager, 0.50833f, 0);
            viewPager.addOnPageChangeListener(this);

            mNormalDrawable = new GradientDrawable();
            mNormalDrawable.setColor(ContextCompat.getColor(context, R.color.gray));
            // A 10dp radius is more than half of the 3dp dot size, so each dot is fully rounded;
            // at density 2 a dot is 6px square with a 20px radius.
            mNormalDrawable.setCornerRadius(10f * getResources().getDisplayMetrics().density);
            mSelectDrawable = new GradientDrawable();
            mSelectDrawable.setColor(ContextCompat.getColor(context, R.color.white));
            mSelectDrawable.setCornerRadius(10f * getResources().getDisplayMetrics().density);
        }
    }

    public void setNewsList(List<NewsInfo> newsList) {
        this.newsList = newsList;
        updateContnet();
    }

    void updateContnet() {
        // Clears old dots and replaces the adapter on every call; for a null or empty list nothing
        // is added back and the title keeps its old text.
        indicatorRoot.removeAllViews();
        mAdatper = new NewsAdapter(getContext());
        mAdatper.attachPagerView(viewPager);
        if (newsList != null && !newsList.isEmpty()) {
            Calendar now = Calendar.getInstance();
            int len = newsList.size();
            // Dots are built only for two or more items; a one-item list is reported as a single
            // page and shows no indicator.
            if (len > 1) {
                for (int i = 0; i < len; i++) {
                    View v = new View(getContext());
                    // Each dot is 3dp square, with a 4dp gap before every dot after the first; at
                    // density 2 that gives 6px dots 8px apart.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (getResources()
                            .getDisplayMetrics().density * 3),
                            (int) (getResources().getDisplayMetrics().density * 3));
                    if (i > 0) {
                        lp.leftMargin = (int) (4f * getResources().getDisplayMetrics().density);
                    }
                    StateListDrawable sd = new StateListDrawable();
                    // The selected state is added first because StateListDrawable uses the first
                    // entry whose states match the view.
                    sd.addState(WidgetStateKit.STATES_SELECTED, mSelectDrawable);
                    sd.addState(WidgetStateKit.STATES_NORMAL, mNormalDrawable);
                    v.setBackground(sd);
                    indicatorRoot.addView(v, lp);
                }
                indicatorRoot.getChildAt(0).setSelected(true);
            }
            // Adapter position 1 gives the first title; for a one-item list getItem ignores the
            // position and returns that item.
            NewsInfo news = (NewsInfo) mAdatper.getItem(1);
            tvTitle.setText(news.getTitle());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            int len = indicatorRoot.getChildCount();
            // The adapter maps the pager position back to a list index, so only the matching dot
            // is selected.
            int cur = mAdatper.getRealPosition(position);
            for (int i = 0; i < len; i++) {
                indicatorRoot.getChildAt(i).setSelected(i == cur);
            }
            NewsInfo news = (NewsInfo) mAdatper.getItem(position);
            tvTitle.setText(news.getTitle());
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Reads the enclosing view's newsList on each call, so counts and items follow the list that
     * is currently set.
     */
    class NewsAdapter extends LunBoAdapter {

        public NewsAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getRealCount() {
            return newsList == null ? 0 : newsList.size();
        }

        @Override
        protected NewsInfo getRealItem(int postion) {
            // Returns null when no list is set or the index is past its end.
            return newsList != null && postion < newsList.size() ? newsList.get(postion) : null;
        }

        @Override
        public int getCount() {
            // A single item is reported as exactly one page; any other size uses the base
            // adapter's count.
            return newsList == null || newsList.size() != 1 ? super.getCount() : 1;
        }

        @Override
        public Object getItem(int postion) {
            // With one item, every position maps to that item, which matches the one-page count
            // above.
            return newsList != null && newsList.size() == 1 ? newsList.get(0) : super.getItem(postion);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ViewPagerNewsView.this.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            final NewsInfo news = (NewsInfo) getItem(position);
            List<PicBean> PicsList = news.getPics();
            String url = null;
            // the first picture of type 3 is shown in the pager
            if (PicsList.size() > 0) {
                for (PicBean beanPic : PicsList) {
                    if (beanPic.getPictype() == 3) {
                        url = beanPic.getPicurl();
                        break;
                    }
                }
            }
            ImageLoaderUtils.load(url, imageView, true);
            // The captured item makes each page open the news it displays.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsUtils.enterNewsActivity(ViewPagerNewsView.this.getContext(), news);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem added and returned as this page's key.
            container.removeView((View) object);
        }
    }
}
