/*
 * Lets a volunteer confirm the hours they spent on one activity. It reads the activity id and the
 * hasMemberModle flag from the launching intent, requests the activity's details, and on the reply
 * fills in the summary and sets the start and end fields to the activity's own times. The user can
 * change either time in a bottom popup date picker and rate the activity; when hasMemberModle is
 * set, they must also pick members in VolunteerChooseMemberActivity before the next-step button
 * becomes clickable. The next step checks connectivity and that start precedes end, then hands
 * everything to VolunteerConfirmSignActivity; any non-cancelled result from that screen closes
 * this one with result code 4114.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.dialog.BottomPopup;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.view.wheelloop.DatePicker;
import com.ralvazo.ifore.volunteer.bean.VolunteerActivitiesBean;
import com.ralvazo.ifore.volunteer.net.VolunteerGetActionDetailRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VolunteerConfirmDurationActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvActName, tvActAddress, tvActTime, tvActSponsor, tvActSummary, tvStartTime, tvEndTime, tvNextStep, tvMemberCount;
    private RatingBar mRatingBar;
    private int actId;
    /**
     * The chosen interval in epoch milliseconds; both stay 0 until the detail reply arrives, are
     * reset to the activity's own times by refreshView, are overwritten by the picker's confirm
     * button and are forwarded unchanged by turnToConfirmSignPage.
     */
    private long startTime, endTime;
    /**
     * A copy of the picker's calendar, rebuilt on every confirm whether the start or the end time
     * is being set.
     */
    private Calendar mStartCalendar;
    static final long DURATION_STEP = 30 * 60 * 1000;
    /**
     * The member id string returned by the chooser under the "userIds" extra; it is null until a
     * non-cancelled choice comes back and is passed on as received.
     */
    private String userIds;
    /**
     * Read from the launching intent; when true, the member row is shown and the next step stays
     * unclickable until a non-zero member count comes back from the chooser.
     */
    private boolean hasMemberModle;
    private int memberCount;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_volunteer_confirm_duration;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
        tvTitle.setTextSize(20f);
        tvTitle.setText(R.string.volunteer_title_confirm_sign);

        tvNextStep = (TextView) findViewById(R.id.tv_volunteer_comfirm_duration_next_step);
        tvNextStep.setOnClickListener(this);

        tvActName = (TextView) findViewById(R.id.tv_act_name);
        tvActAddress = (TextView) findViewById(R.id.tv_act_address);
        tvActTime = (TextView) findViewById(R.id.tv_act_time);
        tvActSponsor = (TextView) findViewById(R.id.tv_act_sponsor);
        tvActSummary = (TextView) findViewById(R.id.tv_act_summary);
        //活动的签到时间
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvMemberCount = (TextView) findViewById(R.id.tv_choose_member);
        findViewById(R.id.rl_confirm_duration_start_time).setOnClickListener(this);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        findViewById(R.id.rl_confirm_duration_end_time).setOnClickListener(this);
        mRatingBar = (RatingBar) findViewById(R.id.rb_confirm_duration_rate);
        mRatingBar.setHorizontalScrollBarEnabled(false);

        findViewById(R.id.rl_confirm_duration_choose_member).setOnClickListener(this);
        // actId must be read before requestData because the request is built from it; a missing
        // extra yields -1.
        Intent intent = getIntent();
        hasMemberModle = intent.getBooleanExtra("hasMemberModle", false);
        actId = intent.getIntExtra("actId", -1);
        requestData();
        findViewById(R.id.ll_volunteer_member).setVisibility(hasMemberModle ? View.VISIBLE : View.GONE);
        // With members required the button starts grey and unclickable; otherwise it is red and
        // already clickable through the listener set above.
        if (hasMemberModle) {
            tvNextStep.setTextColor(ContextCompat.getColor(this, R.color.gray_78));
            tvNextStep.setClickable(false);
        } else {
            tvNextStep.setTextColor(ContextCompat.getColor(this, R.color.red_d52c27));
        }
    }

    private void requestData() {
        VolunteerGetActionDetailRequest volunteerGetActionDetailRequest = new VolunteerGetActionDetailRequest(actId);
        sendRequest(volunteerGetActionDetailRequest);
    }

    @Override
    protected void loadLocalData() {

    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Code 1825 carries the detail bean for the request sent in requestData; code 63265
            // carries a String that is shown as is.
            case 1825:
                VolunteerActivitiesBean volunteerActivitiesBean = (VolunteerActivitiesBean) msg.obj;
                refreshView(volunteerActivitiesBean);
                break;
            case 63265:
                showMessage((String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * The scroll area and next-step bar are only made visible here, once data has arrived; the
     * chosen interval is also reset to the activity's own span, so a second reply would discard
     * earlier picker choices.
     */
    private void refreshView(VolunteerActivitiesBean bean) {
        findViewById(R.id.scroll_vol_confirm_duration).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_comfirm_duration_next_step).setVisibility(View.VISIBLE);
        tvActName.setText(bean.getActName());
        // The start uses yyyy-MM-dd HH:mm and the end only MM-dd HH:mm, joined with " -- ".
        tvActTime.setText(getString(R.string.volunteer_act_time, getDateAndTime(bean.getStartTime()) + " -- " + getTimeHaveMonth(bean.getEndTime())));
        tvActAddress.setText(getString(R.string.volunteer_act_address, bean.getAddressToShow()));
        tvActSponsor.setText(getString(R.string.volunteer_act_sponsor, bean.getActUser()));
        tvActSummary.setText(bean.getDescriptioin());
        startTime = bean.getStartTime();
        endTime = bean.getEndTime();
        tvStartTime.setText(getTimeHaveYear(startTime));
        tvEndTime.setText(getTimeHaveYear(endTime));
    }

    /**
     * The earliest wall-clock time in milliseconds at which clickPickTime may open another popup.
     */
    private long nextPopup;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_confirm_duration_choose_member:
                chooseMember();
                break;
            case R.id.rl_confirm_duration_start_time:
                clickPickTime("需求开始时间", true);
                break;
            case R.id.rl_confirm_duration_end_time:
                clickPickTime("需求结束时间", false);
                break;
            case R.id.tv_volunteer_comfirm_duration_next_step:
                turnToConfirmSignPage();
                break;
            // The back arrow reports RESULT_CANCELED, which the caller can tell apart from the
            // 4114 sent after a completed confirmation.
            case R.id.title_bar_left_img:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;

        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Checks run in order: offline first, then start must be strictly before end, so equal times
     * are rejected too; for example, a start and end both at 10:00 shows the message and nothing
     * is launched.
     */
    private void turnToConfirmSignPage() {
        if (!CommonUtils.isConnnected(this)) {
            showMessage(getString(R.string.txt_network_not_conncation));
        } else {
            if (startTime >= endTime) {
                showMessage("开始时间必须小于结束时间");
            } else {
                Intent intent = new Intent(VolunteerConfirmDurationActivity.this, VolunteerConfirmSignActivity.class);
                intent.putExtra("actId", actId);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                intent.putExtra("userIds", userIds);
                // The rating is truncated to an int, so 3.5 stars is sent as 3.
                intent.putExtra("score", (int) mRatingBar.getRating());
                intent.putExtra("hasMemberModle", hasMemberModle);

                // Request code 4112 is matched in onActivityResult.
                startActivityForResult(intent, 4112);
            }


        }

    }

    /**
     * Starts the chooser under request code 4113, then sets this window's animation style to
     * BottomToTopAnim; the attribute stays set on this window afterwards.
     */
    private void chooseMember() {
        Intent intent = new Intent(this, VolunteerChooseMemberActivity.class);
        intent.putExtra("actId", actId);
        startActivityForResult(intent, 4113);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.windowAnimations = R.style.BottomToTopAnim;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both requests, so backing out of the chooser keeps the
        // previous member choice and button state.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Any non-cancelled result from the sign screen closes this one and reports 4114
                // upward.
                case 4112:// 签到完成
                    setResult(4114);
                    finish();
                    break;
                case 4113:
                    userIds = data.getStringExtra("userIds");
                    memberCount = data.getIntExtra("memberCount", 0);
                    // A zero count, including a missing extra, disables the next step again; a
                    // positive count is shown in the member row and enables it.
                    if (memberCount != 0) {
                        tvMemberCount.setText("已选择了" + memberCount + "人");
                        tvNextStep.setTextColor(ContextCompat.getColor(this, R.color.red_d52c27));
                        tvNextStep.setClickable(true);
                    } else {
                        tvMemberCount.setText("选择成员");
                        tvNextStep.setTextColor(ContextCompat.getColor(this, R.color.gray_78));
                        tvNextStep.setClickable(false);
                    }

                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Opens a bottom popup picker for the start or end time; the value only replaces startTime or
     * endTime when confirm is pressed, and cancel leaves both untouched. If getSkin() returns no
     * popup, only the debounce timestamp changes.
     */
    void clickPickTime(String title, final boolean isStartTime) {
        // 防止短时间内重复弹出
        if (nextPopup > System.currentTimeMillis()) {
            return;
        }
        nextPopup = System.currentTimeMillis() + 500;

        final View contentView = View.inflate(this, R.layout.layout_vol_select_date, null);
        final BottomPopup popup = getSkin().popupBottom(contentView, null);
        if (popup != null) {
            final TextView tvDate = (TextView) contentView.findViewById(R.id.tv_date);
            DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.datepicker);
            TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_pupop_title);
            tvTitle.setText(title);

            // 选择器从当前所选时间的前一个月开始
            Calendar today = Calendar.getInstance();
            if (isStartTime) {
                today.setTimeInMillis(startTime);
            } else {
                today.setTimeInMillis(endTime);
            }
            // The wheel range starts one month before the current value; Calendar.add rolls the
            // year back when the value is in January.
            today.add(Calendar.MONTH, -1);


            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(isStartTime ? startTime : endTime);
            datePicker.setStartDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 60, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

            // The pattern matches getTimeHaveYear, so a confirmed value looks the same as the
            // initial one.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            tvDate.setText(format.format(calendar.getTime()));

            datePicker.setOnDateChangeListener(new DatePicker.OnDateChangeListener() {
                @Override
                public void onDateChange(DatePicker view, int year, int month, int day, int hours, int minutes) {
                    // calendar is shared with the confirm handler, so the last wheel change is
                    // what gets saved; seconds and milliseconds keep the current value's.
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    calendar.set(Calendar.HOUR_OF_DAY, hours);
                    calendar.set(Calendar.MINUTE, minutes);
                    tvDate.setText(format.format(calendar.getTime()));
                }
            });

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup's calendar is copied into a fresh mStartCalendar and its
                    // milliseconds become startTime or endTime; no ordering check happens here,
                    // since turnToConfirmSignPage does that.
                    popup.dismiss();
                    mStartCalendar = Calendar.getInstance();
                    mStartCalendar.setTimeInMillis(calendar.getTimeInMillis());
                    if (isStartTime) {
                        startTime = mStartCalendar.getTimeInMillis();
                        tvStartTime.setText(format.format(mStartCalendar.getTime()));
                    } else {
                        endTime = mStartCalendar.getTimeInMillis();
                        tvEndTime.setText(format.format(mStartCalendar.getTime()));
                    }
                }
            });
        }
    }


    /**
     * Each helper builds its formatter per call, using the default locale and time zone.
     */
    private String getTimeHaveYear(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return formatter.format(time);
    }

    private String getTimeHaveMonth(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        return formatter.format(time);
    }

    private String getDateAndTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(time);
    }

}
