/*
 * Static category header that inflates a layout holding a background image, an icon, a name and a
 * description, which setCategory fills from a CategoryListResultBean. A null category shows a gray
 * background, the launcher icon and empty texts. Otherwise both images load through
 * ImageLoaderUtils.loadLocal and the texts come from the bean. setHeaderAlpha fades everything
 * except the background.
 */
package com.ralvazo.ifore.view.news;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.CategoryListResultBean;
import com.ralvazo.ifore.utils.ImageLoaderUtils;

/**
 * 频道头部视图
 */
public class CategoryHeaderView extends RelativeLayout {
    protected ImageView mIvBg;
    protected ImageView mIvIcon;
    protected TextView mTvName;
    protected TextView mTvAbs;
    private CategoryListResultBean mCategory;
    
    
    /**
     * The four-argument RelativeLayout constructor exists only from API 21, so this constructor
     * may be called only on such devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CategoryHeaderView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
    public CategoryHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    public CategoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public CategoryHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public void setHeaderAlpha(float alphe) {
        mTvName.setAlpha(alphe);
        mTvAbs.setAlpha(alphe);
        mIvIcon.setAlpha(alphe);
    }
    
    /**
     * Each constructor calls this once; the null check on mIvBg makes any further call do nothing.
     */
    private void initView(Context context) {
        if (mIvBg == null) {
            View.inflate(context, R.layout.layout_category_topimage, this);
            mIvBg = (ImageView) findViewById(R.id.iv_category_background);
            mIvIcon = (ImageView) findViewById(R.id.iv_category_icon);
            mTvName = (TextView) findViewById(R.id.tv_category_name);
            mTvAbs = (TextView) findViewById(R.id.tv_category_abs);
        }
    }

    public void setCategory(CategoryListResultBean category) {
        mCategory = category;
        updateCategory();
    }

    /**
     * Redraws entirely from mCategory. For images, the icon is given a default drawable resource
     * and the background is given 0.
     */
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
}
