/*
 * Lays out a comment thread for an ExpandableListView. Each group is either a section label or a
 * top-level comment, and a comment group's children are its replies followed by one action row.
 * getHotCount finds the label whose content is "最新评论" and derives how many hot comments come
 * before it. getGroupView, getChildrenCount and getChildView all branch on that count to pick
 * header layouts and to give label groups no children. Reply taps go to the owner's Handler as
 * message 157, while like taps update the row at once and send a DING action through CyanSdk.
 */
package com.ralvazo.ifore.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.LogUtil;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.custom.CommonUtils;
import com.ralvazo.ifore.custom.ImageLoaderUtils;
import com.ralvazo.ifore.custom.LoadingDialog;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;

import java.util.List;

/**
 *
 * @description 用于显示评论内容   group   children
 */
public class PingLunListAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {
	
	private List<Comment> groups;  /**评论内容  list*/
	/**
	 * children.get(i) holds the replies of groups.get(i); entries for label groups are never read,
	 * because getChildrenCount gives those groups no children.
	 */
	private List<List<Comment>> children;/**回复的评论*/
	private Context context;
	/**
	 * Static, so the last DING count returned by the server is shared by every adapter instance.
	 */
	private static int dingcai_shu;
	private LoadingDialog loadingdialog,toastdialog;
	private long topiId;
	private Handler mHandler;
	private CyanSdk mCyanSdk;
	
	
	public PingLunListAdapter(Context context, List<Comment> mgroups,
			List<List<Comment>> mchildren, Handler mhadler, long topicid, CyanSdk cyanSdk) {
		this.context = context;
		this.groups = mgroups;
		this.children = mchildren;
		this.mHandler = mhadler;
		this.topiId = topicid;
		this.mCyanSdk = cyanSdk;
		toastdialog = LoadingDialog.getInstance(this.context, null);
		
	}
	
	/**
	 * Worked example: for groups [hot label, A, B, "最新评论", C] the loop stops at i = 3 and the
	 * method returns 2, the number of hot comments. The hot label sits at 0, hot comments at 1..2,
	 * and the new label at hotCnt + 1 = 3.
	 */
	private int getHotCount(){
		int hotCnt = 0;
		for(int i=0; i<groups.size(); i++){
			if(groups.get(i).content.equals("最新评论")){
				hotCnt = i;
				break;
			}
		}
		
		// A label at index 0, or no label at all, both leave 0, meaning there is no hot section;
		// otherwise the label's own slot is subtracted.
		if(hotCnt == 0){
			hotCnt = 0;
		} else {
			hotCnt--;			
		}
		return hotCnt;
	}
	
