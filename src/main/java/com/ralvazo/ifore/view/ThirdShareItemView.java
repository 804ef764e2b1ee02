/*
 * Vertical share item: a square icon sized by a dimension resource, centered horizontally, with a
 * gray name label beneath it; setIcon and setName fill the two views that initView builds once.
 */
package com.ralvazo.ifore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;

public class ThirdShareItemView extends LinearLayout {

	private ImageView mIcon;
	private TextView mName;

	public ThirdShareItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ThirdShareItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ThirdShareItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mIcon = new ImageView(context);
		// FIT_CENTER keeps the image's aspect ratio inside the square.
		mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
    addView(mIcon, getResources().getDimensionPixelSize(R.dimen.size_third_icon),
        getResources().getDimensionPixelSize(R.dimen.size_third_icon));
		mName = new TextView(context);
		mName.setTextColor(context.getResources().getColor(R.color.gray_646369));
		// The single-argument setTextSize is in sp, so the label follows the user's font scale.
		mName.setTextSize(14);
		addView(mName, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	public void setIcon(int resId) {
		mIcon.setImageResource(resId);
	}
	
	public void setName(String name) {
		mName.setText(name);
	}
}
