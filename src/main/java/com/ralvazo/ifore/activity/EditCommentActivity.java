/*
 * A comment editor screen. startMe stores the comment and callback in static fields and starts the
 * activity with an empty Intent, and initView copies them into the instance. The send button is
 * enabled only while the trimmed text is non-empty, and a paged emoji picker inserts characters at
 * the cursor. Sending requires a logged-in user, converts emoji to comment text, checks the
 * length, passes the comment and text to the callback, and finishes. onDestroy clears the static
 * handoff only when the activity is finishing and its callback is still the latest one.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.cyan.CyanCommentTools;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.view.KeyboardLayout;
import com.ralvazo.ifore.view.KeyboardPanelLayout;
import com.ralvazo.ifore.viewpagerindicator.PageIndicator;
import com.sohu.cyan.android.sdk.entity.Comment;

public class EditCommentActivity extends BaseActivity implements View.OnClickListener {

	private View mRootView;
	private Button mBtnSend;
	private KeyboardPanelLayout mEmojiView;
	private EditText mEtContent;
	/**
	 * The callback this instance reports to. It is read from lastCallBack in initView.
	 */
	private CyanCommentTools.EditCommentCallBack mCallback;

	/**
	 * Static handoff from startMe to initView, needed because the Intent carries no extras. A
	 * second startMe call replaces both values.
	 */
	static CyanCommentTools.EditCommentCallBack lastCallBack;
	static Comment lastComment;

	/**
	 * Static, so it holds the comment of whichever editor ran initView last.
	 */
	static Comment mComment;

	// 开启评论编辑界面
	public static void startMe(Context context, Comment comment,
			CyanCommentTools.EditCommentCallBack callback) {
		// With a null context nothing is stored and nothing is started.
		if (context != null) {
            lastComment=comment;
            lastCallBack=callback;
			Intent intent = new Intent(context, EditCommentActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_edit_comment;
	}

	@Override
	protected void initView() {
        // Kept until the editor finishes, so a screen recreated on rotation gets them again.
        mCallback=lastCallBack;
        mComment=lastComment;
        mRootView = findViewById(R.id.lilay_edit);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mEmojiView = (KeyboardPanelLayout) findViewById(R.id.panel_layout);
		mEtContent = (EditText) findViewById(R.id.et_allcomment_content);
		KeyboardLayout kl = (KeyboardLayout) findViewById(R.id.layout_keyboard);
		kl.setPanel(mEmojiView);
		kl.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mRootView.setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_emoji).setOnClickListener(this);
		mEmojiView.setOnClickListener(this);
		initEmoji();
		// Sets the starting state: an empty box leaves send disabled.
		checkSend();
		mEtContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit, including the setText done by the emoji picker.
				checkSend();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void loadLocalData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer editor may already have been started with its own callback.
		if (isFinishing() && lastCallBack == mCallback) {
			lastCallBack=null;
			lastComment=null;
		}
	}

	private void initEmoji() {
		ViewPager emojiPager = (ViewPager) findViewById(R.id.vp_emoji);
		PageIndicator indicator = (PageIndicator) findViewById(R.id.emoji_indicator);
		emojiPager.setAdapter(new EmojiAdapter(this,
				new EmojiAdapter.SelectEmjoyListener() {

					@Override
					public void selectEmjoy(String emjoy) {
						StringBuilder sb = new StringBuilder(mEtContent
								.getText().toString());
						// getSelectionStart is -1 when the box has no cursor, so it is clamped to
						// 0 and the emoji goes at the start.
						int index = Math
								.max(0, mEtContent.getSelectionStart());
						sb.insert(index, emjoy);
						mEtContent.setText(sb.toString());
						// The length is in UTF-16 units: inserting a two-unit emoji at index 3
						// puts the cursor at 5.
						mEtContent.setSelection(emjoy.length() + index);
					}
				}));
		indicator.setViewPager(emojiPager);
	}

	/**
	 * 设置是否能够点击“发表”按钮,只有在输入框有内容时才能发表
	 */
	private void checkSend() {
		// Text made only of whitespace counts as empty.
		mBtnSend.setEnabled(!TextUtils.isEmpty(mEtContent.getText().toString()
				.trim()));
	}

	@Override
	public void onClick(View v) {
		// Clicks from the root view and the emoji panel match no case and do nothing.
		switch (v.getId()) {
		case R.id.layout_keyboard:
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_emoji:
			clickEmoji();
			break;
		case R.id.btn_send:
			clickSend();
			break;
		}
	}

	/**
	 * 展示表情视图
	 */
	private void clickEmoji() {
		mEmojiView.show();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0); // 强制隐藏键盘
	}

	/**
	 * 发送评论
	 */
	private void clickSend() {
		// A user who is not logged in gets the login check, and the editor stays open with its
		// text.
		if (CommonUtils.getUser() == null) {
			CommonUtils.checkLogin(this, false);
		} else {
			String content = mEtContent.getText().toString().trim();
			content = UIKit.emojiToCommentText(content);
			// The bounds apply to the converted text and only when it is non-empty. For example, a
			// 4-character result is rejected as too short, while an empty result goes to the
			// callback.
			if (!TextUtils.isEmpty(content)) {
				if (content.length() > 500) {
					showMessage("您的评论内容过长");
					return;
				} else if (content.length() < 5) {
					showMessage("您的评论内容过短");
					return;
				}
			}
			if (mCallback!=null){
				mCallback.onEditDone(mComment,content);
			}
			finish();
		}
	}

	/**
	 * 适配器
	 */
	static class EmojiAdapter extends PagerAdapter {

		/**
		 * The three pages are built once in the constructor and reused each time instantiateItem
		 * runs.
		 */
		private View[] viewList;
		private SelectEmjoyListener mListener;

		public EmojiAdapter(Context context, SelectEmjoyListener listener) {
			this.mListener = listener;
			viewList = new View[3];
			for (int i = 0; i < 3; i++) {
				viewList[i] = createView(context, "1F600", i);
			}
		}

		@Override
		public int getCount() {
			// Fixed to match the size of viewList.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList[position]);
			return viewList[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the page stays in viewList for reuse.
			container.removeView((View) object);
		}

		private View createView(Context context, String ucode, int postion) {
			LinearLayout ll = new LinearLayout(context); // 保存本页全部表情的视图控件
			ll.setOrientation(LinearLayout.VERTICAL); // 设置为竖直排列
			// A page starts at the base plus 21 code points per page (3 rows of 7). For position 1
			// that is 0x1F600+21 = 0x1F615, and the page covers 0x1F615 to 0x1F629.
			int codeint = Integer.decode("0x" + ucode) + postion * 21;
			for (int i = 0; i < 3; i++) { // 每页有3行
				LinearLayout line = new LinearLayout(context); // 每一行用一个水平排序的线性布局
				line.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < 7; j++) {

					final TextView textView = new TextView(context);
					textView.setTextSize(18);
					textView.setGravity(Gravity.CENTER);
					// Character.toChars gives a surrogate pair for code points above 0xFFFF, so
					// each cell's text is two chars.
					textView.setText(new String(Character.toChars(codeint)));
					line.addView(textView, new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT, 1));
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener !=null) {
								// Passes the cell's text, not its code point, to the listener.
								mListener.selectEmjoy(textView.getText().toString());
							}
						}
					});

					codeint++;
				}
				ll.addView(line, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			return ll;
		}

		interface SelectEmjoyListener {
			void selectEmjoy(String emjoy);
		}
	}

	@Override
	public void finish() {
		// Cancel, an outside tap and a successful send all finish through here.
		findViewById(R.id.layout_keyboard).setVisibility(View.GONE);
		super.finish();
	}
}
