/*
 * Shows a swipeable full-screen preview of local image files, lets the user add or remove each
 * image from a shared selection list, and deletes images after a confirm dialog. createFragment
 * copies the paths and picks the start index, onAttach takes the selection list from the host
 * activity, and onViewCreated wires the pager and buttons. Every page change goes through
 * onPageSelected, which keeps the check icon and the "n/total" counter in step with
 * curruntPosition. A delete rebuilds the adapter and clamps the index. In "preview" mode it also
 * returns the shortened list as the activity result; in other modes it drops the path from the
 * selection.
 */
package com.ralvazo.ifore.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mViewPager;
    private TextView mOk;
    private ImageView mCheck;
    private TextView mTvLocal;
    private View mTopView;
    private View mBottomView;


    /**
     * The fragment's own copy of the paths; deletions shrink only this copy.
     */
    private ArrayList<String> paths;
    /**
     * Set only when the host context implements the callback; it stays null otherwise, and the
     * check and confirm branches test for that.
     */
    private ImageFolderFragment.SelectImageCallBack mCallback;

    /**
     * "preview" makes confirm finish the activity and makes a delete report the remaining paths as
     * the activity result; any other value, null included, uses the callback and the selection
     * list.
     */
    private String mType;
    private ImagePagerAdapter mAdapter;
    /**
     * Index of the page on screen, written by onPageSelected and clamped after a delete.
     */
    private int curruntPosition;

    /**
     * Taken from the callback in onAttach and changed in place by the check and delete actions;
     * the field is never reassigned afterwards.
     */
    private List<String> selectedList;

    /**
     * indexOf returns -1 when curruntPath is not in the list, and Math.max turns that into 0: for
     * [a,b,c], "b" gives 1 and "z" gives 0. The fields are set directly, not through arguments.
     */
    public static PreviewFragment createFragment(List<String> paths, String curruntPath) {
        PreviewFragment ret = new PreviewFragment();
        ret.paths = new ArrayList<String>();
        ret.paths.addAll(paths);
        ret.curruntPosition = Math.max(0, paths.indexOf(curruntPath));
        return ret;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ImageFolderFragment.SelectImageCallBack) {
            mCallback = (ImageFolderFragment.SelectImageCallBack) context;
            selectedList = mCallback.getSelectImageList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_previewimage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewPager = (ViewPager) view.findViewById(R.id.vp_images);
        View back = view.findViewById(R.id.back_preview);
        mOk = (TextView) view.findViewById(R.id.ok_preview);
        TextView del = (TextView) view.findViewById(R.id.del_preview);
        mCheck = (ImageView) view.findViewById(R.id.check_preview);
        mTvLocal = (TextView) view.findViewById(R.id.tv_preview_count);
        mTopView = view.findViewById(R.id.rl_top_bar);//顶部bar
        mBottomView = view.findViewById(R.id.rl_bottom_bar);//底部bar
        mCheck.setOnClickListener(this);
        back.setOnClickListener(this);
        mOk.setOnClickListener(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mTvLocal.getLayoutParams();
        lp.topMargin = -mTvLocal.getHeight();
        mTvLocal.setLayoutParams(lp);
        // Defaults to "select"; when arguments exist, getString("type") replaces it and yields
        // null if the key is absent.
        mType = "select";
        Bundle b = getArguments();
        if (b != null) {
            mType = b.getString("type");
        }

        del.setOnClickListener(this);

        mAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(mAdapter);

        int position = curruntPosition;
        mViewPager.setOnPageChangeListener(this);
        // Jumps without animation; onPageSelected is called by hand next, because the pager may
        // not notify its listener when the target equals its current item, such as 0 on first
        // show.
        mViewPager.setCurrentItem(position, false);
        onPageSelected(position);

        // Adding 1 makes the counter one-based: index 2 of 5 paths shows "3/5" (the + runs left to
        // right, so the addition happens before the concatenation).
        mTvLocal.setText(curruntPosition+1 + "/" + paths.size());

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        curruntPosition = position;
        // The bounds check keeps paths.get from throwing; out of range, the icon falls back to the
        // unchecked drawable.
        if (position < paths.size()) {
            if (selectedList.contains(paths.get(position))) {
                mCheck.setImageResource(R.drawable.zimeiti_tanchu_dingyuechenggong);
            } else {
                mCheck.setImageResource(R.drawable.zimeiti_tanchu_quxiaodingyue);
            }
        } else {
            mCheck.setImageResource(R.drawable.zimeiti_tanchu_quxiaodingyue);
        }

        mTvLocal.setText(position+1 + "/" + paths.size());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_preview:
            getActivity().onBackPressed();
            break;
        case R.id.check_preview:
            // Removing a selected path is always allowed; adding requires a callback whose
            // checkMax returns true, otherwise the tap changes nothing. The confirm label is
            // refreshed in every case with the new count in parentheses.
            if (curruntPosition < paths.size()) {
                String path = paths.get(curruntPosition);
                if (selectedList.contains(path)) {
                    selectedList.remove(path);
                    mCheck.setImageResource(R.drawable.zimeiti_tanchu_quxiaodingyue);
                } else if (mCallback != null && mCallback.checkMax()) {
                    selectedList.add(path);
                    mCheck.setImageResource(R.drawable.zimeiti_tanchu_dingyuechenggong);
                }
            }
            mOk.setText(getActivity().getString(R.string.txt_confirm) + "(" + selectedList.size() + ")");
            break;
        case R.id.del_preview:
            // Acts on the page currently shown; the path is fixed now, before the dialog opens.
            confirmDelete(paths.get(curruntPosition));
            break;
        case R.id.ok_preview://完成
            // Preview mode just closes the activity; the other modes hand control to the
            // callback's comfirm.
            if ("preview".equals(mType)) {
                getActivity().finish();
            } else if (mCallback != null) {
                mCallback.comfirm();
            }
        default:
            break;
        }
    }

    /**
     * Builds a fresh ImageView for each page and returns the view itself as the page key, which is
     * why isViewFromObject compares by identity. viewPool maps position to view so destroyItem can
     * find what to remove.
     */
    class ImagePagerAdapter extends PagerAdapter {
        Map<Integer, View> viewPool = new HashMap<Integer, View>();

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(getActivity());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewPool.put(position, view);
            container.addView(view);
            ImageLoaderUtils.loadLocal("file://" + paths.get(position), view, false);
            // A tap toggles the bars: the top one switches between VISIBLE and GONE, the bottom
            // one between VISIBLE and INVISIBLE (which keeps its space); a bottom bar that is GONE
            // is left as it is.
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // 顶部隐藏显示
                    mTopView.setVisibility(mTopView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    //底部隐藏显示
                    if (mBottomView.getVisibility() == View.VISIBLE) {
                        mBottomView.setVisibility(View.INVISIBLE);
                    } else if(mBottomView.getVisibility() == View.INVISIBLE) {
                        mBottomView.setVisibility(View.VISIBLE);
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only positions still in the pool are removed, so destroying a page twice does
            // nothing.
            if (viewPool.containsKey(position)) {
                container.removeView(viewPool.get(position));
                viewPool.remove(position);
            }
        }
    }

    /**
     * Runs only after the user confirms in the dialog from confirmDelete.
     */
    private void deletePath(String path) {
        paths.remove(path);
        if ("preview".equals(mType)) {
            Intent intent = new Intent();
            // An empty list sends RESULT_OK with no "paths" extra at all.
            if (!paths.isEmpty()) {
                intent.putStringArrayListExtra("paths", paths);
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            selectedList.remove(path);
        }

        if (paths.isEmpty()) {
            getActivity().finish();
        } else {
            // A new adapter is set so that every page is rebuilt from the shortened list.
            mAdapter = new ImagePagerAdapter();
            mViewPager.setAdapter(mAdapter);
            // Clamp after removing the last page: deleting index 2 of 3 leaves 2 paths and the
            // index becomes 1. Deleting index 0 keeps 0, which now shows the former second image.
            if (curruntPosition >= paths.size()) {
                curruntPosition = paths.size() - 1;
            }
            mTvLocal.setText(curruntPosition +1 + "/" + paths.size());
            mViewPager.setCurrentItem(curruntPosition, false);
            // Called again because the icon and the counter must match the page that now sits at
            // this index.
            onPageSelected(curruntPosition);
        }
    }

    /**
     * Only the confirm button deletes; cancel just dismisses the dialog. The path is captured when
     * the dialog opens, so a later swipe does not change what gets deleted.
     */
    private void confirmDelete(final String path) {
        final Dialog d = new Dialog(getActivity(),R.style.Nomal_dialog);
        d.setContentView(R.layout.dialog_normal);
        Window window = d.getWindow();   
        WindowManager.LayoutParams params =window.getAttributes();  
        params.gravity = Gravity.CENTER;  
        window.setAttributes(params);
        TextView tv = (TextView) d.findViewById(R.id.dialog_normal_tv_info);
        Button button_handle = (Button) d.findViewById(R.id.dialog_normal_btn_handle);
        Button button_cancel = (Button) d.findViewById(R.id.dialog_normal_btn_cancel);
        tv.setText("确定删除吗？");
        button_handle.setText("确定");
        button_cancel.setText("取消");
        button_handle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                d.dismiss();
                 deletePath(path);
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
         });
        d.show();
    }

    
}
