/*
 * Shows a list of types fetched by GetBuWenMingTypeRequest, grouped under sticky headers by the
 * uppercase first letter of each name's pinyin, beside a strip of letters that jumps to a group.
 * initView() sends the request, and handleMessage() passes the returned list to refreshDepts(),
 * which builds a DeptidAdapter and one strip TextView per section. Tapping a row returns its name
 * and value under EXTRA_TYPE_NAME and EXTRA_TYPE_VALUE with RESULT_OK and closes the screen, so
 * callers open it with startActivityForResult through either startMe overload.
 */
package com.ralvazo.ifore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.government.BuWenMingTypeRusultBean;
import com.ralvazo.ifore.net.government.GetBuWenMingTypeRequest;
import com.ralvazo.ifore.utils.HanziToPinyin;
import com.ralvazo.ifore.utils.UIKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SelectBuWenMingTypeActivity extends BaseActivity {
	/**
	 * Result extra keys for the chosen item's name and value; startMe also puts the given name
	 * under EXTRA_TYPE_NAME.
	 */
	public static final String EXTRA_TYPE_NAME = "name";
	public static final String EXTRA_TYPE_VALUE = "value";

	private ExpandableStickyListHeadersListView mListView;
	private LinearLayout mIndexer;

	public static void startMe(Activity activity, String name, int requestCode) {
		Intent intent = new Intent(activity, SelectBuWenMingTypeActivity.class);
		intent.putExtra(EXTRA_TYPE_NAME, name);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * This overload starts from the fragment, so the result is delivered to the fragment's
	 * onActivityResult.
	 */
	public static void startMe(Fragment fragment, String name, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), SelectBuWenMingTypeActivity.class);
		intent.putExtra(EXTRA_TYPE_NAME, name);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_select_deptid;
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.title_bar_center_tv)).setText("不文明举报");
		findViewById(R.id.title_bar_left_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ExpandableStickyListHeadersListView) findViewById(R.id.list);
		mIndexer = (LinearLayout) findViewById(R.id.lilay_indexer);
		requestList();
	}

	@Override
	protected void loadLocalData() {
	}

	private void requestList() {
		GetBuWenMingTypeRequest request = new GetBuWenMingTypeRequest();
		sendRequest(request);
	}

	/**
	 * Replaces the adapter and rebuilds the letter strip from its section letters; each letter's
	 * tag is its section index, which getPositionForSection() turns into the first row of that
	 * section.
	 */
	private void refreshDepts(ArrayList<BuWenMingTypeRusultBean.TypeRusult> typeList) {
		final DeptidAdapter adapter = new DeptidAdapter(typeList);
		mListView.setAdapter(adapter);

		mIndexer.removeAllViews();
		for (int i = 0; i < adapter.mSectionLetters.length; i++) {
			TextView tv = new TextView(this);
			tv.setText(adapter.mSectionLetters[i]);
			tv.setTextSize(14);
			tv.setTextColor(0xffd93e39);
			mIndexer.addView(tv);

			tv.setGravity(Gravity.CENTER);
			tv.setTag(i);
			tv.setPadding(UIKit.getDisplaySize(4), 0, UIKit.getDisplaySize(4), 0);
			// A down or move that lands inside a single letter jumps to its section; returning
			// false leaves the event unconsumed by this listener.
			tv.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (v.getTag() instanceof Integer && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
						android.graphics.Rect rect = new android.graphics.Rect();
						v.getDrawingRect(rect);
						if (rect.contains((int) event.getX(), (int) event.getY())) {
							int index = (Integer) v.getTag();
							jumpToSection(adapter.getPositionForSection(index));
						}
					}
					return false;
				}
			});
		}

		// On a down inside the strip the parent is asked not to intercept, so a scrolling parent
		// does not take over a drag along the strip, and the case falls through into default so
		// the down also selects a letter. Other actions except up and cancel hit-test the
		// children: each child's drawing rect is offset by its left and top to get strip
		// coordinates, and the first child containing the point jumps to its section. Up and
		// cancel give interception back to the parent.
		mIndexer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;

				android.graphics.Rect rect;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					rect = new android.graphics.Rect();
					v.getDrawingRect(rect);

					if (rect.contains((int) event.getX(), (int) event.getY())) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}
					// Returning true for the down is what keeps the following move events coming
					// to this listener.
					ret = true;
				default:
					int len = mIndexer.getChildCount();
					for (int i = 0; i < len; i++) {
						View view = mIndexer.getChildAt(i);
						rect = new android.graphics.Rect();
						view.getDrawingRect(rect);
						rect.offset(view.getLeft(), view.getTop());

						if (rect.contains((int) event.getX(), (int) event.getY())) {
							if (view.getTag() instanceof Integer) {
								int index = (Integer) view.getTag();
								jumpToSection(adapter.getPositionForSection(index));
							}
							// Stops at the first letter hit; this break leaves only the for loop.
							break;
						}
					}

					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					ret = false;
					break;
				}
				return ret;
			}
		});
	}

	/**
	 * index is an adapter position from getPositionForSection(), selected on the wrapped ListView.
	 */
	private void jumpToSection(int index) {
		mListView.getWrappedList().setSelection(index);
	}

	/**
	 * One code carries the type list for refreshDepts(); another shows a failure message.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1285:
			ArrayList<BuWenMingTypeRusultBean.TypeRusult> typeList = (ArrayList<BuWenMingTypeRusultBean.TypeRusult>) msg.obj;
			refreshDepts(typeList);
			break;
		case 62725:
			showMessage("获取类型失败");
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps depts sorted by section letter, with firstMap mapping each name to its uppercase
	 * letter. mSectionIndices holds the first row of each run of equal letters and mSectionLetters
	 * the letter of each; the constructor builds the indices first because the letters are read
	 * through them.
	 */
	class DeptidAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
		private List<BuWenMingTypeRusultBean.TypeRusult> depts = new ArrayList<BuWenMingTypeRusultBean.TypeRusult>();
		/**
		 * Keyed by name, so entries sharing a name share one letter.
		 */
		private Map<String, String> firstMap = new HashMap<String, String>();
		private String[] mSectionLetters;
		private int[] mSectionIndices;

		public DeptidAdapter(ArrayList<BuWenMingTypeRusultBean.TypeRusult> depts) {
			init(depts);
			mSectionIndices = getSectionIndices();
			mSectionLetters = getSectionLetters();
		}

		/**
		 * Keeps only entries with non-empty name and value; a null list leaves depts empty, giving
		 * no sections. Each name is converted token by token and lowercased; its first character,
		 * uppercased, becomes the letter, falling back to the name's own first character when the
		 * conversion is empty. E.g. a name converted to "shui" gets "S".
		 */
		void init(ArrayList<BuWenMingTypeRusultBean.TypeRusult> typeLists) {
			if (typeLists != null) {
				depts = new ArrayList<BuWenMingTypeRusultBean.TypeRusult>();
				for (BuWenMingTypeRusultBean.TypeRusult type : typeLists) {
					if (!TextUtils.isEmpty(type.getName()) && !TextUtils.isEmpty(type.getValue())) {
						ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(type.getName());
						StringBuilder sb = new StringBuilder();
						if (tokens != null && tokens.size() > 0) {
							for (HanziToPinyin.Token token : tokens) {
								// 2 为拼音类型的 token
								if (2 == token.type) {
									sb.append(token.target);
								} else {
									sb.append(token.source);
								}
							}
						}
						String pinyin = sb.toString().toLowerCase(); // 设置pinyin小写
						String flag;
						if (TextUtils.isEmpty(pinyin)) {
							flag = type.getName().substring(0, 1);
						} else {
							flag = pinyin.substring(0, 1);
						}
						depts.add(type);
						firstMap.put(type.getName(), flag.toUpperCase());
					}
				}

				// Orders by letter alone; Collections.sort is stable, so entries with the same
				// letter keep the order they arrived in.
				Collections.sort(depts, new Comparator<BuWenMingTypeRusultBean.TypeRusult>() {
					@Override
					public int compare(BuWenMingTypeRusultBean.TypeRusult lhs, BuWenMingTypeRusultBean.TypeRusult rhs) {
						String lf = firstMap.get(lhs.getName());
						String rf = firstMap.get(rhs.getName());
						if (lf == null && rf == null) {
							return 0;
						}

						if (lf == null) {
							return -1;
						}

						return lf.compareTo(rf);
					}
				});
			}
		}

		/**
		 * Records each index where the letter changes in the sorted list; e.g. letters A, A, B, D,
		 * D give [0, 2, 3]. An empty list gives an empty array, which getPositionForSection() maps
		 * to position 0.
		 */
		private int[] getSectionIndices() {
			if (depts.isEmpty()) {
				return new int[0];
			}
			ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
			int len = depts.size();
			String lastFirstChar = firstMap.get(depts.get(0).getName());
			sectionIndices.add(0);
			for (int i = 1; i < len; i++) {
				String firstChar = firstMap.get(depts.get(i).getName());
				if (!TextUtils.equals(lastFirstChar, firstChar)) {
					lastFirstChar = firstChar;
					sectionIndices.add(i);
				}
			}
			int[] sections = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++) {
				sections[i] = sectionIndices.get(i);
			}
			return sections;
		}

		/**
		 * Letter of each section, read from that section's first row; the example above gives
		 * ["A", "B", "D"].
		 */
		private String[] getSectionLetters() {
			String[] letters = new String[mSectionIndices.length];
			for (int i = 0; i < mSectionIndices.length; i++) {
				letters[i] = firstMap.get(depts.get(mSectionIndices[i]).getName());
			}
			return letters;
		}

		@Override
		public int getCount() {
			return depts.size();
		}

		@Override
		public BuWenMingTypeRusultBean.TypeRusult getItem(int position) {
			return depts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are full-width TextViews 40dp high (-1 is MATCH_PARENT); a recycled view keeps its
		 * styling and only text and click listener are rebound.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				tv = new TextView(SelectBuWenMingTypeActivity.this);
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setPadding((int) (10 * getResources().getDisplayMetrics().density), 0, 0, 0);
				convertView = tv;
				convertView.setLayoutParams(new AbsListView.LayoutParams(-1, (int) (40 * getResources().getDisplayMetrics().density)));
			} else {
				tv = (TextView) convertView;
			}

			final BuWenMingTypeRusultBean.TypeRusult type = getItem(position);
			if (type != null) {
				tv.setText(type.getName());
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_TYPE_NAME, type.getName());
						intent.putExtra(EXTRA_TYPE_VALUE, type.getValue());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			} else {
				convertView.setOnClickListener(null);
			}

			return convertView;
		}

		/**
		 * Headers are 30dp gray TextViews showing the letter of the row's section, or nothing when
		 * the row has no letter.
		 */
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				textView = new TextView(SelectBuWenMingTypeActivity.this);
				textView.setBackgroundColor(getResources().getColor(R.color.gray_bg_line));
				textView.setTextColor(getResources().getColor(R.color.black));
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setPadding((int) (10 * getResources().getDisplayMetrics().density), 0, 0, 0);
				convertView = textView;
				convertView.setLayoutParams(new AbsListView.LayoutParams(-1, (int) (30 * getResources().getDisplayMetrics().density)));
			} else {
				textView = (TextView) convertView;
			}

			BuWenMingTypeRusultBean.TypeRusult type = getItem(position);
			String tab = firstMap.get(type.getName());
			textView.setText(tab == null ? "" : tab.toUpperCase());
			return convertView;
		}

		/**
		 * The letter's char code is the header id, so rows with the same letter share one sticky
		 * header; no letter maps to 0.
		 */
		@Override
		public long getHeaderId(int position) {
			BuWenMingTypeRusultBean.TypeRusult type = getItem(position);
			String tab = firstMap.get(type.getName());
			return TextUtils.isEmpty(tab) ? 0 : tab.charAt(0);
		}

		@Override
		public Object[] getSections() {
			return mSectionLetters;
		}

		/**
		 * Clamps the index into range, so an index past the last section gives the last group's
		 * first row and a negative one the first.
		 */
		@Override
		public int getPositionForSection(int sectionIndex) {
			int ret;
			if (mSectionIndices.length == 0) {
				ret = 0;
			} else {
				if (sectionIndex >= mSectionIndices.length) {
					sectionIndex = mSectionIndices.length - 1;
				} else if (sectionIndex < 0) {
					sectionIndex = 0;
				}
				ret = mSectionIndices[sectionIndex];
			}
			return ret;
		}

		/**
		 * Returns the last section whose start is not above position; with starts [0, 2, 3],
		 * position 1 gives 0 and position 5 gives 2.
		 */
		@Override
		public int getSectionForPosition(int position) {
			int ret;
			for (int i = 0; i < mSectionIndices.length; i++) {
				if (position < mSectionIndices[i]) {
					ret = i - 1;
					return ret;
				}
			}
			return mSectionIndices.length - 1;
		}
	}

}
