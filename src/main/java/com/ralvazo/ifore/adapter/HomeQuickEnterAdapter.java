/*
 * Splits a news list into pages of four quick-entry tiles for a ViewPager. createView inflates
 * each page fresh and fills its slots from the items starting at position times four. It hides
 * unused slots and their dividers. A tap on a tile hands that tile's item to the onClickQuickEnter
 * callback.
 */
package com.ralvazo.ifore.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.PicBean;
import com.ralvazo.ifore.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeQuickEnterAdapter extends PagerAdapter {

	private Context mContext;
	/**
	 * Slot containers in page order. The length of this array sets how many items go on each page.
	 */
	static final int[] LAYOUT_IDS = {R.id.lilay_1, R.id.lilay_2, R.id.lilay_3, R.id.lilay_4};
	/**
	 * Divider shown before each slot. The first slot has none, so its entry is 0, and the lookups
	 * below allow a null divider.
	 */
	static final int[] LINE_IDS = {0, R.id.line_1, R.id.line_2, R.id.line_3};
	private CategoryNewsListResultBean mNewsBean;
	private onClickQuickEnter mClickQuickEnter;

	public HomeQuickEnterAdapter(Context context, CategoryNewsListResultBean newsBean, onClickQuickEnter clickQuickEnter){
		mNewsBean = newsBean;
		mContext = context;
		mClickQuickEnter = clickQuickEnter;
		// Ceiling division of the item count by four: 5 items give (5-1)/4+1 = 2 pages, and 4
		// items give 1. An empty list gives (0-1)/4+1 = 1 because Java division truncates toward
		// zero, so one page is shown with every slot hidden.
		mCount = (newsBean != null && newsBean.getNewslist() != null) ? (newsBean.getNewslist().size() - 1) / LAYOUT_IDS.length + 1 : 0;
	}

	private int mCount;

	private List<Object> mData = new ArrayList<Object>();
	
	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page View itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(container, position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	View createView(ViewGroup container, int position){
		View view = View.inflate(mContext, R.layout.layout_home_quick_enter, null);
		// Page 1, for example, covers items 4 to 7.
		int start = position * LAYOUT_IDS.length;
		int len;

		if (mNewsBean != null && mNewsBean.getNewslist() != null) {
			len = mNewsBean.getNewslist().size();
		} else {
			len = 0;
		}
		for (int i = 0; i < LAYOUT_IDS.length; i ++) {
			View layout = view.findViewById(LAYOUT_IDS[i]);
			View line = view.findViewById(LINE_IDS[i]);
			if (start + i < len) {
				final NewsInfo news = mNewsBean.getNewslist().get(start + i);
				List<PicBean> pics = news.getPics();
				// Stays empty when no picture has type 2. The empty URL is then passed to the
				// loader along with the default icon resource.
				String url = "";
				for (PicBean pic : pics) {
					if (pic.getPictype() == 2) {
						url = pic.getPicurl();
						break;
					}
				}
				if (line != null)
					line.setVisibility(View.VISIBLE);
				layout.setVisibility(View.VISIBLE);
				ImageView icon = (ImageView) layout.findViewById(R.id.iv_icon);
				TextView name = (TextView) layout.findViewById(R.id.tv_name);
				ImageLoaderUtils.loadLocal(url, icon, R.drawable.icon_service_default, true);
				name.setText(news.getTitle());
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mClickQuickEnter != null) {
							mClickQuickEnter.onClickQuick(news);
						}
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's space, so filled tiles stay in
				// their positions.
				if (line != null)
					line.setVisibility(View.INVISIBLE);
				layout.setVisibility(View.INVISIBLE);
				layout.setOnClickListener(null);
			}
		}
        return view;
    }

	/**
	 * Receives the item behind a tapped tile. The callback may be null, in which case taps are
	 * ignored.
	 */
	public interface onClickQuickEnter {
		void onClickQuick(NewsInfo news);
	}
}
