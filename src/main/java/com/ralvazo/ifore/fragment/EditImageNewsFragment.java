/*
 * Editor screen for a text post with attachments. It holds an EditText with a character limit and
 * live used/remaining counters, and embeds an AddImageGridFragment child for picking images or a
 * video. The owning screen reads the result through getEditContent, getSelectImages and
 * getVedioPath. The limits and hint come from the arguments set in newInstance; the code defaults
 * are 2000 characters and 8 images. The child fragment is looked up by TAG_SELECT_FRAGMENT, so it
 * must be added under that tag.
 */
package com.ralvazo.ifore.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.DisclaimerOfLiabilityActivity;

import java.util.ArrayList;
import java.util.List;

public class EditImageNewsFragment extends BaseFragment {

    public static final String KEY_MAX_WORDS           = "MAX_WORDS";
    public static final String KEY_MAX_IMAGES          = "MAX_IMAGES";
    public static final String KEY_HINT                = "HINT";
    /**
     * Tag under which the image grid child is added and later found by getImageFragment.
     */
    public static final String TAG_SELECT_FRAGMENT     = "AddImageGridFragment";

    private EditText mEditText;
    private int      mMaxWords;
    private TextView mTvCurWords;
    private TextView mTvRemWords;

    /**
     * A null hint still ends up as an empty hint, because Bundle.getString with a default returns
     * the default for a null value.
     */
    public static EditImageNewsFragment newInstance(int maxWords, int maxImages, String hint) {
        EditImageNewsFragment fragment = new EditImageNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MAX_WORDS, maxWords);
        bundle.putInt(KEY_MAX_IMAGES, maxImages);
        bundle.putString(KEY_HINT, hint);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_image_news, container, false);
        Bundle bundle = getArguments();
        // The 2000 default applies only when the arguments lack the key; newInstance always
        // supplies it.
        mMaxWords = bundle.getInt(KEY_MAX_WORDS, 2000);
        v.findViewById(R.id.ll_root_background_frmt_edit_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background area hides the soft keyboard if it is showing.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
        mEditText = (EditText) v.findViewById(R.id.et_edit_image_news);
        mTvCurWords = (TextView) v.findViewById(R.id.tv_current_words);
        mTvRemWords = (TextView) v.findViewById(R.id.tv_remaining_words);
        v.findViewById(R.id.tv_disclaimer_of_liability).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DisclaimerOfLiabilityActivity.class);
                startActivity(intent);
            }
        });
        mEditText.setHint(bundle.getString(KEY_HINT, ""));
        // Before any typing, remaining equals the maximum; the current-count view keeps its layout
        // text until the first change.
        mTvRemWords.setText(String.valueOf(mMaxWords));
        // The child is added only on first creation. After a restore, the fragment manager brings
        // back the existing child under the same tag with its selection intact, and replacing it
        // again would discard that selection.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_img_gridview,
                    AddImageGridFragment.newInstance(bundle.getInt(KEY_MAX_IMAGES, 8)), TAG_SELECT_FRAGMENT).commit();
        }
        // A limit of zero or less adds no length filter, so input is unbounded in that case.
        if (mMaxWords > 0) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxWords)});
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts UTF-16 characters, not words. For example, with a limit of 2000 and 1500
                // characters typed, the counters show 1500 and 500.
                int length = mEditText.getText().length();
                mTvCurWords.setText(String.valueOf(length));
                mTvRemWords.setText(String.valueOf(mMaxWords - length));
            }
        });
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down in the field, the parent is told not to intercept, so
                // vertical drags scroll the text inside the EditText instead of the outer
                // container. Returning false lets the EditText still handle the touch for focus
                // and the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        return v;
    }

    /**
     * Returns null when no fragment has the tag or it has another type. This includes the moment
     * right after onCreateView, because commit() runs the transaction later.
     */
    private AddImageGridFragment getImageFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_SELECT_FRAGMENT);
        if (fragment instanceof AddImageGridFragment) {
            fragment = (AddImageGridFragment) fragment;
        } else {
            fragment = null;
        }
        return (AddImageGridFragment) fragment;
    }

    public List<String> getSelectImages() {
        AddImageGridFragment fragment = getImageFragment();
        // Never returns null; it returns an empty list when the child grid is not found.
        return fragment == null ? new ArrayList<String>() : fragment.getSelectImages();
    }

    public String getEditContent() {
        // Needs the view to have been created, since mEditText is only assigned in onCreateView.
        return mEditText.getText().toString();
    }

    public String getVedioPath() {
        AddImageGridFragment fragment = getImageFragment();
        // May return null, either when the child is absent or when it has no video.
        return fragment == null ? null : fragment.getVideoPath();
    }
}
