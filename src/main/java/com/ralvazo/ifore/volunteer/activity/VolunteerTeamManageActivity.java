/*
 * Hosts two VolunteerMissionListFragment pages in a ViewPager, with a row of text tabs above it
 * that is built in code. mFragmentList drives both the pager adapter and initTab, so each fragment
 * gets one tab in the same order. A tab's enabled state marks selection in reverse: the current
 * tab is disabled and the others are enabled, and the state-list colors and drawables render the
 * difference. Tab clicks and onPageSelected both update that state, so swiping and tapping stay in
 * sync.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.fragment.BaseFragment;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.WidgetStateKit;
import com.ralvazo.ifore.volunteer.fragment.VolunteerMissionListFragment;

import java.util.ArrayList;

/**
 * 描述：团队活动管理
 */
public class VolunteerTeamManageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {


    /**
     * Pages in display order; index i here is also tab i in mTabList and pager position i.
     */
    private ArrayList<BaseFragment> mFragmentList;
    /**
     * Holds only the tab TextViews, not the divider lines, so its indexes match mFragmentList.
     */
    private ArrayList<View> mTabList;

    private LinearLayout mTabLayout;
    private ViewPager mFragmentViewPager;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_volunteer_team_manage;
    }

    @Override
    protected void initView() {
        mFragmentList = new ArrayList<>();
        mTabList = new ArrayList<>();

        mTabLayout = (LinearLayout) findViewById(R.id.ll_team_manage);



        GradientDrawable drawable = new GradientDrawable();
        int radius = UIKit.getDisplaySize(5);
        // Eight radii, one x/y pair per corner and all equal, give the tab row an evenly rounded
        // outline drawn by the stroke below.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius});
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(UIKit.getDisplaySize(1), ActivityCompat.getColor(this, R.color.pink_fecfd2));
        mTabLayout.setBackgroundDrawable(drawable);
        VolunteerMissionListFragment toToMissionListFragment = VolunteerMissionListFragment.newInstance("未完成", 1);
        VolunteerMissionListFragment doneMissionListFragment = VolunteerMissionListFragment.newInstance("已完成", 2);
        mFragmentList.add(toToMissionListFragment);
        mFragmentList.add(doneMissionListFragment);

        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText("团队活动管理");

        mFragmentViewPager = (ViewPager) findViewById(R.id.vp_mission_list_content);
        mFragmentViewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        mFragmentViewPager.addOnPageChangeListener(this);
        // A limit equal to the page count, here 2, keeps both fragments alive off screen instead
        // of rebuilding them on each swipe.
        mFragmentViewPager.setOffscreenPageLimit(mFragmentList.size());

        // Must run after mFragmentList is filled and mFragmentViewPager is set, because the tabs
        // read the list and their click handlers use the pager.
        initTab();
    }

    private void initTab() {
        mTabList.clear();
        for (int i = 0; i < mFragmentList.size(); i++) {
            View tab = addTab(mFragmentList.get(i).getName(), i, mFragmentList.size());
            mTabList.add(tab);
        }
    }

    /**
     * Builds one tab TextView, adds it to mTabLayout and returns it; index and length choose which
     * corners of its background are rounded.
     */
    private View addTab(String text, final int index, int length) {
        final TextView textView = new TextView(this);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(WidgetStateKit.createColorStateList(getResources().getColor(R.color.white_fafafa),
                getResources().getColor(R.color.white_fafafa), getResources().getColor(R.color.red_d52c27)));
        float radius = UIKit.getDisplaySize(5);
        if (index == 0) {
            // Radii pairs run top-left, top-right, bottom-right, bottom-left, so {r,r,0,0,0,0,r,r}
            // rounds only the left corners and the first tab fits the rounded outline.
            textView.setBackgroundDrawable(
                    WidgetStateKit.createStateListDrawable(new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, ActivityCompat.getColor(this, android.R.color.transparent),
                            ActivityCompat.getColor(this, android.R.color.transparent), ActivityCompat.getColor(this, R.color.white_fafafa)));

            // The first tab starts disabled, which here marks it as selected, because the pager
            // opens on page 0.
            textView.setEnabled(false);
        } else if (index == length - 1) {
            // The last tab rounds only its right corners; tabs in between get square backgrounds.
            textView.setBackgroundDrawable(
                    WidgetStateKit.createStateListDrawable(new float[]{0, 0, radius, radius, radius, radius, 0, 0}, ActivityCompat.getColor(this, android.R.color.transparent),
                            ActivityCompat.getColor(this, android.R.color.transparent), ActivityCompat.getColor(this, R.color.white_fafafa)));
        } else {
            textView.setBackgroundDrawable(
                    WidgetStateKit.createStateListDrawable(ActivityCompat.getColor(this, android.R.color.transparent),
                            ActivityCompat.getColor(this, android.R.color.transparent), ActivityCompat.getColor(this, R.color.white_fafafa)));
        }

        textView.setText(text);
        // A divider one getDisplaySize(1) wide is added before every tab but the first, so
        // dividers fall only between tabs.
        if (index > 0) {
            View line = new View(VolunteerTeamManageActivity.this);
            line.setBackgroundColor(ActivityCompat.getColor(VolunteerTeamManageActivity.this, R.color.pink_fecfd2));
            mTabLayout.addView(line, new LinearLayout.LayoutParams(UIKit.getDisplaySize(1), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enables every tab and then disables the clicked one, so exactly one tab shows as
                // selected.
                for (View tab : mTabList) {
                    tab.setEnabled(true);
                }
                textView.setEnabled(false);
                // When this changes the page, onPageSelected runs and applies the same enabled
                // states again.
                mFragmentViewPager.setCurrentItem(index);
            }
        });
        // Weight 1 on every tab splits the row equally among the tabs, with the thin dividers in
        // between.
        mTabLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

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
        // Example: swiping to position 1 enables tab 0 and disables tab 1.
        int tabLength = mTabList.size();
        for (int i = 0; i < tabLength; i++) {
            View v = mTabList.get(i);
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


    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in initView; FragmentPagerAdapter calls this only when
            // no fragment is already attached for that position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }


}
