/*
 * Shows a category's background, icon, name and description, and collapses as the news list below
 * it scrolls. setCategory fills the views, using placeholders when the category is null. The owner
 * passes the list's scroll offset to setNewsListOffset, which clamps it. Only when the clamped
 * value changes does updateNewsListOffset slide the moving block up, shrink the name's bottom
 * margin and fade the description. reset returns the header to the expanded state.
 */
package com.ralvazo.ifore.view.news;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.CategoryListResultBean;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.UIKit;

/**
 * 板块头部视图，随新闻列表滚动收缩
 * 
 */
public class AnimCategoryHeaderView extends LinearLayout {
    protected ImageView mIvBg;
    protected ImageView mIvIcon;
    protected TextView mTvName;
    protected TextView mTvAbs;
    private CategoryListResultBean mCategory;

    /**
     * Lowest allowed offset, 45 scaled units minus 160, the point where the header is fully
     * collapsed.
     */
    protected int mMinOffsetY;
    private View mMoveView;
    
    /**
     * Name bottom margin when expanded (max) and when fully collapsed (min).
     */
    private int mMaxMbName;
    private int mMinMbName;
    
    
    public AnimCategoryHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    public AnimCategoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public AnimCategoryHeaderView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Fades the name, description and icon but not the background; updateNewsListOffset also sets
     * the description's alpha, so the later of the two calls decides it.
     */
    public void setHeaderAlpha(float alphe) {
        mTvName.setAlpha(alphe);
        mTvAbs.setAlpha(alphe);
        mIvIcon.setAlpha(alphe);
    }
    
    /**
     * The null check on mIvBg limits inflation and lookup to one run per instance.
     */
    private void initView(Context context) {
        if (mIvBg == null) {
            View.inflate(context, R.layout.layout_anim_category_header, this);
            setOrientation(LinearLayout.VERTICAL);
            mMoveView = findViewById(R.id.relay_move);
            mIvBg = (ImageView) findViewById(R.id.iv_category_background);
            mIvIcon = (ImageView) findViewById(R.id.iv_category_icon);
            mTvName = (TextView) findViewById(R.id.tv_category_name);
            mTvAbs = (TextView) findViewById(R.id.tv_category_abs);
            
            mMinOffsetY = UIKit.getDisplaySize(45) - UIKit.getDisplaySize(160);
            mMaxMbName = UIKit.getDisplaySize(55);
            mMinMbName = UIKit.getDisplaySize(10);
        }
    }

    public void setCategory(CategoryListResultBean category) {
        mCategory = category;
        updateCategory();
    }

    private void updateCategory() {
        if (mCategory == null) {
            mIvBg.setImageDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.gray_bg_line)));
            mIvIcon.setImageResource(R.drawable.ic_launcher);
            mTvName.setText("");
            mTvAbs.setText("");
        } else {
            ImageLoaderUtils.loadLocal(mCategory.getBackgroundUrl(), 
                    mIvBg, 
                    0, 
                    true);
            ImageLoaderUtils.loadLocal(mCategory.getFaceurl(), 
                    mIvIcon, 
                    R.drawable.bankuai_bankuaiermoren, 
                    true);
            mTvName.setText(mCategory.getCategoryName());
            mTvAbs.setText(mCategory.getDescription());
        }
    }

   private int mNewsListOffsetY;

    /**
     * Clamps to the range mMinOffsetY..0, so any positive offset counts as 0, and skips the
     * relayout when the clamped value is unchanged.
     */
    public void setNewsListOffset(int offset) {
        if(offset > 0) {
            offset = 0;
        }
        if(offset < mMinOffsetY) {
            offset = mMinOffsetY;
        }

        if(mNewsListOffsetY != offset) {
            mNewsListOffsetY = offset;
            updateNewsListOffset();
        }
    }
    
    /**
     * Forces a relayout at 0 even when the stored offset is already 0, a case setNewsListOffset
     * would skip.
     */
    public void reset() {
        mNewsListOffsetY = 0;
        updateNewsListOffset();
    }
    
    protected void updateNewsListOffset() {
        // Collapse ratio: 0 when expanded, 1 at mMinOffsetY. Example, if each unit scaled to one
        // pixel: mMinOffsetY is -115, so an offset of -23 gives 0.2.
        float offset = mNewsListOffsetY * 1f / mMinOffsetY;

        MarginLayoutParams lp = (MarginLayoutParams) mMoveView.getLayoutParams();
        lp.topMargin = mNewsListOffsetY;
        mMoveView.requestLayout();
        
        lp = (MarginLayoutParams) mTvName.getLayoutParams();
        // Interpolates from the max margin at ratio 0 to the min at ratio 1; with 55 and 10 units
        // and ratio 0.2 this gives 10 + 45 * 0.8 = 46.
        lp.bottomMargin = (int) (mMinMbName + (mMaxMbName - mMinMbName) * (1 - offset));
        mTvName.requestLayout();
        
        // The description fades over the first half of the collapse: ratio 0.2 gives alpha 0.6,
        // and from ratio 0.5 on it stays 0.
        mTvAbs.setAlpha(Math.max(0f, 1 - (offset / 0.5f)));
    }
}
