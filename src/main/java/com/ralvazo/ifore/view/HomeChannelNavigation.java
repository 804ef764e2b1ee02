/*
 * A horizontally scrolling tab strip of channels. setChannelList stores the list, and
 * updateContent rebuilds one TextView per channel inside a single horizontal LinearLayout. The
 * selected tab is shown by disabling its TextView. Each TextView carries its ChannelVo as its tag,
 * so selectChannel can find it again. Taps are reported only to the HomeChannelDelegate; the strip
 * changes selection only when selectChannel is called.
 */
package com.ralvazo.ifore.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.WidgetStateKit;
import com.ralvazo.ifore.utils.channel.ChannelVo;

import java.util.ArrayList;
import java.util.List;

public class HomeChannelNavigation extends HorizontalScrollView {

	/**
	 * The scroll view's only child. It must hold only TextViews, because selectChannel casts every
	 * child to TextView.
	 */
	private LinearLayout mRootView;

	private HomeChannelDelegate mDelegate;

	public void setChannelDelegate(HomeChannelDelegate mDelegate) {
		this.mDelegate = mDelegate;
	}

	/**
	 * setChannelList keeps the caller's list reference, so later changes to that list appear at
	 * the next updateContent.
	 */
	private List<ChannelVo> items = new ArrayList<ChannelVo>();

	private ChannelVo mCurItem = null;
	public ChannelVo getCurItem(){
		return mCurItem;
	}
	public HomeChannelNavigation(Context context) {
		super(context);
		init(context);
	}

	public HomeChannelNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeChannelNavigation(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public HomeChannelNavigation(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		// Guard so that a second init on the same instance does not add another row.
		if (mRootView != null)
			return;
		setHorizontalScrollBarEnabled(false);
		mRootView = new LinearLayout(context);
		mRootView.setOrientation(LinearLayout.HORIZONTAL);
		mRootView.setPadding(UIKit.getDisplaySize(15), 0,
				UIKit.getDisplaySize(15), 0);
		addView(mRootView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * A null or empty list leaves the strip empty with no current item.
	 */
	public void setChannelList(List<ChannelVo> channelList) {
		items = channelList;
		updateContent();
	}

	// 选中频道
	public void selectChannel(final ChannelVo channel, boolean isAnim) {
		mCurItem = channel;
		if (channel != null) {
			// Only a non-null channel is reported. A null channel clears the current item and
			// leaves every tab enabled.
			DataCountUtils.selectCategory(getContext(), mCurItem.getName());
		}
		TextView selectTv = null;
		int len = mRootView.getChildCount();
		for (int i = 0; i < len; i++) {
			TextView tv = (TextView) mRootView.getChildAt(i);
			// Matches by reference, unlike updateContent, which uses equals. The channel passed in
			// must therefore be the same object that came from the list.
			if (tv.getTag() == mCurItem) {
				selectTv = tv;
				tv.setEnabled(false);
			} else {
				tv.setEnabled(true);
			}
		}

		if (selectTv != null) {
			if (isAnim) {
				// Subtracting the left padding puts the tab at the start of the strip. A tab at x
				// 300 with padding p scrolls to 300 - p.
				final int x = (int)selectTv.getX()- mRootView.getPaddingLeft();
				smoothScrollTo(x, 0);
			} else {
				scrollTo((int)selectTv.getX()- mRootView.getPaddingLeft(), 0);
			}
		}

	}

	public void updateContent() {
		mRootView.removeAllViews();
		// Cleared before the check below, so every rebuild selects the first channel. To select
		// another channel, call selectChannel after the rebuild.
		mCurItem = null;
		if (items == null || items.isEmpty()) {
			return;
		}

		if (mCurItem == null || !items.contains(mCurItem)) {
			mCurItem = items.get(0);
		}

		TextView selectTv = null;
		int len = items.size();
		for (int i = 0; i < len; i++) {
			TextView name = new TextView(getContext());
			name.setTextSize(18f);
			// LengthFilter caps the displayed name at 8 characters.
			name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					8) });
			name.setTextColor(WidgetStateKit.createColorStateList(ContextCompat.getColor(getContext(),
					R.color.black), ContextCompat.getColor(getContext(), R.color.red_circle), ContextCompat.getColor(getContext(),
					R.color.red_circle)));
			final ChannelVo channel = items.get(i);
			name.setText(channel.getName());
			name.setTag(channel);
			name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDelegate != null) {
						// A click only asks the delegate. Nothing here marks the tab as selected,
						// and with no delegate set the tap has no effect.
						if (!mDelegate.onSelectChannel(channel))
							return;
					}
				}
			});

			if (channel.equals(mCurItem)) {
				selectTv = name;
				name.setEnabled(false);
			} else {
				name.setEnabled(true);
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Gaps of 15 display units go between tabs only, not before the first tab.
			if (i > 0)
				lp.leftMargin = UIKit.getDisplaySize(15);

			mRootView.addView(name, lp);

		}// end for

		if (selectTv != null) {
			// The offset is read during the rebuild and applied in a posted runnable, so the
			// scroll runs after the current message.
			final float x = selectTv.getX()- mRootView.getPaddingLeft();
			post(new Runnable() {

				@Override
				public void run() {
					scrollTo((int)x, 0);
				}
			});
		}

	}

	public interface HomeChannelDelegate {
		boolean onSelectChannel(ChannelVo channel);
	}

}
