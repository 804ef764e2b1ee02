/*
 * Shows one volunteer message and, if present, its reply, each in its own panel. The constructor
 * hides both panels and sends a detail request through the activity. The outcome comes back
 * through handleMessage: a loaded VolMessageDetail goes to onLoadDetail, which fills and reveals
 * each panel whose part is present, while an error string is shown to the user instead.
 */
package com.ralvazo.ifore.volunteer.controller;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.volunteer.bean.VolMessageDetail;
import com.ralvazo.ifore.volunteer.net.VolunteerMessageDetailRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageDetailController extends BasicController {
    /**
     * Id of the message to load, fixed at construction and passed to the detail request.
     */
    private long mMessageId;

    @LayoutRelevance(layoutID = R.id.lilay_content)
    private View mSendView;
    @LayoutRelevance(layoutID = R.id.lilay_reply)
    private View mReplyView;
    @LayoutRelevance(layoutID = R.id.tv_send_recept)
    private TextView mTvSendNameRecept;
    @LayoutRelevance(layoutID = R.id.tv_send_name)
    private TextView mTvSendName;
    @LayoutRelevance(layoutID = R.id.tv_send_time)
    private TextView mTvSendTime;
    @LayoutRelevance(layoutID = R.id.tv_send_content)
    private TextView mTvTvSendContent;
    @LayoutRelevance(layoutID = R.id.tv_reply_name)
    private TextView mTvReplyName;
    @LayoutRelevance(layoutID = R.id.tv_reply_time)
    private TextView mTvReplyTime;
    @LayoutRelevance(layoutID = R.id.tv_reply_content)
    private TextView mTvTvReplyContent;

    /**
     * The view fields are dereferenced right after super(activity), so they must already be bound
     * by then.
     */
    public MessageDetailController(BaseActivity activity, long messageId) {
        super(activity);
        mMessageId = messageId;
        setTitle(R.string.volunteer_title_message_detail);
        setBackBtn();
        // Both panels start hidden so that a detail lacking a message or a reply leaves that panel
        // out rather than showing empty labels.
        mSendView.setVisibility(View.GONE);
        mReplyView.setVisibility(View.GONE);
        requestDetail();
    }

    private void requestDetail() {
        VolunteerMessageDetailRequest request = new VolunteerMessageDetailRequest(mMessageId);
        mActivity.sendRequest(request);
    }

    /**
     * A null detail leaves both panels hidden; otherwise the message and reply parts are checked
     * on their own, so either can be shown without the other.
     */
    private void onLoadDetail(VolMessageDetail detail) {
        if (detail != null) {
            // One formatter serves both timestamps; the send and reply dates are read as epoch
            // milliseconds through new Date(long).
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            if (detail.getMessage() != null) {
                mSendView.setVisibility(View.VISIBLE);
                mTvSendName.setText("发件方: " + detail.getMessage().getSender());
                mTvSendTime.setText("发送时间: " + format.format(new Date(detail.getMessage().getSendDate())));
                mTvTvSendContent.setText(detail.getMessage().getContent());
            }
            if (detail.getReply() != null) {
                mReplyView.setVisibility(View.VISIBLE);
                mTvReplyName.setText("回复方: " + detail.getReply().getReplier());
                mTvReplyTime.setText("回复时间: " + format.format(new Date(detail.getReply().getReplyDate())));
                mTvTvReplyContent.setText(detail.getReply().getContent());
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The base handler runs first, then this controller reacts to its own result codes.
        super.handleMessage(msg);
        switch (msg.what) {
            case 1796:
                // The obj of this result code is cast directly to VolMessageDetail.
                onLoadDetail((VolMessageDetail)msg.obj);
                break;
            case 63236:
                // On this code obj carries a text to show, not detail data.
                showMessage((String)msg.obj);
                break;
        }
    }
}
