/*
 * Shows project types as a list that slides down from the top, and exchanges data and events with
 * its host activity through DisplayDelegate. On each resume it asks the host for the types through
 * getProjectTypeList (the host can answer through setmProjectTypeList) and plays a 300 ms
 * slide-in. Choosing a row reports its id and name to the host through setType and then closes the
 * list; tapping the background also closes it. close plays the reverse slide, then hides the
 * background and asks the host to hide the fragment, and isMoving blocks a second close while the
 * slide runs.
 */
package com.ralvazo.ifore.volunteer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.BaseFragment;
import com.ralvazo.ifore.volunteer.bean.VolunteerPorjectTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目类型列表
 */
public class VolunteerProjectTypeListFragment extends BaseFragment {
    private View background;
    private ListView mListView;
    private Animation mAnimationShow;
    private Animation mAnimationHide;
    /**
     * True from the start to the end of the hide animation; close does nothing while it is set.
     */
    private boolean isMoving;

    /**
     * The host activity, cast in onCreateView and used for every callback.
     */
    private DisplayDelegate myDelegate;
    private MyAdapter myAdapter;

    /**
     * setmProjectTypeList replaces this reference with the caller's list rather than copying its
     * items.
     */
    private List<VolunteerPorjectTypeBean> mProjectTypeList = new ArrayList<>();

    public static VolunteerProjectTypeListFragment newInstance(String title) {
        VolunteerProjectTypeListFragment volunteerProjectTypeListFragment = newInstance(VolunteerProjectTypeListFragment.class, title);
        return volunteerProjectTypeListFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The host activity must implement DisplayDelegate, or this cast throws
        // ClassCastException.
        myDelegate = (VolunteerProjectTypeListFragment.DisplayDelegate) getActivity();
        View view = inflater.inflate(R.layout.fragment_project_type_list, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_project_type);
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mProjectTypeList directly, so the list must not change
                // between drawing and clicking.
                myDelegate.setType(mProjectTypeList.get(position).getProjectTypeId(), mProjectTypeList.get(position).getProjectTypeName());
                close();
            }
        });

        background = view.findViewById(R.id.view_project_type_background);
        // A tap outside the list closes it in the same way as choosing a row.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The types are requested again on every resume, so they are reloaded each time the
        // fragment returns.
        myDelegate.getProjectTypeList();
        show();
    }
    public void show() {
        // Starts one full list height above its place (-1.0 relative to itself) and slides down to
        // 0.
        mAnimationShow = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0);
        mAnimationShow.setDuration(300);
        mListView.startAnimation(mAnimationShow);
    }

    public void close() {
        if (!isMoving) {
            // The reverse of show: from its place up by one full list height.
            mAnimationHide = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1f);
            mAnimationHide.setDuration(300);
            mAnimationHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isMoving = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The background is hidden only after the slide ends, so it still covers the
                    // screen while the list moves.
                    background.setVisibility(View.GONE);
                    //隐藏fragment
                    myDelegate.hideFragment();

                    isMoving = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mListView.startAnimation(mAnimationHide);
        }
    }


    /**
     * 设置项目类型的数据
     * @param list
     */
    public void setmProjectTypeList(List<VolunteerPorjectTypeBean> list) {
        // A null list is ignored and the previous types stay on screen.
        if (list != null) {
            mProjectTypeList = list;
            // Requires onCreateView to have run first, since myAdapter is created there.
            myAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guarded against null so that getCount returns 0 for an empty state.
            return mProjectTypeList == null ? 0 : mProjectTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mProjectTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder mHolder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_project_type_info, null);
                mHolder = new MyHolder();
                mHolder.mTVProjectName = (TextView) convertView.findViewById(R.id.tv_volunteer_project_type_name);

                convertView.setTag(mHolder);
            } else {

                mHolder = (MyHolder) convertView.getTag();
            }

            mHolder.mTVProjectName.setText(mProjectTypeList.get(position).getProjectTypeName());

            return convertView;
        }
    }

    class MyHolder {
        private TextView mTVProjectName;
    }

    /**
     * The contract the host activity must implement; the fragment calls getProjectTypeList,
     * setType and hideFragment on it.
     */
    public interface DisplayDelegate {
        public void getProjectTypeList();
        public void showFragment();

        public void hideFragment();

        void setType(int typeId, String typeName);
    }
}
