/*
 * Lists the user's tags, lets them be selected and deleted, and keeps the list in step with tag
 * broadcasts. initView requests the tag list, whose result arrives in handleMessage and fills
 * TrackingAdapter. The right title image toggles an edit mode that shows checkboxes and the bottom
 * bar. Deletion sends one AddTagRequest with every selected tag set to status 0. On success it
 * removes them from the adapter, leaves edit mode and broadcasts a tag change.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.TrackingAdapter;
import com.ralvazo.ifore.bean.UserTagsResultBean;
import com.ralvazo.ifore.bean.news.LabelTagBean;
import com.ralvazo.ifore.net.cms.AddTagRequest;
import com.ralvazo.ifore.net.cms.GetTagListRequest;

import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public class AllTagActivity extends BaseActivity implements View.OnClickListener {

	public static final String KEY_ALLTAG = "alltablist";

	private ImageView mBtnSetting;

	private Button mBtnDelete;

	private List<LabelTagBean> mTagList;

	private ListView mListView;
	private TrackingAdapter mAdapter;
	private View bottomView;
	private View mTagEmpty;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_all_tag;
	}

	@Override
	protected void initView() {
		// 实例化控件
		View back = findViewById(R.id.title_bar_left_img);
		TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
		mBtnSetting = (ImageView) findViewById(R.id.title_bar_right_img);
		mListView = (ListView) findViewById(R.id.list_tag);
		bottomView = findViewById(R.id.rl_bottom);
		Button btnSelectAll = (Button) findViewById(R.id.btn_select_all);
		mBtnDelete = (Button) findViewById(R.id.btn_delete);
		mTagEmpty = findViewById(R.id.tag_empty);
		// 设置监听事件
		back.setOnClickListener(this);

		mBtnSetting.setOnClickListener(this);
		btnSelectAll.setOnClickListener(this);
		mBtnDelete.setOnClickListener(this);

		title.setText(getString(R.string.txt_all_tag));
		mBtnSetting.setImageResource(R.drawable.quanbubiaoqian_caozuo);

		mAdapter = new TrackingAdapter(this, TrackingAdapter.TrackType.TAG);
		mListView.setAdapter(mAdapter);

		// Registers for tag-change and tag-click broadcasts, which handleReceive applies to the
		// adapter; this screen also sends the tag-change action itself after a delete.
		registerReceiver("com.ralvazo.ifore.ACTION_TAG_CHANGE", "com.ralvazo.ifore.ACTION_CLICK_TAG");
		// 发送网络请求
		requestUserTagsList();
	}

	@Override
	protected void loadLocalData() {
	}

	/**
	 * 全部标签相关设置
	 */
	private void changeSetting() {
		// Toggles edit mode: if checkboxes are showing, exitEdit hides them; otherwise they appear
		// along with the bottom bar and the close icon.
		if (mAdapter.isShowCheck()) {
			exitEdit();
		} else {
			mAdapter.showCheck(true);
			bottomView.setVisibility(View.VISIBLE);
			mBtnSetting.setImageResource(R.drawable.quanbubiaoqian_caozuoguanbi);
		}
	}

	void exitEdit(){
		mAdapter.showCheck(false);
		bottomView.setVisibility(View.GONE);
		mBtnSetting.setImageResource(R.drawable.quanbubiaoqian_caozuo);
		// Leaving edit mode rechecks the count, so the empty view appears when a delete has
		// emptied the list.
		refreshTagView();
	}

	/**
	 * 点击标签触发逻辑
	 */
	public void onSelectTag() {
		// The delete button turns gray when nothing is selected and takes the alert color
		// otherwise; call this after any selection change.
		List<String> selectTag = mAdapter.getSelectTag();
		if (selectTag.isEmpty()) {
			mBtnDelete.setTextColor(getResources().getColor(R.color.gray));
		} else {
			mBtnDelete.setTextColor(getResources().getColor(R.color.font_color_alert));
		}
	}

	/**
	 * 删除标签
	 */
	private void deleteTag() {
        mSkin.showConfirmDialog(getString(R.string.txt_confirm_delete_tag), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> tags = mAdapter.getSelectTag();
                AddTagRequest request = new AddTagRequest();
                for (String tag : tags) {
                    // All selected tags go into one request, each with status 0.
                    request.addTagStatus(tag, 0);
                }
                // The progress dialog shows only when sendRequest returns true; code 7 or 61447
                // later dismisses it.
                if (sendRequest(request)) {
                    mSkin.showProgress("删除中...");
                }
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_img:
			onBackPressed();
			break;
			case R.id.btn_select_all:
				mAdapter.seletctAll();
				onSelectTag();
				break;
			case R.id.btn_delete:
				List<String> selectTag = mAdapter.getSelectTag();
				if (selectTag.isEmpty()) {
					showMessage(getString(R.string.txt_plaese_select_tag));
				} else {
					deleteTag();
				}
				break;
			case R.id.title_bar_right_img:
				changeSetting();
				break;
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		// A lost connection for a delete request is handled here without passing the message to
		// super, so the user sees 删除失败 and edit mode ends.
		if (MessageWhats.REQUEST_NETKORK_NOT_CONNCATION == msg.what && msg.obj instanceof AddTagRequest) {
			showMessage("删除失败");
			exitEdit();
		} else {
			super.handleMessage(msg);
			switch (msg.what) {
				case 8:
					// The tag list replaces the adapter data, and the empty view follows its
					// count.
					UserTagsResultBean requestNews = (UserTagsResultBean) msg.obj;
					mTagList = requestNews.getTags();
					mAdapter.setData(mTagList, null);
					refreshTagView();
					break;
				case 7:
					mAdapter.delete();
					exitEdit();
					// 发送标签更新广播
					sendBroadcast("com.ralvazo.ifore.ACTION_TAG_CHANGE");
                    mSkin.dissProgress();
					break;
                case 61447:
                    mSkin.dissProgress();
                    showMessage(getString(R.string.txt_delete_tag_fail));
                    break;
				case 61448:
					// For this code, msg.obj is the error text to show.
					showMessage((String) msg.obj);
					refreshTagView();
					break;
			}
		}
	}

	private void refreshTagView() {
		if(mAdapter.getCount() == 0){
			mTagEmpty.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the empty view's layout space while the list has tags.
			mTagEmpty.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		super.handleReceive(context, intent);
		if ("com.ralvazo.ifore.ACTION_CLICK_TAG".equals(intent.getAction())) {
			String tagName = intent.getStringExtra("tagname");
			// Broadcasts without a tagname extra change nothing.
			if (tagName != null) {
				mAdapter.clearUpdateCount(tagName);
			}
		} else if ("com.ralvazo.ifore.ACTION_TAG_CHANGE".equals(intent.getAction())) {
			String tagName = intent.getStringExtra("tagname");
			if (tagName != null) {
				mAdapter.deleteTag(tagName);
			}
		}
	}

	/**
	 * 获取用户标签列表
	 */
	private void requestUserTagsList() {
		GetTagListRequest req = new GetTagListRequest();
		sendRequest(req);
	}
	
	
}
