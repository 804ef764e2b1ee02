/*
 * Supplies grid cells for a set of categories, taken from a CategoryListResultBean's child list or
 * from a plain list, depending on which constructor was used. Each cell loads the category icon
 * and shows one of two subscribe images, chosen by whether the item's state is 1. Taps on the cell
 * and on its state image are passed to a SubCategoryCallback, picked up from the Context when it
 * implements the interface or set later through setCallback.
 */
package com.ralvazo.ifore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.CategoryListResultBean;
import com.ralvazo.ifore.bean.news.ICategory;
import com.ralvazo.ifore.utils.ImageLoaderUtils;

import java.util.List;

public class SubCategoryAdapter extends BaseAdapter {

	private Context mContext;
	private CategoryListResultBean mCategory;
	private List<? extends ICategory> mSubcategoryList;
	private SubCategoryCallback mCallback;

	public SubCategoryAdapter(Context context, CategoryListResultBean category) {
		this.mContext = context;
		this.mCategory = category;
		// The callback is taken from the context only if the context implements the interface;
		// otherwise taps do nothing until setCallback is called.
		if ((context instanceof SubCategoryCallback)) {
			mCallback = (SubCategoryCallback) context;
		}
	}

	public SubCategoryAdapter(Context context, List<? extends ICategory> subcategoryList) {
		this.mContext = context;
		this.mSubcategoryList = subcategoryList;
		if ((context instanceof SubCategoryCallback)) {
			mCallback = (SubCategoryCallback) context;
		}
	}

	public void setCallback(SubCategoryCallback mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public int getCount() {
		// The parent bean takes precedence: its child list is counted if it was given, then the
		// plain list, and 0 when neither is set.
		return mCategory != null ? mCategory.getChildList().size() :
				(mSubcategoryList != null ? mSubcategoryList.size() : 0);
	}

	@Override
	public ICategory getItem(int position) {
		// Uses the same precedence as getCount and returns null only when neither source is set, a
		// case getView checks.
		return mCategory != null ? mCategory.getChildList().get(position) :
				(mSubcategoryList != null ? mSubcategoryList.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a new row is inflated; a recycled view keeps its layout but gets a fresh icon,
			// state image and listeners below.
			convertView = android.view.View.inflate(mContext, R.layout.item_subscribe_category_grid,
					null);
		}

		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_subscribe_category_icon);
		final ImageView ivStat = (ImageView) convertView.findViewById(R.id.iv_subscribe_category_stat);

		final ICategory bean = getItem(position);
		if (bean != null) {
			ImageLoaderUtils.loadLocal(bean.getCategoryIcon(), ivIcon,
					R.drawable.bankuai_bankuaiermoren, true);

			ivStat.setImageResource(bean.getState() == 1 ?
					R.drawable.dingyuebankuai_dingyueanniu_l :
					R.drawable.dingyuebankuai_dingyueanniu);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallback != null) {
						// A list built from the plain-list constructor has no parent, so an empty
						// string is passed as the first argument.
						mCallback.openCategoryNews(mCategory == null ? "" : mCategory.getCategoryName(),
								bean);
					}
				}
			});

			ivStat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallback != null) {
						// The state image itself is handed over so the callback can change it
						// after subscribing.
						mCallback.subscribe(bean, ivStat);
					}
				}
			});
		}

		return convertView;
	}

	public static interface SubCategoryCallback {
		public void openCategoryNews(String bkname, ICategory bean);

		public void subscribe(ICategory bean, ImageView subscibeView);
	}
}
