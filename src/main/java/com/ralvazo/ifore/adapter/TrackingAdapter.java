/*
 * Drives one list in three modes fixed at construction: tags only, news only, or BOTH, which shows
 * tags, then a single "show all tags" row, then news. setData replaces the tag and news lists,
 * addNews appends news, and getItem maps a position into them. getView dispatches to a tag, news
 * or combined row builder, and the combined builder reuses the other two on sections of its own
 * row. A check mode collects the texts of selected tags, which delete removes from the tag list.
 * Tag titles beside an update count are shortened with an ellipsis to fit the measured width.
 */
package com.ralvazo.ifore.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.AllTagActivity;
import com.ralvazo.ifore.activity.TagNewsActivity;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.LabelTagBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.PicBean;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.view.news.NewsFlagView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TrackingAdapter extends BaseAdapter {

	/**
	 * TAG and NEWS each show a single list; BOTH joins them with a "show all" row in between.
	 */
	public static enum TrackType {
		TAG, NEWS, BOTH;
	}

	private Context mContext;
	private TrackType mType;
	private boolean mShowCheck;

	/**
	 * In BOTH mode this holds the caller's full tag list so the "show all" row can pass it on,
	 * while mTagList may hold only a subset.
	 */
	private List<LabelTagBean> mAllTagList = new ArrayList<LabelTagBean>();
	private List<LabelTagBean> mTagList = new ArrayList<LabelTagBean>();
	private List<NewsInfo> mNewsList = new ArrayList<NewsInfo>();
	/**
	 * Selection is kept by tag text, so tags with equal text share one entry.
	 */
	private List<String> mSelectList = new ArrayList<String>();

	public TrackingAdapter(Context context, TrackType type) {
		this.mContext = context;
		this.mType = type;
	}

	/**
	 * 初始化数据
	 */
	public void setData(List<LabelTagBean> taglist,
			List<CategoryNewsListResultBean> newslist) {
		// Both lists are cleared first so setData replaces rather than appends; mAllTagList
		// changes only in BOTH mode with a non-null tag list.
		mTagList.clear();
		mNewsList.clear();

		if (taglist != null) {
			// Only tags with updates are listed here, e.g. update counts [0, 3, 0, 1] keep the
			// second and fourth tags.
			if (mType == TrackType.BOTH) {
				mAllTagList = taglist;
				for (LabelTagBean tag : taglist) {
					if (tag.getUpdatecount() > 0) {
						mTagList.add(tag);
					}
				}
			} else {
				mTagList.addAll(taglist);
				// Sorts mTagList, not the caller's list, so tags with updates move ahead of
				// those without.
				Collections.sort(mTagList, new Comparator<LabelTagBean>() {
					@Override
					public int compare(LabelTagBean lhs, LabelTagBean rhs) {
						// Each tag scores 1 if it has updates and 0 otherwise; rhs minus lhs puts
						// the 1s first, and because Collections.sort is stable, each group keeps
						// its original order.
						return (rhs.getUpdatecount() > 0 ? 1 : 0)
								- (lhs.getUpdatecount() > 0 ? 1 : 0);
					}
				});
			}
		}

		if (newslist != null) {
			for (CategoryNewsListResultBean bean : newslist) {
				// Every result bean's news list is appended in order, flattening them into one
				// list.
				mNewsList.addAll(bean.getNewslist());
			}
		}

		notifyDataSetChanged();
	}

	public void addNews(List<CategoryNewsListResultBean> newslist) {
		// Null or empty input returns early without a redraw.
		if (newslist == null || newslist.isEmpty())
			return;

		for (CategoryNewsListResultBean bean : newslist) {
			mNewsList.addAll(bean.getNewslist());
		}

		notifyDataSetChanged();
	}

	public boolean isShowCheck() {
		return mShowCheck;
	}

	public void showCheck(boolean showCheck) {
		// Switching check mode always drops the previous selection; passing the current value does
		// nothing.
		if (mShowCheck != showCheck) {
			mSelectList.clear();
			this.mShowCheck = showCheck;
			notifyDataSetChanged();
		}
	}

	/**
	 * Selects every tag in mTagList, which in BOTH mode is only the tags with updates.
	 */
	public void seletctAll() {
		mSelectList.clear();
		for (LabelTagBean tag : mTagList) {
			mSelectList.add(tag.getText());
		}
		notifyDataSetChanged();
	}

	public void delete() {
		// For each selected text only the first tag with that text is removed.
		for (String tagText : mSelectList) {
			for (Iterator<LabelTagBean> i = mTagList.iterator(); i.hasNext();) {
				LabelTagBean tag = i.next();
				if (tag.getText().equals(tagText)) {
					i.remove();
					break;
				}
			}
		}

		// 清空列表
		mSelectList.clear();
		notifyDataSetChanged();
	}

	public void deleteTag(String tagName) {
		// A null name removes nothing but still triggers a redraw; the selection list is left
		// untouched.
		if (tagName != null) {
			for (Iterator<LabelTagBean> i = mTagList.iterator(); i.hasNext();) {
				LabelTagBean tag = i.next();
				if (tag.getText().equals(tagName)) {
					i.remove();
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	public void clearUpdateCount(String tagName) {
		// Only the first tag with that text is reset, and no redraw happens if none matches.
		for (LabelTagBean tag : mTagList) {
			if (tag.getText().equals(tagName)) {
				tag.setUpdatecount(0);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 获取选中的tag
	 * 
	 * @return
	 */
	public List<String> getSelectTag() {
		// Returns the adapter's own list, so changes made by the caller change the selection.
		return mSelectList;
	}

	@Override
	public int getCount() {
		int count = 0;
		switch (mType) {
		case TAG:
			count = mTagList.size();
			break;
		case NEWS:
			count = mNewsList.size();
			break;
		// For example, 3 tags and 5 news give 9 rows: positions 0 to 2 are tags, 3 is the "show
		// all" row, and 4 to 8 are news.
		case BOTH:
			// 标签+“查看全部标签”+新闻
			count = mTagList.size() + mNewsList.size() + 1;
			break;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		Object bean = null;
		switch (mType) {
		case TAG:
			bean = mTagList.get(position);
			break;
		case NEWS:
			bean = mNewsList.get(position);
			break;
		case BOTH:
			if (position < mTagList.size()) {
				bean = mTagList.get(position);
			} else if (position == mTagList.size()) {
				// The row just after the tags maps to null, which getAllView treats as the "show
				// all" row.
				bean = null;
			} else {
				// With 3 tags, position 4 maps to news index 0.
				int newsPosition = position - (mTagList.size() + 1);
				bean = mNewsList.get(newsPosition);
			}
			break;
		}
		return bean;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		switch (mType) {
		case TAG:
			convertView = getTagView(position, convertView);
			break;
		case NEWS:
			convertView = getNewsView(position, convertView);
			break;
		case BOTH:
			convertView = getAllView(position, convertView);
			break;
		}

		return convertView;
	}

	// 混合显示
	private View getAllView(int position, View convertView) {
		// One row layout holds tag, news and "show all" sections; all three are hidden first so a
		// recycled row shows only the section matching its item.
		if (convertView == null) {
			convertView = android.view.View.inflate(mContext,
					R.layout.tracking_list_item, null);
		}

		Object bean = getItem(position);

		View tagView = convertView.findViewById(R.id.layout_tag);
		View newsView = convertView.findViewById(R.id.layout_news);
		View showAll = convertView.findViewById(R.id.btn_show_all);

		tagView.setVisibility(View.GONE);
		newsView.setVisibility(View.GONE);
		showAll.setVisibility(View.GONE);
		if (bean == null) {
			// 显示“查看全部标签”
			showAll.setVisibility(View.VISIBLE);
			showAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The all-tags screen opens only when CommonUtils.checkLogin returns true.
					if (CommonUtils.checkLogin(mContext, false)) {
						Intent allintent = new Intent(mContext,
								AllTagActivity.class);
						allintent.putExtra("alltablist",
								(ArrayList<LabelTagBean>) mAllTagList);
						mContext.startActivity(allintent);
					}
				}
			});
		} else if (bean instanceof LabelTagBean) {
			tagView.setVisibility(View.VISIBLE);
			// The builders get the section view rather than the row, so their holders are stored
			// on that section, and they look up the item again with the same position.
			getTagView(position, tagView);
		} else if (bean instanceof NewsInfo) {
			newsView.setVisibility(View.VISIBLE);
			getNewsView(position, newsView);
		}
		return convertView;
	}

	// 仅标签显示
	private View getTagView(int position, View convertView) {
		// The cast holds in TAG mode and for tag positions in BOTH mode, the only cases that reach
		// here.
		final LabelTagBean bean = (LabelTagBean) getItem(position);

		if (convertView == null) {
			convertView = android.view.View.inflate(mContext,
					R.layout.tracking_tag_item, null);
		}
		TagHolder holder = null;
		// The holder is cached in the view's tag so recycled rows skip the findViewById lookups.
		if (convertView.getTag() == null) {
			holder = new TagHolder();
			holder.flagLeft = convertView
					.findViewById(R.id.adapter_follow_top_img_left);
			holder.arrow = convertView
					.findViewById(R.id.adapter_follow_top_img_arrow);
			holder.count = (TextView) convertView
					.findViewById(R.id.adapter_follow_top_tv_count);
			holder.title = (TextView) convertView
					.findViewById(R.id.adapter_follow_top_tv_title);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.adapter_follow_top_img_circle);

			convertView.setTag(holder);
		} else {
			holder = (TagHolder) convertView.getTag();
		}

		// The count text and left flag are shown only for tags with updates.
		if (bean.getUpdatecount() > 0) {
			holder.count.setVisibility(View.VISIBLE);
			holder.flagLeft.setVisibility(View.VISIBLE);
			holder.count.setText(mContext.getString(
					R.string.txt_update_count, bean.getUpdatecount()));
		} else {
			holder.count.setVisibility(View.GONE);
			holder.flagLeft.setVisibility(View.GONE);
		}

		holder.title.setText(bean.getText());

		// 是否显示checkbox
		if (mShowCheck) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// 复用的view上旧的监听不能因setChecked而触发
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(mSelectList.contains(bean.getText()));
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
					if (isChecked) {
						// The listener was cleared before setChecked above, so restoring the state
						// of a recycled row cannot add or remove entries here.
						mSelectList.add(bean.getText());
					} else {
						mSelectList.remove(bean.getText());
					}

					// 通知选中变化
					if (mContext instanceof AllTagActivity) {
						AllTagActivity ata = (AllTagActivity) mContext;
						ata.onSelectTag();
					}
				}
			});
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		View view = convertView.findViewById(R.id.lilay_text);
		// When the count is shown, the title is cleared and the row is measured at full screen
		// width; the text is then fitted to the text container's width minus the count's width
		// minus UIKit.getDisplaySize(15).
		if (holder.count.getVisibility() == View.VISIBLE) {
			holder.title.setText("");
			convertView.measure(View.MeasureSpec.makeMeasureSpec(mContext
					.getResources().getDisplayMetrics().widthPixels,
					View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(mContext
					.getResources().getDisplayMetrics().heightPixels,
					View.MeasureSpec.AT_MOST));

			String text = getText(holder.title, bean.getText(), view.getMeasuredWidth()
					- holder.count.getMeasuredWidth() - UIKit.getDisplaySize(15));
			holder.title.setText(text);
		} else {
			holder.title.setText(bean.getText());
		}

		// The anonymous listener needs a final reference to the holder.
		final TagHolder viewHolder = holder;
		// 进入标签新闻列表
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShowCheck) {
					// In check mode a tap toggles the box, which fires the checked listener and
					// updates mSelectList.
					viewHolder.checkBox.setChecked(!viewHolder.checkBox
							.isChecked());
				} else {
					Intent intent = new Intent(mContext, TagNewsActivity.class);
					intent.putExtra("tagname", bean.getText());
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Text of one character is returned as is; text that fits together with "…" is returned
	 * unchanged, without the ellipsis; otherwise subText starts from the text minus its last
	 * character.
	 */
	private String getText(TextView tv, String text, final int width) {
		if (text.length() > 1) {
			String temp = text + "…";
			TextPaint tp = tv.getPaint();
			Rect rect = new Rect();
			tp.getTextBounds(temp, 0, temp.length(), rect);
			if (rect.width() > width) {
				text = subText(tv, text.substring(0, text.length() - 1), width);
			}
		}
		return text;
	}

	/**
	 * Drops one trailing character per recursive call until text plus "…" fits, then returns it
	 * with "…". For example, if "ABCD…" is too wide but "ABC…" fits, the result is "ABC…". Once
	 * one character is left, it is returned without an ellipsis even if too wide.
	 */
	private String subText(TextView tv, String text, final int width) {
		if (text.length() > 1) {
			String temp = text + "…";
			TextPaint tp = tv.getPaint();
			Rect rect = new Rect();
			tp.getTextBounds(temp, 0, temp.length(), rect);
			if (rect.width() > width) {
				text = subText(tv, text.substring(0, text.length() - 1), width);
			} else {
				text = text + "…";
			}
		}
		return text;
	}

	// 仅新闻显示
	private View getNewsView(int position, View convertView) {
		// The cast holds in NEWS mode and for news positions in BOTH mode.
		final NewsInfo bean = (NewsInfo) getItem(position);

		if (convertView == null) {
			convertView = android.view.View.inflate(mContext,
					R.layout.tracking_news_item, null);
		}
		NewsHolder holder = null;
		if (convertView.getTag() == null) {
			holder = new NewsHolder();
			// 标题
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_follow_news_title);
			// 时间
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_follow_news_time);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_follow_news_icon);
			holder.flag = (NewsFlagView) convertView
					.findViewById(R.id.lilay_follow_news_flag);
			holder.topTitle = convertView.findViewById(R.id.top_title);
			holder.topView = convertView.findViewById(R.id.ll_top);
			holder.bottomView = convertView
					.findViewById(R.id.lilay_follow_news);

			convertView.setTag(holder);
		} else {
			holder = (NewsHolder) convertView.getTag();
		}

		// The header is hidden by default so recycled rows drop it; it shows only on the first
		// news row, which is position 0 in NEWS mode (with its title hidden) or position tag count
		// plus 1 in BOTH mode.
		holder.topView.setVisibility(View.GONE);
		if (mType == TrackType.NEWS) {
			if (position == 0) { // 标题
				holder.topView.setVisibility(View.VISIBLE);
				holder.topTitle.setVisibility(View.GONE);
			}
		} else {
			if (position - mTagList.size() - 1 == 0) {
				holder.topView.setVisibility(View.VISIBLE);
			}
		}

		holder.title.setText(bean.getTitle());
		holder.time.setText(" " + CommonUtils.transformDate(bean.getPubdate()));
		holder.flag.setValue(bean.getNewsproperty(), bean.getContenttype(),
				bean.getNewstype());

		// 加载小图
		String imgUrl = null;
		// The thumbnail is the first picture of type 2; if there is none, imgUrl stays null and
		// null is passed to the loader.
		for (PicBean pic : bean.getPics()) {
			if (pic.getPictype() == 2) {
				imgUrl = pic.getPicurl();
				break;
			}
		}

		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) holder.bottomView
				.getLayoutParams();
		// With images on, the footer aligns to the icon's bottom; with images off, the icon is
		// hidden and the footer sits below the title. Each branch sets the other rule's anchor to
		// 0 to clear it, because a recycled row may have been laid out the other way.
		if (AppConfig.isLoadImage(mContext)) {
			holder.icon.setVisibility(View.VISIBLE);
			ImageLoaderUtils.load(imgUrl, holder.icon, true);
			lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_follow_news_icon);
			lp.addRule(RelativeLayout.BELOW, 0);
		} else {
			holder.icon.setVisibility(View.GONE);
			lp.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
			lp.addRule(RelativeLayout.BELOW, R.id.tv_follow_news_title);
		}

		// 进入新闻详情
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsUtils.enterNewsActivity(mContext, bean);
			}
		});
		return convertView;
	}

	class TagHolder {
		View flagLeft;
		TextView title;
		TextView count;
		View arrow;
		CheckBox checkBox;
	}

	class NewsHolder {
		// 标题
		TextView title;
		// 时间
		TextView time;
		ImageView icon;
		View topTitle;
		View topView;
		View bottomView;
		NewsFlagView flag;
	}
}
