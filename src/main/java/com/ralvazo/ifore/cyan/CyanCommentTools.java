package com.ralvazo.ifore.cyan;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ralvazo.ifore.activity.EditCommentActivity;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.MessageWhats;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Attachment;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachmentResp;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * The app's side of the comment service (Changyan). Results reach the handler as messages:
 * 513 a news' topic (TopicLoadResp) or the counts of a news list, 515 a loaded topic
 * (TopicLoadResp), 517 a further page (TopicCommentsResp), 516 the posted comment (Comment),
 * 518 the address of an uploaded image (String), 519 the comment account is set; failures
 * 61955 (loading), 61956 (posting), 61958 (upload), 61959 (account). The service keys comments by
 * topic id alone, so the news and channel ids and the contexts the callers pass along are not read.
 */
public class CyanCommentTools {

    static final String TAG = "CyanCommentTools";
    /** Attachment type of an image. */
    static final int ATTACHMENT_IMAGE = 1;

    private final Handler mHandler;
    private final CyanSdk mSdk;
    private final Context mContext;

    public CyanCommentTools(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mSdk = CyanSdk.getInstance(context);
    }

    /**
     * 评论编辑完成回调
     */
    public interface EditCommentCallBack {
        void onEditDone(Comment comment, String content);
    }

    /**
     * Signs the user in to the comment service, so comments carry the user's name and picture.
     */
    public void setAccountInfo(String userId, String name, String headImg) {
        try {
            mSdk.setAccountInfo(userId, name, headImg);
            mHandler.sendEmptyMessage(MessageWhats.REQUEST_CHANGYAN__ANONYMOUSE_USER_LOGINOK);
        } catch (CyanException e) {
            Logger.e(TAG, "setAccountInfo " + e.getMessage());
            mHandler.obtainMessage(MessageWhats.REQUEST_CHANGYAN__ANONYMOUSE_USER_LOGINNG, e).sendToTarget();
        }
    }

    /**
     * Goes back to the anonymous user, who reads comments but can't post.
     */
    public void getAnonymousUserInfo() {
        mSdk.logOut();
        mHandler.sendEmptyMessage(MessageWhats.REQUEST_CHANGYAN__ANONYMOUSE_USER_LOGINOK);
    }

    /**
     * Loads the topic of a news with its first page of newest comments and its hot comments.
     */
    public void loadTopic(String newsId, String url, String title, int pageSize, int hotSize) {
        mSdk.loadTopic(newsId, url, title, pageSize, hotSize,
                new ToHandler<TopicLoadResp>(MessageWhats.REQUEST_CHANGYAN_LOADTOPIC_OK,
                        MessageWhats.REQUEST_CHANGYAN_LOADTOPIC_NG));
    }

    /**
     * Loads page pageNo (page 1 came with loadTopic) of a topic's newest comments.
     */
    public void getTopicComments(long topicId, int pageSize, int pageNo) {
        mSdk.getTopicComments(topicId, pageSize, pageNo,
                new ToHandler<TopicCommentsResp>(MessageWhats.REQUEST_CHANGYAN_MORE_OK,
                        MessageWhats.REQUEST_CHANGYAN_LOADTOPIC_NG));
    }

    /**
     * Loads the topic of one news for its id and comment count.
     */
    public void getComment(String newsId) {
        mSdk.loadTopic(newsId, null, null, 0, 0,
                new ToHandler<TopicLoadResp>(MessageWhats.REQUEST_CHANGYAN_COMMENT,
                        MessageWhats.REQUEST_CHANGYAN_LOADTOPIC_NG));
    }

    /**
     * Stores the comment count of each news in it, then sends 513 once all have answered.
     */
    public void getComment(List<NewsInfo> newsList) {
        if (newsList.isEmpty()) {
            mHandler.sendEmptyMessage(MessageWhats.REQUEST_CHANGYAN_COMMENT);
            return;
        }
        final int[] waiting = {newsList.size()};
        CyanRequestListener<TopicLoadResp> listener = new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp result) {
                answered();
            }

            @Override
            public void onRequestFailed(CyanException e) {
                Logger.e(TAG, "comment count " + e.getMessage());
                answered();
            }

