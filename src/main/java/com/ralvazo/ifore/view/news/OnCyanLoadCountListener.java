/*
 * Listener for a comment-topic load request. On success it tells the delegate, if one is set, to
 * refresh its comment count; on failure it only prints the stack trace.
 */
package com.ralvazo.ifore.view.news;

import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * 评论数加载监听
 * 
 */
public class OnCyanLoadCountListener implements CyanRequestListener<TopicLoadResp> {
    static final String TAG = "OnCyanLoadCountListener";

    OnUpdateCommentCountDelegate mDelegate;

    public void setDelegate(OnUpdateCommentCountDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * updateCommentCount takes no arguments, so the response r is not passed on.
     */
    @Override
    public void onRequestSucceeded(TopicLoadResp r) {
        if (mDelegate != null) {
            mDelegate.updateCommentCount();
        }
    }

    @Override
    public void onRequestFailed(CyanException e) {
        e.printStackTrace();
    }

    public interface OnUpdateCommentCountDelegate {

        void updateCommentCount();

    }
}
