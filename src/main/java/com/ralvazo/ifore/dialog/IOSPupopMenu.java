package com.ralvazo.ifore.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;

/**
 * An action sheet from the bottom: an optional title, one row per menu item and a cancel row.
 * Tapping an item closes the sheet and then runs the item's listener.
 */
public class IOSPupopMenu extends BottomPopup {

    private final Activity mActivity;
    private final TextView mTvTitle;
    private final LinearLayout mMenuRoot;

    public IOSPupopMenu(Activity activity) {
        super(activity);
        mActivity = activity;
        View contentView = View.inflate(activity, R.layout.pupop_ios_menu, null);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_ios_menu_title);
        mMenuRoot = (LinearLayout) contentView.findViewById(R.id.lilay_ios_menu);
        contentView.findViewById(R.id.tv_ios_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvTitle.setVisibility(View.GONE);
        setContentView(contentView);
    }

    /**
     * An empty title hides the title row.
     */
    public void setTitleText(String title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds the items below those already added, each under a divider line.
     */
    public void addMenu(MenuItem... items) {
        float density = mActivity.getResources().getDisplayMetrics().density;
        for (final MenuItem item : items) {
            if (item == null) {
                continue;
            }
            View line = new View(mActivity);
            line.setBackgroundColor(mActivity.getResources().getColor(R.color.gray_bg_line));
            mMenuRoot.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density)));

            TextView tvItem = new TextView(mActivity);
            tvItem.setText(item.text);
            tvItem.setTextColor(item.color);
            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (item.clickListener != null) {
                        item.clickListener.onClick(v);
                    }
                }
            });
            mMenuRoot.addView(tvItem, ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
        }
    }
}
