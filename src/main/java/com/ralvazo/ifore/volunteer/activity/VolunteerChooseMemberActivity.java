package com.ralvazo.ifore.volunteer.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.volunteer.bean.VolunteerTeamMemberBean;
import com.ralvazo.ifore.volunteer.net.VolunteerGetMemberListReuqest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks the team members whose service time is confirmed with a team activity ("actId"). The
 * result carries "userIds" (the chosen user ids joined with ",") and "memberCount".
 */
public class VolunteerChooseMemberActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView mLvMembers;
    private TextView mTvEmpty;
    private MemberAdapter mAdapter;
    private List<VolunteerTeamMemberBean> mMembers = new ArrayList<VolunteerTeamMemberBean>();
    private Set<Integer> mChosen = new HashSet<Integer>();

    @Override
    protected int getContentLayout() {
        return R.layout.activity_volunteer_choose_member;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText(R.string.vol_title_choose_member);
        TextView tvConfirm = (TextView) findViewById(R.id.title_bar_right_tv);
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.txt_confirm);
        tvConfirm.setOnClickListener(this);

        mTvEmpty = (TextView) findViewById(R.id.tv_member_empty);
        mLvMembers = (ListView) findViewById(R.id.lv_members);
        mAdapter = new MemberAdapter();
        mLvMembers.setAdapter(mAdapter);
        mLvMembers.setOnItemClickListener(this);
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void loadLocalData() {
        VolunteerGetMemberListReuqest request = new VolunteerGetMemberListReuqest(
                getIntent().getIntExtra("actId", -1));
        if (sendRequest(request)) {
            getSkin().showProgress(getString(R.string.txt_loading));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1816:
                mMembers.clear();
                if (msg.obj != null) {
                    mMembers.addAll((List<VolunteerTeamMemberBean>) msg.obj);
                }
                mChosen.clear();
                mAdapter.notifyDataSetChanged();
                mTvEmpty.setVisibility(mMembers.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case 63256:
                showMessage((String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                finish();
                break;
            case R.id.title_bar_right_tv:
                confirm();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Integer userId = mAdapter.getItem(position).getUserId();
        if (!mChosen.remove(userId)) {
            mChosen.add(userId);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the chosen members in list order.
     */
    private void confirm() {
        List<String> ids = new ArrayList<String>();
        for (VolunteerTeamMemberBean member : mMembers) {
            if (mChosen.contains(member.getUserId())) {
                ids.add(String.valueOf(member.getUserId()));
            }
        }
        Intent data = new Intent();
        data.putExtra("userIds", TextUtils.join(",", ids));
        data.putExtra("memberCount", ids.size());
        setResult(RESULT_OK, data);
        finish();
    }

    class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMembers.size();
        }

        @Override
        public VolunteerTeamMemberBean getItem(int position) {
            return mMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(VolunteerChooseMemberActivity.this,
                        R.layout.item_vol_choose_member, null);
            }
            ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_member_name);
            CheckBox cbChosen = (CheckBox) convertView.findViewById(R.id.cb_member_chosen);

            VolunteerTeamMemberBean member = getItem(position);
            ImageLoaderUtils.loadAvatar(member.getImage(), ivAvatar,
                    R.drawable.icon_volunteer_default_avatar);
            tvName.setText(TextUtils.isEmpty(member.getTrueName()) ? member.getUserName()
                    : member.getTrueName());
            cbChosen.setChecked(mChosen.contains(member.getUserId()));
            return convertView;
        }
    }
}
