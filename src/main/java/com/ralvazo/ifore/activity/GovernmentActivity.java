/*
 * Shows one of several public-service pages as a set of swipeable fragments with a matching row of
 * text tabs. The page type arrives as an enum ordinal in the launch intent, and initView turns it
 * back into a PageType and picks which commit, reply and state fragments to build. It then hands
 * the same mFragments list to the pager adapter and to initTab, so tab i always matches page i.
 * Tab taps move the pager, and onPageSelected keeps the tabs in step by disabling only the current
 * page's tab, which is how the selected tab is shown. Any change in the pager's scroll state hides
 * the soft keyboard.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.BaseFragment;
import com.ralvazo.ifore.fragment.GovernmentCommitFragment;
import com.ralvazo.ifore.fragment.GovernmentQiuBangZhuCommitFragment;
import com.ralvazo.ifore.fragment.GovernmentReplyFragment;
import com.ralvazo.ifore.fragment.GovernmentStateFragment;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.WidgetStateKit;

import java.util.ArrayList;
import java.util.List;

public class GovernmentActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Intent extra holding PageType.ordinal(); initView reads it back with 0 as the default.
     */
    public static final String KEY_TYPE_INDEX = "typeIndex";

    /**
     * 跳转到详情页面
     *
     * @param ctx
     * @param typeIndex 详情类型对应的index
     */
    public static void startMe(Context ctx, int typeIndex) {
        // A null context does nothing, so callers need no null check of their own.
        if (ctx != null) {
            Intent intent = new Intent(ctx, GovernmentActivity.class);
            intent.putExtra(KEY_TYPE_INDEX, typeIndex);
            ctx.startActivity(intent);
        }
    }

    /**
     * 跳转到详情页面
     *
     * @param ctx
     * @param type
     */
    public static void startMe(Context ctx, PageType type) {
        // Sends the enum as its ordinal, so the extra depends on the order of the constants; a
        // null type starts nothing.
        if (type != null) {
            startMe(ctx, type.ordinal());
        }
    }

    /**
     * Chosen once in initView; it drives the title, the set of fragments and the arguments passed
     * to each fragment.
     */
    private PageType mType;

    private LinearLayout mLayoutTab;
    /**
     * Tab views in the same order as mFragments, filled by initTab; onPageSelected indexes it by
     * pager position.
     */
    private List<View> mTabs = new ArrayList<View>();

    private ViewPager mVpContent;
    /**
     * The single source of pages for both PageAdapter and the tab row, so it must be complete
     * before the adapter is set.
     */
    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

    /**
     * Only the fragments needed by mType are created; the others stay null.
     */
    private GovernmentCommitFragment mGovernmentCommitFragment;
    private GovernmentQiuBangZhuCommitFragment mGovernmentCommitQBZFragment;
    private GovernmentReplyFragment mGovernmentReplyFragment;
    private GovernmentStateFragment mGovernmentStateFragment;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_government;
    }

    @Override
    protected void initView() {
        // Resize rather than pan when the keyboard opens, so the layout shrinks to stay above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        int typeIndex = getIntent().getIntExtra(KEY_TYPE_INDEX, 0);
        // Indices at or past the number of constants fall back to 0, the first constant ZMLJL,
        // which matches PageType.valueOf(int).
        if (typeIndex >= PageType.values().length) {
            typeIndex = 0;
        }
        mType = PageType.values()[typeIndex];

        // BWMJB uses the QiuBangZhu commit fragment plus reply and state pages. TAXTQ gets commit
        // and reply only, and JDSF gets commit and state only. Every other type gets commit, reply
        // and state. TAXTQ's reply page is given a different label string.
        if (mType == PageType.BWMJB) {
            mGovernmentCommitQBZFragment = GovernmentQiuBangZhuCommitFragment.newInstance(mType.pageName(), mType.ordinal());
            mGovernmentReplyFragment = GovernmentReplyFragment.newInstance("留言回复", mType.ordinal());
            mGovernmentStateFragment = GovernmentStateFragment.newInstance(mType.ordinal());
            mFragments.add(mGovernmentCommitQBZFragment);
            mFragments.add(mGovernmentReplyFragment);
            mFragments.add(mGovernmentStateFragment);
        } else if (mType == PageType.TAXTQ) {
            mGovernmentCommitFragment = GovernmentCommitFragment.newInstance(mType.pageName(), mType.ordinal());
            mGovernmentReplyFragment = GovernmentReplyFragment.newInstance("建议汇总", mType.ordinal());
            mFragments.add(mGovernmentCommitFragment);
            mFragments.add(mGovernmentReplyFragment);
        }
        else if (mType == PageType.JDSF)
        {
            mGovernmentCommitFragment = GovernmentCommitFragment.newInstance(mType.pageName(), mType.ordinal());
            mGovernmentStateFragment = GovernmentStateFragment.newInstance(mType.ordinal());
            mFragments.add(mGovernmentCommitFragment);
            mFragments.add(mGovernmentStateFragment);
        }
        else {
        	mGovernmentCommitFragment = GovernmentCommitFragment.newInstance(mType.pageName(), mType.ordinal());
            mGovernmentReplyFragment = GovernmentReplyFragment.newInstance("留言回复", mType.ordinal());
            mGovernmentStateFragment = GovernmentStateFragment.newInstance(mType.ordinal());
            mFragments.add(mGovernmentCommitFragment);
            mFragments.add(mGovernmentReplyFragment);
            mFragments.add(mGovernmentStateFragment);
        }

        // The title bar's left image is routed to onClick, which finishes the activity.
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
        title.setText(mType.title());

        mLayoutTab = (LinearLayout) findViewById(R.id.lilay_government_tab);
        // Outline for the whole tab row: a transparent fill, a 1-unit pink stroke and all four
        // corners rounded. GradientDrawable reads the eight values as an x and y radius for each
        // corner.
        GradientDrawable drawable = new GradientDrawable();
        int radius = UIKit.getDisplaySize(5);
        drawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(UIKit.getDisplaySize(1), ActivityCompat.getColor(this, R.color.pink_fecfd2));
        mLayoutTab.setBackgroundDrawable(drawable);

        mVpContent = (ViewPager) findViewById(R.id.vp_government_content);
        // The adapter reads mFragments directly, so the list must already be final at this point.
        mVpContent.setAdapter(new PageAdapter(getSupportFragmentManager()));
        mVpContent.addOnPageChangeListener(this);
        // Keeping as many off-screen pages as there are fragments means no page is destroyed while
        // swiping, so each page keeps its view state when the user moves away and back.
        mVpContent.setOffscreenPageLimit(mFragments.size());

        // Builds one tab per fragment, labelled with that fragment's getName().
        initTab(null);
    }

    @Override
    protected void loadLocalData() {
    }

    /**
     * Clears mTabs and then appends the tabs in fragment order, so index i in mTabs, in the tab
     * row and in the pager all refer to the same page.
     */
    private void initTab(String[] tabs) {
        mTabs.clear();
        int len = mFragments.size();
        for (int i = 0; i < len; i++) {
            mTabs.add(addTab(mFragments.get(i).getName(), i, len));
        }
    }

    /**
     * Creates one tab TextView, adds it to mLayoutTab and returns it. A tab that is not first gets
     * a divider added before it. The first tab starts disabled because a disabled tab is the
     * selected one, and the pager opens at page 0. The background depends on position: with length
     * 3, index 0 and index 2 each get their own corner-radius array, and index 1 gets the variant
     * without radii.
     */
    private View addTab(final String text, final int index, int length) {
        final TextView textView = new TextView(this);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(WidgetStateKit.createColorStateList(ActivityCompat.getColor(this, R.color.white_fafafa),
                ActivityCompat.getColor(this, R.color.white_fafafa), ActivityCompat.getColor(this, R.color.red_d52c27)));
        float radius = UIKit.getDisplaySize(5);

        if (index == 0) {
            textView.setBackgroundDrawable(WidgetStateKit.createStateListDrawable(
                    new float[] { radius, radius, 0, 0, 0, 0, radius, radius },
                    ActivityCompat.getColor(this, android.R.color.transparent), ActivityCompat.getColor(this, android.R.color.transparent),
                    ActivityCompat.getColor(this, R.color.white_fafafa)));
            textView.setEnabled(false);
        } else if (index == length - 1) {
            textView.setBackgroundDrawable(WidgetStateKit.createStateListDrawable(
                    new float[] { 0, 0, radius, radius, radius, radius, 0, 0 },
                    ActivityCompat.getColor(this, android.R.color.transparent), ActivityCompat.getColor(this, android.R.color.transparent),
                    ActivityCompat.getColor(this, R.color.white_fafafa)));
        } else {
            textView.setBackgroundDrawable(WidgetStateKit.createStateListDrawable(
                    ActivityCompat.getColor(this, android.R.color.transparent), ActivityCompat.getColor(this, android.R.color.transparent),
                    ActivityCompat.getColor(this, R.color.white_fafafa)));
        }
        textView.setText(text);

        // A divider goes before every tab except the first, so n tabs get n-1 one-unit pink lines
        // between them.
        if (index > 0) {
            View line = new View(this);
            line.setBackgroundColor(ActivityCompat.getColor(this, R.color.pink_fecfd2));
            mLayoutTab.addView(line, new LinearLayout.LayoutParams(UIKit.getDisplaySize(1), android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Enables every tab, disables this one, then switches the pager; onPageSelected then
        // applies the same state for the new position.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (View view : mTabs) {
                    view.setEnabled(true);
                }
                textView.setEnabled(false);
                mVpContent.setCurrentItem(index);
            }
        });

        // Every tab has weight 1, so the tabs split the row's width evenly.
        mLayoutTab.addView(textView, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return textView;
    }

    /**
     * Only the title bar's back image is handled, and it closes the page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Disables only the tab whose index equals the new page. For example, position 1 of three
     * leaves tabs 0 and 2 enabled, so swipes and tab taps end in the same state.
     */
    @Override
    public void onPageSelected(int position) {
        int len = mTabs.size();
        for (int i = 0; i < len; i++) {
            View v = mTabs.get(i);
            v.setEnabled(position != i);
        }
    }

    /**
     * Hides the keyboard on every scroll-state change, so it does not stay open over a page the
     * user is leaving.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Serves the prebuilt fragments from mFragments by position; getItem returns the existing
     * instances rather than creating new ones.
     */
    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    /**
     * Page types are identified across intents by ordinal, so inserting or reordering constants
     * changes which page a given index opens. Each constant carries a title, a page name passed to
     * the commit fragment, a department id string, a logo drawable and a logo text resource.
     */
    public enum PageType {

        ZMLJL("政民零距离", "政民零距离", "1000000000000000", R.drawable.zhengminlinjuli_minsheng, R.string.txt_government_title_zhengminglingjuli),
        /** 消费维权*/
        XFWQ("消费维权","消费维权","1001001000000000",R.drawable.bangweiquan_minsheng, R.string.txt_government_title_bangweiquan),
        /** 民生：找律师 */
        LSBB("找律师", "律师帮办", "5000000000000000", R.drawable.zhaolvshi_minsheng, R.string.txt_government_title_zhaolvshi),
        YHLJL("医患零距离", "医患零距离", "7000000000000000", R.drawable.wenyiyuan_minsheng, R.string.txt_government_title_wenyiyuan),

        GGWHMXQ("文化民心桥", "文化民心桥", "6000000000000000", R.drawable.wenhuazixun_minsheng, R.string.txt_government_title_wenhuazixun),

        TAXTQ("提案心通桥", "提案心通桥", "15000000000000000", R.drawable.wolaicanzheng_minsheng, R.string.txt_government_title_xintongqiao),
        WSDC("党群心连心", "党群心连心", "16000000000000000", R.drawable.fuwuyemian_ducha, R.string.txt_government_title_wangshangducha),

        JDSF("监督四风", "监督四风", "14001000000000000", R.drawable.fuwuyemian_dqxlx, R.string.txt_government_title_jiandusifeng),
        BWMJB("不文明举报", "不文明举报", "19001000000000000", R.drawable.fuwuyemian_qiubangzhu, R.string.txt_goverment_title_qiubangzhu)

        ;
        String pageName;
        String title;
        String deptId;
        int logo;
        int logoText;

        /**
         * The first argument is the title and the second is the page name; of the constants shown,
         * the two differ only for LSBB.
         */
        PageType(String title, String name, String deptId, int logo, int logoText) {
            this.title = title;
            this.pageName = name;
            this.deptId = deptId;
            this.logo = logo;
            this.logoText = logoText;
        }

        public String pageName() {
            return pageName;
        }

        public String title() {
            return title;
        }

        public String deptId() {
            return deptId;
        }

        public int logo() {
            return logo;
        }

        public int logoText() {
            return logoText;
        }

        /**
         * Looks up a constant by ordinal; an index at or past the number of constants gives ZMLJL
         * instead of throwing.
         */
        public static PageType valueOf(int index) {
            return index < values().length ? values()[index] : ZMLJL;
        }
    }

}
