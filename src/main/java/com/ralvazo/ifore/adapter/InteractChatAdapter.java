/*
 * Lists comments either all together or only those whose text starts with the media prefix.
 * addComments fills two backing lists together, and mComments points at one of them. setOnlyMedia
 * therefore only swaps that reference and redraws. A Holder binds each row, rendering the comment
 * and, through recursion, its first reply into a second set of views. The InteractDelegate
 * supplies the Context for inflation and resources and handles taps on attached images.
 */
package com.ralvazo.ifore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.sohu.cyan.android.sdk.entity.Attachment;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InteractChatAdapter extends BaseAdapter {
	private InteractDelegate mDelegate;
	private List<Comment> mAllComments = new ArrayList<Comment>();
	private List<Comment> mMediaComments = new ArrayList<Comment>();
	/**
	 * After construction this always points at one of the two lists above, never a copy, so
	 * appends to them appear without reassigning it.
	 */
	private List<Comment> mComments;
	private boolean mOnlyMedia;

	public InteractChatAdapter(InteractDelegate delegate, List<Comment> comments, boolean onlyMedia) {
		mDelegate = delegate;
		mOnlyMedia = onlyMedia;
		mComments = new ArrayList<Comment>();
		setComments(comments);
		setOnlyMedia(mOnlyMedia);
	}

	// 设置评论列表
	public void setComments(List<Comment> comments) {
		mAllComments.clear();
		mMediaComments.clear();
		addComments(comments);
		// Chosen after the lists are refilled, so the current filter decides which list is shown.
		mComments = mOnlyMedia ? mMediaComments : mAllComments;
		notifyDataSetChanged();
	}

	// 添加数据
	public void addComments(List<Comment> comments) {
		// Null or empty input returns early without a redraw.
		if (comments == null || comments.isEmpty()) {
			return;
		}
		// Every comment goes into the full list. Those starting with the prefix are also added to
		// the media list, in the same relative order.
		mAllComments.addAll(comments);
		// 获取自媒体评论
		for (Comment comment : comments) {
			if (comment.content.startsWith("[自媒体]:")) {
				mMediaComments.add(comment);
			}
		}
		notifyDataSetChanged();
	}

	// 只看自媒体
	public void setOnlyMedia(boolean onlyMedia) {
		// Passing the current value does nothing.
		if (onlyMedia != mOnlyMedia) {
			mOnlyMedia = onlyMedia;
			mComments = mOnlyMedia ? mMediaComments : mAllComments;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mComments == null ? 0 : mComments.size();
	}

	@Override
	public Comment getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mDelegate.getContext(), R.layout.item_interact_chat, null);
			holder = new Holder(convertView);
		} else {
			// The Holder constructor stores itself as the view tag, so a recycled row gets its
			// Holder back here.
			holder = (Holder) convertView.getTag();
		}
		Comment comment = getItem(position);
		// false marks a top-level comment, which also loads the avatar and the first reply.
		holder.loadContent(comment, false);
		return convertView;
	}

	class Holder {
		ImageView mIvHeader;
		TextView mTvName;
		TextView mTvSendTime;
		TextView mTvContent;
		ImageView mIvImage;
		View mReplyView;
		TextView mTvRepName;
		TextView mTvRepSendTime;
		TextView mTvRepContent;
		ImageView mIvRepImage;

		public Holder(View view) {
			view.setTag(this);
			mIvHeader = (ImageView) view.findViewById(R.id.iv_interact_user_headimg);
			mTvName = (TextView) view.findViewById(R.id.tv_interact_username);
			mTvSendTime = (TextView) view.findViewById(R.id.tv_interact_sendtime);
			mTvContent = (TextView) view.findViewById(R.id.tv_interact_content);
			mIvImage = (ImageView) view.findViewById(R.id.iv_interact_img);
			mReplyView = view.findViewById(R.id.fralay_interact_reply);
			mTvRepName = (TextView) view.findViewById(R.id.tv_interact_reply_username);
			mTvRepSendTime = (TextView) view.findViewById(R.id.tv_interact_reply_sendtime);
			mTvRepContent = (TextView) view.findViewById(R.id.tv_interact_reply_content);
			mIvRepImage = (ImageView) view.findViewById(R.id.iv_interact_reply_img);
		}

		/**
		 * For a reply (isReply true) the method writes into the reply views and skips the avatar
		 * and nested replies, so the recursion goes only one level deep.
		 */
		private void loadContent(Comment comment, boolean isReply) {
			String content = comment.content;
			// 姓名
			final TextView tvName = isReply ? mTvRepName : mTvName;
			// 发送时间
			final TextView tvSendTime = isReply ? mTvRepSendTime : mTvSendTime;
			// 内容
			final TextView tvContent = isReply ? mTvRepContent : mTvContent;
			// 图片
			final ImageView ivImage = isReply ? mIvRepImage : mIvImage;
			// 处理自媒体
			if (content.startsWith("[自媒体]:")) {
				content = content.substring("[自媒体]:".length());
				if (!isReply) {
					// Only the top-level name gets the media icon. A reply's name view is left
					// unchanged in this branch.
					tvName.setCompoundDrawablesWithIntrinsicBounds(mDelegate.getContext().getResources()
							.getDrawable(R.drawable.icon_media), null, null, null);
				}
			} else {
				// Clears any icon that a recycled row may still carry.
				tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			// Hidden first so a recycled row does not keep a previous image. It is shown again
			// only when a matching attachment is found and the metadata parses.
			ivImage.setVisibility(View.GONE);
			// 处理图片
			if (content.contains("[图片]")) {
				Attachment attachment = null;
				if (comment.attachments != null && !comment.attachments.isEmpty()) {
					for (Attachment a : comment.attachments) {
						// Only the first attachment of type 1 is used. Without one, the marker
						// text is left in the content.
						if (a.type == 1) {
							attachment = a;
							break;
						}
					}
					if (attachment != null) {
						content = content.replace("[图片]", "");
						ImageLoaderUtils.load(attachment.url, ivImage, true);
						String md = comment.metadata;
						try {
							JSONObject obj = new JSONObject(md);
							// optDouble gives NaN for a missing key, and (int) NaN is 0, so
							// missing sizes fall back to WRAP_CONTENT.
							int width = (int) obj.optDouble("imageWidth");
							int height = (int) obj.optDouble("imageHeigh");
							ViewGroup.LayoutParams lp = ivImage.getLayoutParams();
							if (width > 0 && height > 0) {
								lp.width = width;
								lp.height = height;
							} else {
								lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
								lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							}
							ivImage.requestLayout();
							ivImage.setVisibility(View.VISIBLE);
							final String url = attachment.url;
							ivImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mDelegate.showImage(url);
								}
							});
						} catch (Exception e) {
							// If the metadata cannot be parsed, the image has already been
							// requested but the view stays hidden.
							e.printStackTrace();
						}
					}
				}
			}
			// 姓名
			tvName.setText(comment.passport.nickname);
			// 发送时间
			tvSendTime.setText(CommonUtils.transformTime(comment.create_time));
			// 内容
			tvContent.setText(UIKit.handleEmojiText(content));
			if (!isReply) {
				// 头像
				ImageLoaderUtils.loadAvatar(comment.passport.img_url, mIvHeader, R.drawable.gongneng_yidenglu);
				// Only the first reply is shown, and the reply list is expected to be non-null.
				if (comment.comments.isEmpty()) {
					mReplyView.setVisibility(View.GONE);
				} else {
					Comment reply = comment.comments.get(0);
					mReplyView.setVisibility(View.VISIBLE);
					loadContent(reply, true);
				}
			}
		}

	}

	/**
	 * Supplies the Context used for inflation and resources, and opens an attached image when it
	 * is tapped.
	 */
	public interface InteractDelegate {
		void showImage(String url);

		Context getContext();
	}

}
