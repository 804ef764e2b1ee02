/*
 * Shows a list of image paths as ViewPager pages, each an ImageView attached to an ImageHandler. A
 * page's handler is kept by position while the page exists and removed in destroyItem. If the
 * adapter is also registered as the pager's page change listener, onPageSelected uses these
 * handlers to reset the zoom of the page just left. In looping mode the page count is
 * Integer.MAX_VALUE and positions wrap around the path list.
 */
package com.ralvazo.ifore.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.view.imagehandler.ImageHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagesPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private Context mContext;
	private List<String> mPaths;
	private Map<Integer, ImageHandler> mHandlerMap = new HashMap<Integer, ImageHandler>();
	private int mLastPosition;
	private boolean mIsSupportScale;
	private boolean mIsSupport8;

	public ImagesPagerAdapter(Context context, List<String> paths, boolean isSupportScale, boolean isSupport8) {
		this.mContext = context;
		this.mPaths = paths;
		this.mIsSupportScale = isSupportScale;
		this.mIsSupport8 = isSupport8;
	}

	public ImagesPagerAdapter(Context context, List<String> paths) {
		// Delegates to the three-argument constructor with looping off, which in turn turns scale
		// support on.
		this(context, paths, false);
	}

	public ImagesPagerAdapter(Context context, List<String> paths, boolean isSupport8) {
		this(context, paths, true, isSupport8);
	}

	public View getView(Context context, int position) {
		ImageView view = new ImageView(context);
		ImageHandler handler = new ImageHandler(mContext);
		handler.attchImageView(view);
		mHandlerMap.put(position, handler);
		// Position modulo the path count picks the image: with 3 paths, position 7 shows index 1.
		// The path list must not be empty, because the modulo divides by its size.
		ImageLoaderUtils.loadLocal(mPaths.get(position % mPaths.size()), view, true);
		return view;
	}

	@Override
	public int getCount() {
		// With mIsSupport8 the pager reports an effectively endless count and getView wraps the
		// positions. Otherwise there is one page per path.
		return mIsSupport8 ? Integer.MAX_VALUE : mPaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = getView(mContext, position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mHandlerMap.remove(position);
		container.removeView((View) object);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (mLastPosition != position) {
			// The handler may already be gone if that page was destroyed, hence the null check.
			// mLastPosition starts at 0.
			ImageHandler handler = mHandlerMap.get(mLastPosition);
			if (handler != null)
				handler.resetScale();
		}
		mLastPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
