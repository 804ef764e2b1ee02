/*
 * Lets the user search news by keyword and keeps a persisted set of past keywords as a tappable
 * list. A search can start from the keyboard's search action, the search button, a history row, or
 * a keyword passed in the start intent. search() records the word, resets paging to page 1 and
 * sends a request whose reply reaches handleMessage(), which feeds refresh(). Pulling down reloads
 * page 1 and pulling up asks for the next page of the last keyword; because refresh() clears the
 * list only while mPageNo is 1, later pages are appended. mNewsList is shared with FavAdapter, so
 * edits to it appear after notifyDataSetChanged().
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.FavAdapter;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.net.cms.getnewslist.SearchNewsListRequest;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;
import com.ralvazo.ifore.utils.UIKit;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 新闻搜索界面
 **/
public class SearchNewsActivity extends BaseActivity implements OnClickListener, OnRefreshListener2<ListView>,
		OnScrollListener {
	/**
	 * Intent extra key holding a keyword that is searched for automatically on a fresh start.
	 */
	static final String EXTRA_KEY_WORD = "keyword";
	/**
	 * Past keywords, loaded in initView() and written back after each change; being a Set,
	 * repeating a keyword adds no second row.
	 */
	private Set<String> mSearchHistory;
	private HistoryAdapter mHistoryAdapter;

	private EditText mEtSearchWords;
	private ListView mLvHistory;
	private PullToRefreshListView mListView;

	/**
	 * Shared with mNewsAdapter, so refresh() edits it in place rather than replacing it.
	 */
	private List<NewsInfo> mNewsList = new ArrayList<NewsInfo>();
	private FavAdapter mNewsAdapter;
	/**
	 * Last keyword actually sent; search() uses it to skip repeats, and both pull handlers do
	 * nothing while it is empty.
	 */
	private String mkeyWord;
	/**
	 * Page of the last request; refresh() reads it to decide between replacing and appending
	 * results.
	 */
	private int mPageNo = 1;

	public static void startMe(Context context, String keyword) {
		Intent intent = new Intent(context, SearchNewsActivity.class);
		intent.putExtra(EXTRA_KEY_WORD, keyword);
		context.startActivity(intent);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_search_news;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Only a fresh start applies the intent keyword, so a restored instance does not search
		// again; the search is posted twice so it runs on a later pass of the main looper, not
		// inside this call.
		if (savedInstanceState == null) {
			String keyword = getIntent().getStringExtra(EXTRA_KEY_WORD);
			if (!TextUtils.isEmpty(keyword)) {
				mEtSearchWords.setText(keyword);
				mEtSearchWords.post(new Runnable() {
					@Override
					public void run() {
						mEtSearchWords.post(new Runnable() {
							@Override
							public void run() {
								search(mEtSearchWords.getText().toString().trim());
							}
						});
					}
				});
			}
		}
	}

	@Override
	protected void initView() {
		TextView tv = (TextView) findViewById(R.id.title_bar_center_tv);
		tv.setText(getString(R.string.txt_search));

		View back = findViewById(R.id.title_bar_left_img);
		back.setOnClickListener(this);

		mEtSearchWords = (EditText) findViewById(R.id.et_seach_words);

		mListView = (PullToRefreshListView) findViewById(R.id.search_refreshlistview);
		mLvHistory = (ListView) findViewById(R.id.list_search_history);
		View btn = findViewById(R.id.btn_search);
		btn.setOnClickListener(this);

		mSearchHistory = SharedPreferenceUtil.getSearchHistory();
		// A footer built from the history row layout clears the set and the stored copy, then
		// refreshHistory() hides the emptied list.
		View footer = View.inflate(this, R.layout.item_searchhistorylist, null);
		TextView tv_footer = (TextView) footer.findViewById(R.id.searchhistorylist_tv);
		tv_footer.setGravity(Gravity.CENTER);
		tv_footer.setText(getString(R.string.txt_clear_search_history));
		mLvHistory.addFooterView(footer);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchHistory.clear();
				SharedPreferenceUtil.saveSearchHistory(null);
				refreshHistory();
			}
		});

		mHistoryAdapter = new HistoryAdapter();
		mLvHistory.setAdapter(mHistoryAdapter);

		mNewsAdapter = new FavAdapter(this, mNewsList, false);
		mListView.setAdapter(mNewsAdapter);
		// Results stay hidden until refresh() has at least one item to show.
		mListView.setVisibility(View.GONE);
		mListView.setOnRefreshListener(this);
		// Scroll events on the inner ListView reach onScrollStateChanged(), which hides the
		// keyboard.
		mListView.getRefreshableView().setOnScrollListener(this);

		refreshHistory();

		mEtSearchWords.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the box, or leaving only spaces, hides the results; mNewsList keeps its
				// items and the history list is left as it is.
				if (TextUtils.isEmpty(mEtSearchWords.getText().toString().trim())) {
					mListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});

		mEtSearchWords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(mEtSearchWords.getText().toString().trim());
				}
				// Returning false leaves the editor action unconsumed after the search has been
				// started.
				return false;
			}
		});
	}

	@Override
	protected void loadLocalData() {
	}

	/**
	 * Hides the history list when the set is empty and reloads the adapter from the set every
	 * time, so call it after each change to mSearchHistory.
	 */
	private void refreshHistory() {
		if (mSearchHistory.isEmpty()) {
			mLvHistory.setVisibility(View.GONE);
		} else {
			mLvHistory.setVisibility(View.VISIBLE);
		}
		mHistoryAdapter.setData(mSearchHistory);
	}

	/**
	 * Starts a fresh page-1 search and records the word in history first; mkeyWord and mPageNo are
	 * set before sending because refresh() and the pull handlers read them when replies arrive.
	 */
	private void search(String word) {
		if (TextUtils.isEmpty(word)) {
			return;
		}
		// 关键词相同就不再搜索了
		if (TextUtils.equals(mkeyWord, word) && !mNewsList.isEmpty()) {
			return;
		}

		UIKit.hideSoftInputFromWindow(this);

		mPageNo = 1;
		mkeyWord = word;
		mSearchHistory.add(word);
		SharedPreferenceUtil.saveSearchHistory(mSearchHistory);
		refreshHistory();

		SearchNewsListRequest searchRequest = new SearchNewsListRequest();
		searchRequest.setWords(word);
		searchRequest.setPageNo(1);
		// The reply goes to mHandler and is processed in handleMessage().
		sendRequest(searchRequest, mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_img:
			finish();
			break;
		case R.id.btn_search:
			search(mEtSearchWords.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	/**
	 * One code carries the list of result beans for refresh(), REQUEST_FINISH ends the
	 * pull-to-refresh animation, and another code shows the search failure message.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 3:
			List<CategoryNewsListResultBean> result = (List<CategoryNewsListResultBean>) msg.obj;
			refresh(result);
			break;
		case MessageWhats.REQUEST_FINISH:
			mListView.onRefreshComplete();
			break;
		case 61443:
			showMessage(getString(R.string.txt_search_fail));
			break;
		default:
			break;
		}
	}

	/**
	 * Flattens the news of every result bean into one list. On page 1 old items are cleared first,
	 * so an empty reply leaves the list empty and hidden; on later pages an empty reply only shows
	 * a no-more message and keeps what is loaded. E.g. page 2 returning two beans with 5 and 3
	 * news appends 8 items.
	 */
	private void refresh(List<CategoryNewsListResultBean> newsList) {
		if (mPageNo == 1) {
			mNewsList.clear();
		}

		List<NewsInfo> list = new ArrayList<NewsInfo>();
		for (CategoryNewsListResultBean bean : newsList) {
			list.addAll(bean.getNewslist());
		}

		if (list.isEmpty()) {
			if (mPageNo == 1) {
				showMessage(getString(R.string.txt_search_none));
			} else {
				showMessage(getString(R.string.txt_search_not_more));
			}
		} else {
			mNewsList.addAll(list);
		}

		if (mNewsList.isEmpty()) {
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mNewsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上次搜索过才刷新
		if (!TextUtils.isEmpty(mkeyWord)) {
			// Resetting to 1 makes refresh() replace the list instead of appending.
			mPageNo = 1;
			SearchNewsListRequest searchRequest = new SearchNewsListRequest();
			searchRequest.setWords(mkeyWord);
			searchRequest.setPageNo(mPageNo);
			sendRequest(searchRequest);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!TextUtils.isEmpty(mkeyWord)) {
			// Incremented before sending, so refresh() sees the new page and appends; e.g. after
			// page 1 the first pull up asks for page 2.
			mPageNo++;
			SearchNewsListRequest searchRequest = new SearchNewsListRequest();
			searchRequest.setWords(mkeyWord);
			searchRequest.setPageNo(mPageNo);
			sendRequest(searchRequest);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any drag or fling hides the soft keyboard.
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
			UIKit.hideSoftInputFromWindow(this);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Lists the history keywords; setData() copies the set into a list in the set's iteration
	 * order because rows are looked up by position.
	 */
	class HistoryAdapter extends BaseAdapter {
		private List<String> mNames = new ArrayList<String>();

		public HistoryAdapter() {
		}

		public void setData(Set<String> history) {
			mNames.clear();
			if (history != null) {
				Iterator<String> iter = history.iterator();
				while (iter.hasNext()) {
					mNames.add(iter.next());
				}
			}
			notifyDataSetChanged();
		}

		public int getCount() {
			return mNames.size();
		}

		public String getItem(int position) {
			// Out-of-range positions give null instead of throwing.
			return position < mNames.size() ? mNames.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows reuse convertView, and the click listener is replaced on every bind so a recycled
		 * row searches its current keyword. A tap fills the box, puts the cursor at the end, hides
		 * the keyboard and calls search(), which also saves the history again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(SearchNewsActivity.this, R.layout.item_searchhistorylist, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.searchhistorylist_tv);
			final String name = getItem(position);
			tv.setText(name);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mEtSearchWords.setText(name);
					mEtSearchWords.setSelection(name.length());
					hideSoftInput();
					search(name);
				}
			});
			return convertView;
		}
	}

}
