/*
 * Runs a pull-to-refresh list of topics that can be filtered to all, mine, or my replies, loads
 * them 15 per page, and opens a screen for asking a new topic. curRequest holds the one list
 * request whose finish is awaited. Pull gestures are ignored while it is set, and a REQUEST_FINISH
 * for any other request does not stop the refresh spinner. Results reach handleMessage and are
 * dropped when their search type no longer matches the adapter. Returning from the detail screen
 * updates one row's best-reply flag; returning from the ask screen reloads all topics from page 1.
 */
package com.ralvazo.ifore.volunteer.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.volunteer.VolunteerKit;
import com.ralvazo.ifore.volunteer.activity.TopicDetailActivity;
import com.ralvazo.ifore.volunteer.activity.VolunteerBBBAskActivity;
import com.ralvazo.ifore.volunteer.bean.TopicListItem;
import com.ralvazo.ifore.volunteer.net.TopicListRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public class BBBController extends BasicController implements PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * onActivityResult tells these request codes apart: detail results update one row, and add
	 * results reload the list.
	 */
	static final int REQUEST_CODE_DETAIL = 0x1001;
	static final int REQUEST_CODE_ADD = 0x1002;
	@LayoutRelevance(layoutID=R.id.lv_bbb)
	PullToRefreshListView prlView;
	
	@LayoutRelevance(layoutID=R.id.btn_ask , click=true)
	Button mBtnAsk;
	
	TopicAdapter mAdapter;
	
	/**
	 * Set by requestList and cleared on its REQUEST_FINISH, on a filter change, or after a new
	 * topic is posted. A non-null value means a list load is pending.
	 */
	TopicListRequest curRequest;
	
	/**
	 * Each value's type is the search type sent in TopicListRequest and compared with arg1 of
	 * result messages; typeName labels its entry in the filter popup.
	 */
	enum BBBTypeEnum{
		ALL(0 , "全部问题"),
		MY_ASK(1 , "我的问题"),
		MY_REPLY(2 , "我的回复");
		
		int type;
		String typeName;
		
		BBBTypeEnum(int type , String typeName) {
			this.type = type;
			this.typeName = typeName;
		}
		
		public int getSearchType(){
			return type;
		}
		
		public String getTypeName(){
			return typeName;
		}
	}
	
	class TopicAdapter extends BaseAdapter{
		List<TopicListItem> data = new ArrayList<TopicListItem>();
		BBBTypeEnum searchType;
		/**
		 * Page number the next pull-up requests.
		 */
		int pageNo;
		
		public TopicAdapter(BBBTypeEnum searchType) {
			this.searchType = searchType;
		}
		
		/**
		 * Page 1 replaces the list and later pages append. pageNo only moves past a page that
		 * returned items: page 1 with 15 items leaves pageNo at 2, and an empty page 2 keeps it at
		 * 2, so the next pull-up asks for page 2 again.
		 */
		public void addTopics(int pageNo , List<TopicListItem> items){
			if(pageNo == 1)
				data.clear();
			this.pageNo = pageNo;
			if(items != null){
				data.addAll(items);
				if(!items.isEmpty())
					this.pageNo++;
			}
			notifyDataSetChanged();
		}
		
		/**
		 * 
		 * @param topicId
		 * @param hasBest 是否有最佳回复
		 */
		public void setBest(String topicId , boolean hasBest){
			// Only the first item with a matching id is updated and redrawn.
			for(TopicListItem item : data){
				if(TextUtils.equals(item.getTopicId(), topicId)){
					item.setHasReply(hasBest);
					notifyDataSetChanged();
					break;
				}
			}
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public TopicListItem getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(mActivity, R.layout.layout_bbb_item, null);
			}
			final TopicListItem item = getItem(position);
			final TextView content = (TextView) convertView.findViewById(R.id.tv_content);
			final TextView time = (TextView) convertView.findViewById(R.id.tv_time);
			final TextView replyCount = (TextView) convertView.findViewById(R.id.tv_reply_content);
			final View best = convertView.findViewById(R.id.tv_best);
			final TextView category = (TextView) convertView.findViewById(R.id.tv_category);
			
			content.setText(item.getTitle());
			
			// The reply count and its divider line are shown or hidden together. Both are set on
			// every call because rows are reused.
			if(item.getReplyCount() > 0){
				replyCount.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.v_time_line).setVisibility(View.VISIBLE);
				replyCount.setText(String.format("已有%d条回复", item.getReplyCount()));
			}else{
				replyCount.setVisibility(View.GONE);
				convertView.findViewById(R.id.v_time_line).setVisibility(View.GONE);
			}
			
			time.setText(CommonUtils.transformDate(item.getInitDate()));
			category.setText(item.getCategoryName());
			
			best.setVisibility(item.hasReply() ? View.VISIBLE : View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The detail screen opens only if the volunteer check passes. Its result
					// returns under REQUEST_CODE_DETAIL.
					if(VolunteerKit.checkingIsVolunteer(mActivity, null)){
						TopicDetailActivity.startMe(mActivity, item.getTopicId(), REQUEST_CODE_DETAIL);
					}
				}
			});
			return convertView;
		}
	}
	
	public BBBController(BaseActivity context) {
		super(context);
		UIKit.initRefreshListView(prlView);
		prlView.setOnRefreshListener(this);
		mAdapter = new TopicAdapter(BBBTypeEnum.ALL);
		UIKit.initRefreshListView(prlView);
		prlView.setAdapter(mAdapter);
		requestList(BBBTypeEnum.ALL.getSearchType(), 1);
	}
	
	void requestList(int type , int pageNo){
		// Page size is fixed at 15. The new request replaces curRequest, so only this request's
		// finish ends the refresh.
		curRequest = new TopicListRequest(type, pageNo, 15);
		mActivity.sendRequest(curRequest);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final int id = v.getId();
		if(R.id.btn_ask == id){
			clickAsk();
		}
	}
	
	private void clickAsk(){
		mActivity.startActivityForResult(new Intent(mActivity , VolunteerBBBAskActivity.class), REQUEST_CODE_ADD);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1828:
			// arg1 is the result's search type and arg2 its page number. Results for a filter that
			// is no longer shown are discarded.
			if(msg.arg1 == mAdapter.searchType.getSearchType()){
				mAdapter.addTopics(msg.arg2, (List<TopicListItem>) msg.obj);
			}
			break;
		case MessageWhats.REQUEST_FINISH:
			// Compared by identity, so a finished request that has been replaced leaves the
			// spinner alone.
			if(msg.obj == curRequest){
				curRequest = null;
				prlView.onRefreshComplete();
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ignored while a load is pending, so page requests never overlap.
		if(curRequest == null){
			requestList(mAdapter.searchType.getSearchType() , 1);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(curRequest == null){
			requestList(mAdapter.searchType.getSearchType() , mAdapter.pageNo);
		}
	}
	
	/**
	 * Builds the filter dropdown anew on each call: an arrow image, then one entry for each
	 * BBBTypeEnum value, with a white separator before every entry except the first.
	 */
	public void showShaixuan(View v){
		final LinearLayout root = new LinearLayout(mActivity);
		root.setPadding(UIKit.getDisplaySize(5), 0, UIKit.getDisplaySize(5), 0);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		final ImageView arrow = new ImageView(mActivity);
		arrow.setImageResource(R.drawable.icon_bbb_types_arrow);
		final LinearLayout.LayoutParams aLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		aLp.gravity = Gravity.RIGHT;
		aLp.rightMargin = UIKit.getDisplaySize(15);
		root.addView(arrow, aLp);
		
		final PopupWindow pw = new PopupWindow(mActivity);
		pw.setContentView(root);
		pw.setOutsideTouchable(true);
		pw.setWidth(LayoutParams.WRAP_CONTENT);
		pw.setHeight(LayoutParams.WRAP_CONTENT);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		View line = null;
		for(final BBBTypeEnum bbbTypeEnum : BBBTypeEnum.values()){
			// Adds the separator created at the end of the previous pass, so none trails the last
			// entry. Its negative top margin equals its height, which pulls it over the entry
			// above so it takes no extra space.
			if(line != null){
				final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UIKit.getDisplaySize(84), UIKit.getDisplaySize(.5f));
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				lp.topMargin = -lp.height;
				root.addView(line , lp);
			}
			
			final TextView tv = new TextView(mActivity);
			tv.setText(bbbTypeEnum.getTypeName());
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pw.dismiss();
					// Picking the filter already shown only closes the popup. A different filter
					// gets a fresh adapter and a page-1 request. curRequest is cleared so the old
					// request's finish is ignored, and the old request's results fail the
					// search-type check.
					if(mAdapter == null || mAdapter.searchType != bbbTypeEnum){
						mAdapter = new TopicAdapter(bbbTypeEnum);
						prlView.setAdapter(mAdapter);
						curRequest = null;
						requestList(bbbTypeEnum.getSearchType(), 1);
					}
				}
			});
			tv.setBackgroundColor(0xff838383);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(15);
			root.addView(tv, new LinearLayout.LayoutParams(UIKit.getDisplaySize(90), UIKit.getDisplaySize(30)));
			
			line = new View(mActivity);
			line.setBackgroundColor(Color.WHITE);
		}
		
		// Drops the popup below the anchor, shifted up by 10 scaled units so the arrow sits closer
		// to it.
		pw.showAsDropDown(v , 0 , -UIKit.getDisplaySize(10));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_DETAIL){
			if(Activity.RESULT_OK == resultCode){
				final String topicId = data.getStringExtra("topicid");
				final boolean hasBest = data.getBooleanExtra("hasbest", false);
				if(mAdapter != null){
					mAdapter.setBest(topicId, hasBest);
				}
			}
		}else if(REQUEST_CODE_ADD == requestCode){
			if(Activity.RESULT_OK == resultCode){
				// A missing state defaults to 0 and also shows the review notice. In every case
				// the list then resets to all topics, cancels any pending load, and reloads page
				// 1.
				final int state = data.getIntExtra("state" , 0);
				if(state == 0){ //包含关键字的情况
					showMessage("内容包含关键词，请等待审核。");
				}
				mAdapter = new TopicAdapter(BBBTypeEnum.ALL);
				prlView.setAdapter(mAdapter);
				if(curRequest != null){
					curRequest.cancel();
					curRequest = null;
				}
				requestList(BBBTypeEnum.ALL.getSearchType(), 1);
			}
		}
	}

	
	
}
