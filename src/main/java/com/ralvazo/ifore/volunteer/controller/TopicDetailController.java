/*
 * Shows a forum topic with its replies in a pull-to-refresh list, lets the user add a reply, and
 * lets the topic's author mark a reply as best. Loading happens in two stages: the constructor
 * requests the topic detail, and when it arrives setDetail builds the header and requests reply
 * page 1. Later pages come from pull-up. Each request type is limited to one in flight through
 * detailRequest and curReuest, which handleMessage clears when the matching request finishes.
 * Responses arrive as messages and are applied to replyList, which the adapter reads directly.
 */
package com.ralvazo.ifore.volunteer.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.utils.RalvazoBBSUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.volunteer.VolunteerKit;
import com.ralvazo.ifore.volunteer.activity.ReplyBBBActivity;
import com.ralvazo.ifore.volunteer.bean.BBBReply;
import com.ralvazo.ifore.volunteer.bean.TopicDetail;
import com.ralvazo.ifore.volunteer.bean.root.AddMessageResponse;
import com.ralvazo.ifore.volunteer.net.AddReplyRequest;
import com.ralvazo.ifore.volunteer.net.BestRelpyRequest;
import com.ralvazo.ifore.volunteer.net.ReplyListRequest;
import com.ralvazo.ifore.volunteer.net.TopicDetailRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public class TopicDetailController extends BasicController implements
		PullToRefreshBase.OnRefreshListener2 {
	@LayoutRelevance(layoutID = R.id.ptr_reply)
	PullToRefreshListView mPtr;
	@LayoutRelevance(layoutID = R.id.btn_reply, click = true)
	Button mBtnReply;

	TopicDetail mDetail;
	HeaderHolder headerHolder;

	/**
	 * Replaced in updateContent once the detail shows whether set-best buttons apply.
	 */
	private RelayAdapter mAdatper;
	/**
	 * Shared backing list of RelayAdapter; every change must be followed by a notify call on the
	 * adapter.
	 */
	List<BBBReply> replyList = new ArrayList<BBBReply>();

	private TopicDetailRequest detailRequest;
	private ReplyListRequest curReuest;
	/**
	 * Next reply page to request, starting at 1.
	 */
	private int pageNo = 1;
	String topicId;

	public TopicDetailController(BaseActivity activity, String topicId) {
		super(activity);
		this.topicId = topicId;
		// A placeholder adapter without set-best buttons, so the list has an adapter before the
		// detail loads.
		mAdatper = new RelayAdapter(false);
		mPtr.setAdapter(mAdatper);
		requestDetail();
	}

	private void requestDetail() {
		// Skips while a detail request is still in flight; the field is cleared on REQUEST_FINISH.
		if (detailRequest != null) {
			return;
		}
		detailRequest = new TopicDetailRequest(topicId);
		// Progress is shown only when sendRequest returns true.
		if (mActivity.sendRequest(detailRequest))
			mActivity.getSkin().showProgress("正在加载...");
	}

	private void requestReplyList(int pageNo) {
		if (curReuest != null) {
			return;
		}
		// Requests 15 replies per page.
		curReuest = new ReplyListRequest(topicId, pageNo, 15);
		mActivity.sendRequest(curReuest);
	}

	private void setDetail(TopicDetail detail) {
		mDetail = detail;
		updateContent();
		requestReplyList(1);
	}

	public void updateContent() {
		if (mDetail != null) {
			// The header, adapter and refresh listener are set up once, on the first detail.
			// Set-best buttons are enabled only if the current user started the topic and it has
			// no best reply yet.
			if (headerHolder == null) {
				headerHolder = new HeaderHolder(View.inflate(mActivity,
						R.layout.layout_vol_bbb_detail_header, null));
				mAdatper = new RelayAdapter(mDetail.getInitUserId() == RalvazoBBSUtils.getRalvazoUID()
						&& null == mDetail.getReply());
				mPtr.setAdapter(mAdatper);
				mPtr.getRefreshableView().addHeaderView(headerHolder.rootView);
				mPtr.setOnRefreshListener(this);
			}
			headerHolder.updateContent(mDetail);
		}
	}

	/**
	 * Applies a page of replies. Page 1 clears the list and resets the counter; any other page is
	 * accepted only if it is the expected next page, so late or repeated responses are dropped. A
	 * non-empty page advances the counter: after page 1 with replies, pageNo is 2 and a pull-up
	 * asks for page 2. An empty page leaves the counter alone, so the next pull-up asks for the
	 * same page again. Replies already in the list, by equals, are not added twice.
	 */
	public void updateReplys(int pageNo, List<BBBReply> replies) {
		if (pageNo == 1) {
			replyList.clear();
			this.pageNo = pageNo;
		} else if (this.pageNo != pageNo) {
			return;
		}
		if (replies != null && !replies.isEmpty()) {
			this.pageNo++;
		}
		if (replies != null) {
			for (BBBReply r : replies) {
				if (!replyList.contains(r))
					replyList.add(r);
			}
		}
		mAdatper.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (R.id.btn_reply == id) {
			clickReply();
		}
	}

	private void clickReply() {
		// Request code 0x1000 is matched in onActivityResult to send the typed reply.
		if (mDetail != null)
			ReplyBBBActivity.startMe(mActivity, 0x1000);
	}

	private void requestReply(String content) {
		AddReplyRequest request = new AddReplyRequest(topicId, content);
		if (mActivity.sendRequest(request))
			showProgress("正在回复...");
	}

	private void requestSetBest(long replyId) {
		BestRelpyRequest relpyRequest = new BestRelpyRequest(replyId, topicId);
		if (mActivity.sendRequest(relpyRequest))
			showProgress("正在设置...");
	}

	/**
	 * Moves the chosen reply out of the list into the detail's best slot, redraws the header,
	 * hides all set-best buttons, and sets RESULT_OK with the topic id and a hasbest flag for the
	 * caller.
	 */
	private void onSetBest(long replyId) {
		BBBReply best = null;
		Iterator<BBBReply> it = replyList.iterator();
		while (it.hasNext()) {
			best = it.next();
			if (replyId == best.getReplyId()) {
				it.remove();
				break;
			}
		}
		mDetail.setReply(best);
		headerHolder.updateContent(mDetail);
		mAdatper.setShowSetBest(false);
		
		Intent i = new Intent();
		i.putExtra("topicid", topicId);
		i.putExtra("hasbest", true);
		mActivity.setResult(Activity.RESULT_OK, i);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (0x1000 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				requestReply(data.getStringExtra("content"));
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1831:
			setDetail((TopicDetail) msg.obj);
			break;
		case 1832:
			updateReplys(msg.arg1, (List<BBBReply>) msg.obj);
			break;
		case 1833:
			AddMessageResponse res = (AddMessageResponse) msg.obj;
			// On state 1, a local copy of the reply with the current user's name, id and time is
			// inserted at the top without reloading; any other state shows the review notice.
			if (1 == res.getState()) {
				replyList.add(0,new BBBReply(res.getContent(), VolunteerKit.getTrueName(),
						RalvazoBBSUtils.getRalvazoUID(), System.currentTimeMillis(), null));
				mAdatper.notifyDataSetInvalidated();
			} else {
				showMessage("内容包含关键词，请等待审核。");
			}
			break;
		case 1834:
			onSetBest((Long) msg.obj);
			break;
		case MessageWhats.REQUEST_FINISH:
			// Matched by identity, so each field is cleared only for its own request, which
			// re-enables requestReplyList or requestDetail; finishing the reply-list request also
			// ends the pull animation.
			if (curReuest == msg.obj) {
				curReuest = null;
				mPtr.onRefreshComplete();
			} else if (detailRequest == msg.obj) {
				detailRequest = null;
			}
			break;
		}
	}

	/**
	 * Adapter over replyList; showSetBest decides whether rows may show the set-best button.
	 */
	class RelayAdapter extends BaseAdapter {

		boolean showSetBest;
		public RelayAdapter(boolean showSetBest) {
			this.showSetBest = showSetBest;
		}

		public void setShowSetBest(boolean showSetBest) {
			this.showSetBest = showSetBest;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return replyList == null ? 0 : replyList.size();
		}

		@Override
		public BBBReply getItem(int position) {
			return replyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelayHolder holder;
			// Rows are recycled through the view tag, so every bind below must set all row state,
			// including visibility and the click listener.
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.layout_item_bbb_reply, null);
				holder = new RelayHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (RelayHolder) convertView.getTag();
			}
			holder.setCanSetBest(showSetBest);
			holder.updateContent(getItem(position), false);
			return convertView;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (mDetail == null) {
			mPtr.onRefreshComplete();
			requestDetail();
		} else if (curReuest == null) {
			requestReplyList(1);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (mDetail == null) {
			mPtr.onRefreshComplete();
		} else if (curReuest == null) {
			// Asks for the next page as counted by updateReplys.
			requestReplyList(pageNo);
		}
	}

	/**
	 * Header view that binds the topic fields; the best reply is drawn with the inherited reply
	 * fields inside the same header.
	 */
	class HeaderHolder extends RelayHolder {
		@LayoutRelevance(layoutID = R.id.tv_category_name)
		TextView tvCName;
		@LayoutRelevance(layoutID = R.id.tv_asker)
		TextView tvAsker;
		@LayoutRelevance(layoutID = R.id.tv_ask_time)
		TextView tvAskTime;
		@LayoutRelevance(layoutID = R.id.tv_qustion_title)
		TextView tvQustionTitle;
		@LayoutRelevance(layoutID = R.id.tv_qustion_content)
		TextView tvQustionContent;
		@LayoutRelevance(layoutID = R.id.lilay_best)
		View bestReply;
		
		public HeaderHolder(View rootView) {
			super(rootView);
		}

		public void updateContent(TopicDetail topic) {
			if (topic != null) {
				tvCName.setText(topic.getCategoryName());
				tvAsker.setText(topic.getInitUserName());
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(topic.getInitDate());
				tvAskTime.setText(format.format(calendar.getTime()));
				tvQustionTitle.setText(topic.getTitle());
				tvQustionContent.setText(topic.getContent());
				BBBReply best = topic.getReply();
				// The best-reply block is hidden when the topic has none.
				if (best == null) {
					bestReply.setVisibility(View.GONE);
				} else {
					bestReply.setVisibility(View.VISIBLE);
					// Passes true so the best flag is shown on it.
					updateContent(best, true);
				}
			}
		}
	}

	class RelayHolder {
		protected View rootView;
		@LayoutRelevance(layoutID = R.id.iv_avatar)
		ImageView ivAvatar;
		@LayoutRelevance(layoutID = R.id.tv_replyer)
		TextView tvReplyer;
		@LayoutRelevance(layoutID = R.id.tv_time)
		TextView tvTime;
		@LayoutRelevance(layoutID = R.id.tv_content)
		TextView tvContent;
		@LayoutRelevance(layoutID = R.id.tv_best_flag)
		View bestFlag;
		@LayoutRelevance(layoutID = R.id.btn_set_best)
		Button btnSetBest;
		boolean canSetBest;
		
		/**
		 * Binds views by reflection: each field returned by getJsonFields for the runtime class is
		 * set to the view whose id is in its LayoutRelevance annotation. Access failures are only
		 * printed, which leaves that field null.
		 */
		public RelayHolder(View rootView) {
			this.rootView = rootView;
			List<Field> fields = getJsonFields(getClass());
			for (Field field : fields) {
				LayoutRelevance layoutRelevance = field
						.getAnnotation(LayoutRelevance.class);
				int layoutId = layoutRelevance.layoutID();
				View view = rootView.findViewById(layoutId);
				try {
					field.set(this, view);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		
		public void setCanSetBest(boolean canSetBest) {
			this.canSetBest = canSetBest;
		}
		
		public void updateContent(final BBBReply reply, boolean isBest) {
			ImageLoaderUtils.loadAvatar(reply.getImages(), ivAvatar,
					R.drawable.icon_volunteer_default_avatar);
			tvReplyer.setText(reply.getInitUserName());
			tvContent.setText(reply.getContent());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(reply.getInitDate());
			tvTime.setText(format.format(calendar.getTime()));
			bestFlag.setVisibility(isBest ? View.VISIBLE : View.GONE);
			
			// Even where setting a best reply is allowed, the button is hidden on the current
			// user's own replies.
			if(canSetBest){
				btnSetBest.setVisibility(reply.getInitUserId() == RalvazoBBSUtils.getRalvazoUID() ? View.GONE : View.VISIBLE);
			}else {
				btnSetBest.setVisibility(View.GONE);
			}
			// Set on every bind, because a recycled row would otherwise keep a listener for an
			// earlier reply.
			btnSetBest.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					requestSetBest(reply.getReplyId());
				}
			});
		}
	}
}
