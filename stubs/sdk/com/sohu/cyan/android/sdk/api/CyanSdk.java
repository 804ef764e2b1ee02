// Stand-in for Changyan's CyanSdk: a small comment service kept in this process.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.cyan.android.sdk.entity.Attachment;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachmentResp;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, in memory and for as long as the application lives, the topics it is asked for (one per
 * source id, made on first load) and the comments posted to them. Lists are newest first and paged
 * from page 1; hot comments are those liked at least once, most liked first. Posting needs a
 * signed-in account (setAccountInfo). Uploaded files are copied under the app's files directory
 * and answered with a file:// address. Answers reach the listener on the main thread, as copies,
 * so a caller changing them changes nothing kept here.
 */
public class CyanSdk {

    public enum CommentActionType {
        DING
    }

    private static CyanSdk sInstance;

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, Topic> mTopicsBySource = new HashMap<String, Topic>();
    private final Map<Long, Topic> mTopics = new HashMap<Long, Topic>();
    private long mLastTopicId;
    private long mLastCommentId;
    private int mUploads;
    private Passport mAccount;

    private CyanSdk(Context context) {
        mContext = context;
    }

    /** One service per application. */
    public static synchronized CyanSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new CyanSdk(app);
        }
        return sInstance;
    }

    /** Signs the given user in; comments posted from now on carry this name and picture. */
    public synchronized void setAccountInfo(String userId, String nickname, String imgUrl) throws CyanException {
        if (TextUtils.isEmpty(userId)) {
            throw new CyanException("no user id to sign in");
        }
        Passport passport = new Passport();
        passport.nickname = nickname;
        passport.img_url = imgUrl;
        mAccount = passport;
    }

    /** Back to the anonymous user, who may read but not post. */
    public synchronized void logOut() {
        mAccount = null;
    }

    /** The topic of sourceId, made on first load; url and title are not read back by anyone. */
    public synchronized void loadTopic(String sourceId, String url, String title, int pageSize, int hotSize,
            CyanRequestListener<TopicLoadResp> listener) {
        if (TextUtils.isEmpty(sourceId)) {
            fail(listener, new CyanException("no topic source id"));
            return;
        }
        Topic topic = mTopicsBySource.get(sourceId);
        if (topic == null) {
            topic = new Topic(++mLastTopicId);
            mTopicsBySource.put(sourceId, topic);
            mTopics.put(topic.id, topic);
        }
        TopicLoadResp resp = new TopicLoadResp();
        resp.topic_id = topic.id;
        resp.cmt_sum = topic.comments.size();
        resp.comments = page(topic, pageSize, 1);
        resp.hots = hots(topic, hotSize);
        succeed(listener, resp);
    }

    public synchronized void getTopicComments(long topicId, int pageSize, int pageNo,
            CyanRequestListener<TopicCommentsResp> listener) {
        Topic topic = mTopics.get(topicId);
        if (topic == null) {
            fail(listener, new CyanException("no topic " + topicId));
            return;
        }
        TopicCommentsResp resp = new TopicCommentsResp();
        resp.comments = page(topic, pageSize, pageNo);
        succeed(listener, resp);
    }

    /**
     * Posts a comment as the signed-in account; replyId 0 answers no comment. Throws when no
     * account is signed in.
     */
    public synchronized void submitComment(long topicId, String content, long replyId, Attachment attachment,
            String metadata, CyanRequestListener<SubmitResp> listener) throws CyanException {
        if (mAccount == null) {
            throw new CyanException("sign in to post a comment");
        }
        Topic topic = mTopics.get(topicId);
        if (topic == null) {
            fail(listener, new CyanException("no topic " + topicId));
            return;
        }
        Comment parent = null;
        if (replyId != 0) {
            parent = topic.find(replyId);
            if (parent == null) {
                fail(listener, new CyanException("no comment " + replyId + " in topic " + topicId));
                return;
            }
        }
        Comment comment = new Comment();
        comment.comment_id = ++mLastCommentId;
        comment.content = content;
        comment.create_time = System.currentTimeMillis();
        comment.metadata = metadata;
        comment.passport = copy(mAccount);
        if (attachment != null) {
            comment.attachments.add(copy(attachment));
        }
        if (parent != null) {
            // The answered comment first, then the ones it answered itself.
            comment.comments.add(copy(parent, false));
            for (Comment earlier : parent.comments) {
                comment.comments.add(copy(earlier, false));
            }
        }
        topic.comments.add(comment);
        SubmitResp resp = new SubmitResp();
        resp.comment = copy(comment, true);
        succeed(listener, resp);
    }

    public synchronized void attachUpload(File file, CyanRequestListener<AttachmentResp> listener) {
        File dir = new File(mContext.getFilesDir(), "cyan_attachments");
        File stored = new File(dir, (++mUploads) + "_" + file.getName());
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            copy(file, stored);
        } catch (IOException e) {
            fail(listener, new CyanException("upload of " + file + " failed", e));
            return;
        }
        AttachmentResp resp = new AttachmentResp();
        resp.url = Uri.fromFile(stored).toString();
        succeed(listener, resp);
    }

    /** DING likes the comment once more; the answer holds its like count. */
    public synchronized void commentAction(long topicId, long commentId, CommentActionType type,
            CyanRequestListener<CommentActionResp> listener) {
        Topic topic = mTopics.get(topicId);
        Comment comment = topic == null ? null : topic.find(commentId);
        if (comment == null) {
            fail(listener, new CyanException("no comment " + commentId + " in topic " + topicId));
            return;
        }
        comment.support_count++;
        CommentActionResp resp = new CommentActionResp();
        resp.count = comment.support_count;
        succeed(listener, resp);
    }

    /** Page pageNo (from 1) of pageSize comments, newest first. */
    private static ArrayList<Comment> page(Topic topic, int pageSize, int pageNo) {
        ArrayList<Comment> result = new ArrayList<Comment>();
        if (pageSize <= 0 || pageNo < 1) {
            return result;
        }
        int newest = topic.comments.size() - 1;
        int from = newest - (pageNo - 1) * pageSize;
        for (int i = from; i >= 0 && i > from - pageSize; i--) {
            result.add(copy(topic.comments.get(i), true));
        }
        return result;
    }

    /** Up to hotSize comments liked at least once, most liked first, then newest first. */
    private static List<Comment> hots(Topic topic, int hotSize) {
        List<Comment> liked = new ArrayList<Comment>();
        for (int i = topic.comments.size() - 1; i >= 0; i--) {
            if (topic.comments.get(i).support_count > 0) {
                liked.add(topic.comments.get(i));
            }
        }
        // A stable sort keeps the newest first among equal counts.
        Collections.sort(liked, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return b.support_count - a.support_count;
            }
        });
        List<Comment> result = new ArrayList<Comment>();
        for (int i = 0; i < liked.size() && i < hotSize; i++) {
            result.add(copy(liked.get(i), true));
        }
        return result;
    }

    private static Comment copy(Comment c, boolean withAnswered) {
        Comment copy = new Comment();
        copy.comment_id = c.comment_id;
        copy.content = c.content;
        copy.create_time = c.create_time;
        copy.support_count = c.support_count;
        copy.metadata = c.metadata;
        copy.passport = copy(c.passport);
        for (Attachment a : c.attachments) {
            copy.attachments.add(copy(a));
        }
        if (withAnswered) {
            for (Comment answered : c.comments) {
                copy.comments.add(copy(answered, false));
            }
        }
        return copy;
    }

    private static Passport copy(Passport p) {
        Passport copy = new Passport();
        copy.nickname = p.nickname;
        copy.img_url = p.img_url;
        return copy;
    }

    private static Attachment copy(Attachment a) {
        Attachment copy = new Attachment();
        copy.type = a.type;
        copy.url = a.url;
        return copy;
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private <T> void succeed(final CyanRequestListener<T> listener, final T result) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSucceeded(result);
            }
        });
    }

    private void fail(final CyanRequestListener<?> listener, final CyanException e) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(e);
            }
        });
    }

    private static class Topic {
        final long id;
        /** Oldest first. */
        final List<Comment> comments = new ArrayList<Comment>();

        Topic(long id) {
            this.id = id;
        }

        Comment find(long commentId) {
            for (Comment c : comments) {
                if (c.comment_id == commentId) {
                    return c;
                }
            }
            return null;
        }
    }
}
