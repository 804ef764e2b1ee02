/*
 * Shows one folder's images as a three-column grid in which tapping a cell toggles its path in the
 * selection list, and Preview and Confirm show the selection count. The path list comes from
 * createFragment, or from the arguments after recreation. The selection list starts empty but is
 * replaced in onAttach by the host's getSelectImageList, so picks made here are held by the host
 * across folders. Back, preview and confirm are forwarded to the host through SelectImageCallBack,
 * while cancel finishes the activity.
 */
package com.ralvazo.ifore.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageListFragment extends Fragment implements View.OnClickListener {

    private int mImageSize;
    /**
     * Set only by createFragment and not restored from the arguments.
     */
    private ImageFolderFragment.ImageFolder folder;
    private ImageFolderFragment.SelectImageCallBack mCallback;
    private ImageAdapter mAdapter;

    private static final String ARG_IMAGES = "images";
    /**
     * Paths shown in the grid, in the folder's order.
     */
    private List<String> mImages;

    /**
     * Starts as an empty list in createFragment. If the host implements the callback, onAttach
     * replaces it with the host's list; updateText and the adapter read it.
     */
    private List<String> selectedPaths;
    private TextView mPreview;
    private TextView mOk;

    public static ImageListFragment createFragment(ImageFolderFragment.ImageFolder folder) {
        ImageListFragment ret = new ImageListFragment();
        ret.folder = folder;
        ret.mImages = folder.getImages();
        // Kept in the arguments so the grid can be rebuilt when the system recreates this screen.
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_IMAGES, new ArrayList<>(folder.getImages()));
        ret.setArguments(args);
        ret.selectedPaths = new ArrayList<>();
        return ret;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ImageFolderFragment.SelectImageCallBack) {
            mCallback = (ImageFolderFragment.SelectImageCallBack) context;
            // Using the host's list lets selections made in other folders, or in the preview, show
            // up here.
            selectedPaths = mCallback.getSelectImageList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built by createFragment already has mImages. After recreation it is null, and
        // the saved paths come back from the arguments.
        if (mImages == null && getArguments() != null) {
            mImages = getArguments().getStringArrayList(ARG_IMAGES);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the grid is shown again, for example after returning from the preview, the cells
        // and counts are redrawn because the shared selection may have changed.
        if (!hidden) {
            mAdapter.notifyDataSetChanged();
            updateText();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int gap = (int) (4 * displayMetrics.density);
        // Side of each square cell, chosen so three cells fit the width after a 4dp gap. For
        // example, a width of 1080 px at density 2 gives a gap of 8 and (1080 - 8) / 3 = 357 px.
        mImageSize = (displayMetrics.widthPixels - gap) / 3;

        View v = inflater.inflate(R.layout.fragment_images_select, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        GridView gv = (GridView) view.findViewById(R.id.gv_img);
        mAdapter = new ImageAdapter();
        gv.setAdapter(mAdapter);

        View back = view.findViewById(R.id.back);
        View cancel = view.findViewById(R.id.cancel);

        mPreview = (TextView) view.findViewById(R.id.preview);
        mOk = (TextView) view.findViewById(R.id.confirm);

        back.setOnClickListener(this);
        cancel.setOnClickListener(this);
        mPreview.setOnClickListener(this);
        mOk.setOnClickListener(this);

        updateText();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * With no selection, both buttons show plain labels and are disabled. Otherwise each label
     * gets the count, such as "(2)" for two paths, and both are enabled.
     */
    public void updateText() {
        if (selectedPaths.isEmpty()) {
            mPreview.setText(getActivity().getString(R.string.txt_preview));
            mOk.setText(getActivity().getString(R.string.txt_confirm));

            mPreview.setEnabled(false);
            mOk.setEnabled(false);
        } else {
            mPreview.setText(getActivity().getString(R.string.txt_preview) + "(" + selectedPaths.size() + ")");
            mOk.setText(getActivity().getString(R.string.txt_confirm) + "(" + selectedPaths.size() + ")");

            mPreview.setEnabled(true);
            mOk.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (mCallback != null) {
                    // Back is left to the host, which decides which screen to return to.
                    mCallback.cancel();
                }
                break;
            case R.id.cancel:
                getActivity().finish();
                break;
            case R.id.preview:
                if (mCallback != null) {
                    // The preview receives the current selection; the second argument is passed as
                    // null.
                    PreviewFragment fragment = PreviewFragment.createFragment(selectedPaths, null);
                    mCallback.openFragment(this, fragment);
                }
                break;
            case R.id.confirm:
                if (mCallback != null) {
                    mCallback.comfirm();
                }
                break;
        }
    }

    class ImageAdapter extends BaseAdapter {

        public ImageAdapter() {
        }

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public String getItem(int position) {
            return position < mImages.size() ? mImages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_select_image, null);

                // Layout params are set only when a cell is inflated, because a recycled cell
                // already has the square size.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(mImageSize, mImageSize);
                convertView.setLayoutParams(lp);
            }

            final String path = getItem(position);
            ImageView im = (ImageView) convertView.findViewById(R.id.item_img);
            final ImageView checkBox = (ImageView) convertView.findViewById(R.id.check_box);

            ImageLoaderUtils.loadLocal("file://" + path, im, false);

            // A reused cell's check drawable is reset from the selection on every bind, so
            // recycling never carries over a stale state.
            if (selectedPaths.contains(path)) {
                checkBox.setImageResource(R.drawable.zimeiti_tanchu_dingyuechenggong);
            } else {
                checkBox.setImageResource(R.drawable.zimeiti_tanchu_quxiaodingyue);
            }

            // The listener is replaced on each bind so it toggles the path the cell now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(checkBox, path);
                }
            });

            return convertView;
        }

        /**
         * Toggles a path. A selected path is always removed; an unselected one is added only when
         * a host exists and its checkMax returns true. updateText runs in every case so the counts
         * stay current.
         */
        public void select(ImageView checkBox, String path) {
            if (selectedPaths.contains(path)) {
                checkBox.setImageResource(R.drawable.zimeiti_tanchu_quxiaodingyue);
                selectedPaths.remove(path);
            } else if (mCallback != null) {
                if (mCallback.checkMax()) {
                    checkBox.setImageResource(R.drawable.zimeiti_tanchu_dingyuechenggong);
                    selectedPaths.add(path);
                }
            }
            updateText();
        }
    }
}