            private void answered() {
                if (--waiting[0] == 0) {
                    mHandler.sendEmptyMessage(MessageWhats.REQUEST_CHANGYAN_COMMENT);
                }
            }
        };
        for (NewsInfo news : newsList) {
            CyanKit.getCommentCount(mContext, news, listener);
        }
    }

    /**
     * 发表评论. Posts content to the topic, as an answer to comment when it is not null. Throws
     * when the user is not signed in to the comment service.
     */
    public void pinglunfabiao(String newsId, String channelId, long topicId, String content, Comment comment,
            Context context) throws CyanException {
        pinglunfabiao(newsId, channelId, topicId, content, comment, context, null, 0, 0);
    }

    /**
     * As above, with an uploaded image (see attachUpload) of the given size; the size goes into
     * the comment's metadata as imageWidth and imageHeigh.
     */
    public void pinglunfabiao(String newsId, String channelId, long topicId, String content, Comment comment,
            Context context, String imageUrl, int width, int height) throws CyanException {
        Attachment attachment = null;
        String metadata = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            attachment = new Attachment();
            attachment.type = ATTACHMENT_IMAGE;
            attachment.url = imageUrl;
            try {
                JSONObject md = new JSONObject();
                md.put("imageWidth", width);
                md.put("imageHeigh", height);
                metadata = md.toString();
            } catch (JSONException e) {
                throw new CyanException("image size", e);
            }
        }
        mSdk.submitComment(topicId, content, comment == null ? 0 : comment.comment_id, attachment, metadata,
                new CyanRequestListener<SubmitResp>() {
                    @Override
                    public void onRequestSucceeded(SubmitResp result) {
                        mHandler.obtainMessage(MessageWhats.REQUEST_CHANGYAN_FABIAO_OK, result.comment)
                                .sendToTarget();
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        Logger.e(TAG, "pinglunfabiao " + e.getMessage());
                        mHandler.obtainMessage(MessageWhats.REQUEST_CHANGYAN_FABIAO_NG, e).sendToTarget();
                    }
                });
    }

    /**
     * 点赞. Likes the comment; the caller already shows the raised count.
     */
    public void dingComment(long topicId, long commentId) {
        mSdk.commentAction(topicId, commentId, CyanSdk.CommentActionType.DING,
                new CyanRequestListener<CommentActionResp>() {
                    @Override
                    public void onRequestSucceeded(CommentActionResp result) {
                        Logger.d(TAG, "ding " + result.count);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        Logger.e(TAG, "ding " + e.getMessage());
                    }
                });
    }

    /**
     * Uploads an image for a comment; its address comes back with 518.
     */
    public void attachUpload(File file, Context context, String channelId) {
        mSdk.attachUpload(file, new CyanRequestListener<AttachmentResp>() {
            @Override
            public void onRequestSucceeded(AttachmentResp result) {
                mHandler.obtainMessage(MessageWhats.REQUEST_CHANGYAN_ATTACH_UPLOAD_OK, result.url).sendToTarget();
            }

            @Override
            public void onRequestFailed(CyanException e) {
                Logger.e(TAG, "attachUpload " + e.getMessage());
                mHandler.obtainMessage(MessageWhats.REQUEST_CHANGYAN_ATTACH_UPLOAD_NG, e).sendToTarget();
            }
        });
    }

    /**
     * Opens the comment editor; comment is the one answered, or null.
     */
    public void showMyEditCommentDialog(Context context, Comment comment, EditCommentCallBack callback) {
        EditCommentActivity.startMe(context, comment, callback);
    }

    /**
     * Passes a result on to the handler as message what, or a failure as message whatFailed.
     */
    private class ToHandler<T> implements CyanRequestListener<T> {
        private final int mWhat;
        private final int mWhatFailed;

        ToHandler(int what, int whatFailed) {
            mWhat = what;
            mWhatFailed = whatFailed;
        }

        @Override
        public void onRequestSucceeded(T result) {
            mHandler.obtainMessage(mWhat, result).sendToTarget();
        }

        @Override
        public void onRequestFailed(CyanException e) {
            Logger.e(TAG, "request " + mWhat + " failed: " + e.getMessage());
            mHandler.obtainMessage(mWhatFailed, e).sendToTarget();
        }
    }
}