	@Override
	public Comment getChild(int groupPosition, int childPosition) {
		Comment child = null;
		// Returns null instead of throwing when the lookup fails, such as an index out of range.
		try{
			child = children.get(groupPosition).get(childPosition);
		}catch (Exception e){
		}
		return child;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	private ChildViewHolder Childholder;
	
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
	
		// Childholder and c are instance fields overwritten on every call, so they only describe
		// the row currently being built; each call inflates a fresh view.
		Childholder = new ChildViewHolder();
		LinearLayout childName = null;
		c = null;
		
		// The last child is always the action row, because getChildrenCount adds one slot to the
		// reply count.
		if(isLastChild){	
			c = (Comment) getGroup(groupPosition);
			childName = getFooterView();
			Childholder.child_huifu = (TextView) childName.findViewById(R.id.pinglun_l_reply);
			Childholder.child_huifu.setText(c.content);
			Childholder.huifull = (LinearLayout) childName.findViewById(R.id.pinglun_huifu_ll);
			// The tag carries "group#child", split back apart in the listener: "4#2" gives group
			// 4, child 2.
			Childholder.huifull.setTag(groupPosition + "#" + childPosition);    //tag
			
			Childholder.huifull.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] temp = v.getTag().toString().split("#");
					int cpp = Integer.parseInt(temp[0]);
					int ccp = Integer.parseInt(temp[1]);
					
					Comment t = getGroup(cpp);
					
					Message message  = new Message();
					Bundle bundle = new Bundle();
					// The reply target is always the top-level comment of the group, not a reply
					// row.
					long reply_id = t.comment_id;
					LogUtil.log.d("PingLunListAdapter", "comment_id"+reply_id);
					
					bundle.putInt("childPosition", ccp);
					bundle.putInt("groupPosition", cpp);
					bundle.putLong("reply_id", reply_id);
					
					bundle.putString("type", "huifu");
					// The owning handler must match what 157 together with type "huifu" to open a
					// reply for reply_id.
					message.what = 157;
					message.setData(bundle);
					mHandler.sendMessage(message);
					
				}
			});
			
			
			Childholder.diangcai_tv = (TextView) childName.findViewById(R.id.pinglun_dianzan_dianzan_tv);
			Childholder.diangcai_tv.setText(String.valueOf(c.support_count));
			
			Childholder.diangcai = (LinearLayout) childName.findViewById(R.id.pinglun_dianzan_ll);
			Childholder.diangcai_image = (ImageView) childName.findViewById(R.id.pinglun_dianzan_img);
			Childholder.diangcai.setTag(groupPosition);   
			Childholder.diangcai.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The tag set above holds the group position, so the comment is looked up
					// fresh on each tap.
					int clickPosition = Integer.parseInt(String.valueOf(v.getTag()));
					Comment t = getGroup(clickPosition);
					long comment_id = t.comment_id;
					int cnt = t.support_count;
					// The count is raised in the Comment object before the request runs, so this
					// row and any later redraw show the new number at once.
					cnt++;
					t.support_count = cnt;

					
					commentAction(topiId, comment_id, mHandler, mCyanSdk, context);
	
					
					ImageView image = (ImageView) v.findViewById(R.id.pinglun_dianzan_img);
					image.setImageResource(R.drawable.pinglun_zan_l);
					
					TextView tv = (TextView) v.findViewById(R.id.pinglun_dianzan_dianzan_tv);
					tv.setText(String.valueOf(cnt));
					
					// Disabling blocks a second tap on this view instance.
					v.setEnabled(false);
				}
			});
			
			Childholder.footer_line = childName.findViewById(R.id.pinglun_divider);
			
			// Hides the divider under the last hot comment's action row. For example, with hotCnt
			// 2, group 2 is the last hot comment and group 3 is the new label.
			int hotCnt = getHotCount();
			if(hotCnt > 0 && groupPosition == hotCnt){
				Childholder.footer_line.setVisibility(View.GONE);
			} else {
				Childholder.footer_line.setVisibility(View.VISIBLE);		
			}
			
		}else{
			 // Replies are shown in reverse. With 3 replies the count is 4, so child positions 0,
			 // 1, 2 map to reply indexes 2, 1, 0.
			 c = (Comment) getChild(groupPosition,getChildrenCount(groupPosition)-childPosition-2);
			 childName = getCommentView();
			 
			 Childholder.top_border = childName.findViewById(R.id.pinglun_l_sub_top_border);
			 // Only the first reply row draws the top border.
			 if(childPosition==0){
				 Childholder.top_border.setVisibility(View.VISIBLE);
			 }else{
				 Childholder.top_border.setVisibility(View.GONE);
			 }
			 
			 Childholder.child_content = (TextView) childName.findViewById(R.id.pinglun_l_sub_comment);
			 Childholder.child_content.setText(c.content);

			 Childholder.child_nickname = (TextView) childName.findViewById(R.id.pinglun_l_sub_nickname_tv);
			 Childholder.child_nickname.setText(c.passport.nickname);

			 Childholder.child_time = (TextView) childName.findViewById(R.id.pinglun_l_sub_time_tv);
			 // Floor numbers follow display order, so floor 1 shows the reply at the end of the
			 // list.
			 Childholder.child_time.setText(String.valueOf(childPosition+1)+"楼");
		}	
		
		return childName;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int hotCnt = getHotCount();
		// Group 0 and, when hot comments exist, group hotCnt + 1 are section labels and have no
		// children. Any other group has its replies plus the action row: 3 replies give 4
		// children.
		if(groupPosition == 0 || (hotCnt > 0 && groupPosition == (hotCnt + 1))){
			return 0;
		}else{
			return children.get(groupPosition).size() + 1;
		}
	}
	
	 private GroupViewHolder holder;

	@Override
	public Comment getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	private Comment c;
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		 holder = new GroupViewHolder();
		 LinearLayout commentView = null;
		 Comment c = getGroup(groupPosition);
		 int hotCnt = getHotCount();
		 
		 // Three layouts: the hot label at 0, the new label at 0 or at hotCnt + 1, and the comment
		 // header for everything else.
		 if(hotCnt > 0 && groupPosition == 0){
			 commentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.hot_cmt_header, null);
			 holder.group_content = (TextView) commentView.findViewById(R.id.hot_pinglun_l_group);
			 holder.group_content.setText(c.content);
		 
		 }else if((hotCnt == 0 && groupPosition == 0) || (hotCnt > 0 && groupPosition == (hotCnt + 1))){
			 commentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.new_cmt_header, null);
			 holder.group_content2 = (TextView) commentView.findViewById(R.id.new_pinglun_l_group);
			 holder.group_content2.setText(c.content);
		 }else{
			 commentView = getHeaderView();
			 holder.foot_nicname = (TextView) commentView.findViewById(R.id.pinglun_l_nickname);
			 holder.foot_nicname.setText(c.passport.nickname);
			 
			 holder.foot_time = (TextView) commentView.findViewById(R.id.pinglun_l_time);
			 holder.foot_time.setText(CommonUtils.transformDate(c.create_time));
			 
			 holder.mHeadImage_iv = (ImageView) commentView.findViewById(R.id.punlun_headImage_iv);
			 String url= c.passport.img_url;
				ImageLoaderUtils.loadAvatar(url, holder.mHeadImage_iv,R.drawable.gongneng_yidenglu);
			 // Comment groups are expanded as soon as they are drawn, so replies and the action
			 // row always show. This cast needs the parent to be an ExpandableListView.
			 if (!isExpanded) { 
				 ((ExpandableListView) parent).expandGroup(groupPosition);
				
			 }
			 
		 }
	
	 return commentView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private LinearLayout getHeaderView(){
		return  (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cmt_header_view, null);
	}

	private LinearLayout getCommentView(){
		return  (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sub_cmt_view, null);
	}
	
	private LinearLayout getFooterView(){
		return  (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cmt_footer_view, null);
	}

	public static class GroupViewHolder{
		public TextView group_content;
		//只有最热评论和最新评论的TextView
		public TextView group_content2;
		
		//二级单个评论内容   头部View  TextView
		public TextView foot_nicname,foot_time;
		
		
		public ImageView mHeadImage_iv;     //头像
	}

	public static class ChildViewHolder{
		
		//子评论的昵称、楼层、评论内容
		public TextView child_nickname,child_time,child_content;
	
		public LinearLayout huifull;//回复的LinearLayout
		public TextView diangcai_tv;//顶的TextView
		public TextView child_huifu;//回复的TextView
		public LinearLayout diangcai;//顶的LinearLayout
		public ImageView diangcai_image;//顶的ImageView
		public View footer_line; //调整单独评论时的横线
		public View top_border;  //子评论的边框
		
		
		
	}
	
	/**
	 * Sends a DING for one comment under topicId. The row was already updated locally by the
	 * caller, and the response only touches dingcai_shu or shows a toast.
	 */
	public void commentAction(long topicId, long commentId, final Handler mhandler,
			CyanSdk cyanSdk, final Context context) {	
		
		cyanSdk.commentAction(topicId, commentId, CyanSdk.CommentActionType.DING,
				new CyanRequestListener<CommentActionResp>() {

					@Override
					public void onRequestSucceeded(
							CommentActionResp result) {
						dingcai_shu = result.count;		
					}

					@Override
					public void onRequestFailed(CyanException arg0) {
						// A failed request shows a toast; the locally raised count on the row is
						// left as it is.
						toastdialog.show("顶提交失败", "showText");
					}
				});
	}

}
