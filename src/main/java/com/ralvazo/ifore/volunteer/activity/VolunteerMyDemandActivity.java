/*
 * Shows the user's demands in four pages, one per PageType, inside a ViewPager beneath a
 * hand-built tab strip. initView creates one list fragment per type, hands them to PageAdapter,
 * then builds one tab view per fragment. A tab's disabled state marks it as selected: tapping a
 * tab moves the pager, and onPageSelected keeps the strip in step when the user swipes.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.fragment.BaseFragment;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.WidgetStateKit;
import com.ralvazo.ifore.volunteer.fragment.VolunteerDemandListFragment;

import java.util.ArrayList;
import java.util.List;

public class VolunteerMyDemandActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private LinearLayout mLayoutTab;
    private ViewPager mDemonContentViewPager;
    /**
     * The order of this list fixes both page order and tab order; mTabs holds each page's tab view
     * at the same index.
     */
    private List<BaseFragment> mFragmentList;
    private List<View> mTabs;
    private VolunteerDemandListFragment mAllDemonListFragment;
    private VolunteerDemandListFragment mWaitBeHandleDemonListFragment;
    private VolunteerDemandListFragment mHandlingDemonListFragment;
    private VolunteerDemandListFragment mAlreadyDoneDemonListFragment;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_volunteer_my_demon;
    }

    @Override
    protected void initView() {
        mFragmentList = new ArrayList<BaseFragment>();
        mTabs = new ArrayList<>();
        // valueOf(ordinal) maps each constant's ordinal back to itself, so each fragment gets its
        // own PageType along with its index, 0 to 3.
        mAllDemonListFragment = VolunteerDemandListFragment.newInstance(PageType.valueOf(PageType.PAGE_ALL.ordinal()), PageType.PAGE_ALL.ordinal());
        mWaitBeHandleDemonListFragment = VolunteerDemandListFragment.newInstance(PageType.valueOf(PageType.PAGE_BE_HANDLE.ordinal()), PageType.PAGE_BE_HANDLE.ordinal());
        mHandlingDemonListFragment = VolunteerDemandListFragment.newInstance(PageType.valueOf(PageType.PAGE_HANDLING.ordinal()), PageType.PAGE_HANDLING.ordinal());
        mAlreadyDoneDemonListFragment = VolunteerDemandListFragment.newInstance(PageType.valueOf(PageType.PAGE_DONE.ordinal()), PageType.PAGE_DONE.ordinal());
        mFragmentList.add(mAllDemonListFragment);
        mFragmentList.add(mWaitBeHandleDemonListFragment);
        mFragmentList.add(mHandlingDemonListFragment);
        mFragmentList.add(mAlreadyDoneDemonListFragment);
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText(R.string.volunteer_title_my_req);
        mLayoutTab = (LinearLayout) findViewById(R.id.ll_my_demon_tab);
        // Draws a rounded 1-unit border around the whole strip; the first and last tabs round only
        // their outer corners so they fit inside it.
        GradientDrawable drawable = new GradientDrawable();
        int radius = UIKit.getDisplaySize(5);
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(UIKit.getDisplaySize(1), ActivityCompat.getColor(this, R.color.pink_fecfd2));
        mLayoutTab.setBackgroundDrawable(drawable);
        mDemonContentViewPager = (ViewPager) this.findViewById(R.id.vp_my_demon_content);
        mDemonContentViewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        mDemonContentViewPager.addOnPageChangeListener(this);
        // A limit equal to the page count keeps all four fragments alive, so switching tabs does
        // not recreate their lists.
        mDemonContentViewPager.setOffscreenPageLimit(mFragmentList.size());
        initTab();
    }

    private void initTab() {
        // Clearing first keeps the indexes in mTabs aligned with page positions.
        mTabs.clear();
        int len = mFragmentList.size();
        for (int i = 0; i < len; i++) {
            mTabs.add(addTab(mFragmentList.get(i).getName(), i, len));
        }
    }

    /**
     * Builds one tab, adds it to the strip with equal weight, and returns it. The corner array
     * holds x/y radii for top-left, top-right, bottom-right and bottom-left, so the first tab
     * rounds its left corners and the last its right. With a single tab, only the first-tab shape
     * applies, and that tab starts disabled to match page 0.
     */
    private View addTab(String text, final int index, final int len) {
        final TextView textView = new TextView(this);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(WidgetStateKit.createColorStateList(ActivityCompat.getColor(this, R.color.white_fafafa), ActivityCompat.getColor(this, R.color.white_fafafa), ActivityCompat.getColor(this, R.color.red_d52c27)));
        float radius = UIKit.getDisplaySize(5);
        if (index == 0) {
            textView.setBackgroundDrawable(WidgetStateKit.createStateListDrawable(new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, ActivityCompat.getColor(this, android.R.color.transparent), ActivityCompat.getColor(this, android.R.color.transparent), ActivityCompat.getColor(this, R.color.white_fafafa)));
            textView.setEnabled(false);
        } else if (index == len - 1) {
            textView.setBackgroundDrawable(WidgetStateKit.createStateListDrawable(new float[]{0, 0, radius, radius, radius, radius, 0, 0}, ActivityCompat.getColor(this, android.R.color.transparent), ActivityCompat.getColor(this, android.R.color.transparent), ActivityCompat.getColor(this, R.color.white_fafafa)));
        } else {
            textView.setBackgroundDrawable(WidgetStateKit.createStateListDrawable(ActivityCompat.getColor(this, android.R.color.transparent), ActivityCompat.getColor(this, android.R.color.transparent), ActivityCompat.getColor(this, R.color.white_fafafa)));
        }
        textView.setText(text);
        // Every tab after the first is preceded by a 1-unit divider, so four tabs get three
        // dividers.
        if (index > 0) {
            View line = new View(this);
            line.setBackgroundColor(ActivityCompat.getColor(this, R.color.pink_fecfd2));
            mLayoutTab.addView(line, new LinearLayout.LayoutParams(UIKit.getDisplaySize(1), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enables all tabs, then disables the tapped one; when the page changes,
                // setCurrentItem fires onPageSelected, which applies the same state.
                for (View view : mTabs) {
                    view.setEnabled(true);
                }
                textView.setEnabled(false);
                mDemonContentViewPager.setCurrentItem(index);
            }
        });
        mLayoutTab.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return textView;
    }

    @Override
    protected void loadLocalData() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int tabLen = mTabs.size();
        for (int i = 0; i < tabLen; i++) {
            View v = mTabs.get(i);
            v.setEnabled(position != i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                finish();
                break;
        }
    }

    public enum PageType {
        PAGE_ALL("全部"),
        PAGE_BE_HANDLE("待处理"),
        PAGE_HANDLING("被接单"),
        PAGE_DONE("已完成");
        String pageName;

        PageType(String pageName) {
            this.pageName = pageName;
        }

        public String getPageName() {
            return pageName;
        }

        /**
         * Ordinals at or past the constant count fall back to PAGE_ALL; for example, 3 gives
         * PAGE_DONE and 7 gives PAGE_ALL.
         */
        public static PageType valueOf(int ordinal) {
            return ordinal < values().length ? values()[ordinal] : PAGE_ALL;
        }

        /**
         * Uses the enum's built-in valueOf(String), so it matches constant names such as PAGE_DONE
         * (giving 3), not the display names; an unknown name throws IllegalArgumentException.
         */
        public static int getIndex(String pageName) {
            return valueOf(pageName).ordinal();
        }
    }

    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragments, so the adapter serves the same instances the
            // activity holds.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

    }
}
