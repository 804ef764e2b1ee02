/*
 * Collects a handwritten signature and submits the duration confirmation. The activity id, times,
 * rating, member ids and hasMemberModle flag arrive as intent extras, read in loadLocalData. The
 * confirm button is enabled only after the CanvasPathView reports a touch through refreshView.
 * Pressing it renders the canvas to a JPEG, Base64-encodes it and calls commit, which sends
 * VolunteerConfirmDurationRequest with confirm type 2 when members are required and 1 otherwise.
 * Message 1814 shows a success dialog whose dismissal returns result 4112, and 63254 shows a
 * failure message.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.view.CanvasPathView;
import com.ralvazo.ifore.volunteer.net.VolunteerConfirmDurationRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import com.ralvazo.ifore.utils.MessageWhats;

public class VolunteerConfirmSignActivity extends BaseActivity implements View.OnClickListener, CanvasPathView.ViewRefreshListener {
    private CanvasPathView canvasView;
    private Bitmap baseBitmap;
    private Button btnConfirm;
    private int actId;
    private long startTime, endTime;
    private int score;
    private String userIds;
    //是否满足走组织者认定流程
    private boolean hasMemberModle;
    /**
     * Set by save just before it calls commit; commit returns without sending while this is empty.
     */
    private String base64Str;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_volunteer_confirm_and_sign;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
        tvTitle.setTextSize(20f);
        tvTitle.setText(R.string.volunteer_title_confirm_sign);
        canvasView = (CanvasPathView) findViewById(R.id.cpv_sign);
        btnConfirm = (Button) findViewById(R.id.btn_vol_confirm);
        btnConfirm.setOnClickListener(this);
        // Starts disabled unless the canvas already reports a touch; refreshView keeps it in step
        // afterwards.
        btnConfirm.setEnabled(canvasView.isTouched());
    }

    @Override
    protected void loadLocalData() {
        Intent intent = getIntent();
        // -1 marks a missing extra; commit refuses to send while the id, either time or the score
        // is -1.
        actId = intent.getIntExtra("actId", -1);
        startTime = intent.getLongExtra("startTime", -1);
        endTime = intent.getLongExtra("endTime", -1);
        score = intent.getIntExtra("score", -1);
        userIds = intent.getStringExtra("userIds");
        hasMemberModle = intent.getBooleanExtra("hasMemberModle", false);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // The result 4112 is only set once the dialog is dismissed;
            // VolunteerConfirmDurationActivity treats any non-cancelled result as a completed
            // confirmation.
            case 1814:
                showMessage("确认成功", true, new OnDismissListener() {
                    @Override
                    public void onDismiss(View v) {
                        setResult(4112);

                        finish();
                    }
                });

                break;
            case 63254:
                showMessage("确认失败");
                break;
            // Hides the progress indicator that commit shows.
            case MessageWhats.REQUEST_FINISH:
                getSkin().dissProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_vol_confirm:
                save();
                break;
            default:
                break;
        }

    }

    /**
     * Returns silently, with no progress or message, when an extra is missing, when members are
     * required but userIds is empty, or when no signature string exists.
     */
    private void commit() {
        if (actId != -1 && startTime != -1 && endTime != -1 && score != -1) {
            if (hasMemberModle) {
                if (TextUtils.isEmpty(userIds)) {
                    return;
                }
            }
            if (TextUtils.isEmpty(base64Str)) {
                return;
            }
            int confirmType = hasMemberModle ? 2 : 1;
            getSkin().showProgress("正在确认...");
            VolunteerConfirmDurationRequest volunteerConfirmDuration = new VolunteerConfirmDurationRequest(actId, confirmType, userIds, startTime, endTime, score, base64Str);
            sendRequest(volunteerConfirmDuration);

        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * 将电子签名转为Base64后提交确认
     */
    public void save() {
        // The drawing cache supplies the canvas as a bitmap, which is encoded as JPEG at quality
        // 100 and then with Base64.DEFAULT, which inserts line breaks; any exception is only
        // printed, and nothing is sent.
        try {
            canvasView.setDrawingCacheEnabled(true);
            baseBitmap = canvasView.getDrawingCache();
            File dir = new File(Environment.getExternalStorageDirectory(), "cramera");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            baseBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            base64Str = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            bos.flush();
            bos.close();
            commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void refreshView() {
        // Callback from CanvasPathView; re-reads its touched state so the button follows the
        // canvas.
        btnConfirm.setEnabled(canvasView.isTouched());
    }
}
