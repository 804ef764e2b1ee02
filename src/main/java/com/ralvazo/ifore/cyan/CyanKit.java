package com.ralvazo.ifore.cyan;

import android.content.Context;

import com.ralvazo.ifore.bean.news.NewsInfo;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * Comment counts of news items, read from the comment service.
 */
public class CyanKit {

    /**
     * Loads the topic of the news and stores its comment count in the news (cyanCount marks it
     * loaded, commentcount is what the list shows) before the listener is told.
     */
    public static void getCommentCount(Context context, final NewsInfo news,
            final CyanRequestListener<TopicLoadResp> listener) {
        CyanSdk.getInstance(context).loadTopic(news.getNewsid(), news.getUrl(), news.getTitle(), 0, 0,
                new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp result) {
                        news.setCyanCount(result.cmt_sum);
                        news.setCommentcount(result.cmt_sum);
                        listener.onRequestSucceeded(result);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        listener.onRequestFailed(e);
                    }
                });
    }
}
