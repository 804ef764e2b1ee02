/*
 * Collects reply text and returns it to the caller. The send button is enabled only while the
 * trimmed text is non-empty, and checkSend re-checks this on every edit. Sending puts the trimmed
 * text into the result Intent under "content" with RESULT_OK. Tapping the keyboard layout or
 * cancel finishes with the RESULT_CANCELED set in initView. A three-page emoji pager built by
 * EmojiAdapter inserts the picked character at the cursor.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.app.Activity;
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
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.view.KeyboardLayout;
import com.ralvazo.ifore.view.KeyboardPanelLayout;
import com.ralvazo.ifore.viewpagerindicator.PageIndicator;

/**
 * 回复提问页面
 */
public class ReplyBBBActivity extends BaseActivity implements View.OnClickListener{

	private View mRootView;
	private Button mBtnSend;
	private KeyboardPanelLayout mEmojiView;
	private EditText mEtContent;

	static final String EXTRA_TOPIC_ID = "topicid";
	
	/**
	 * A null activity makes this a no-op; no extras are passed.
	 */
	public static void startMe(Activity activity, int requestCode) {
		if(activity == null){
			return;
		}
		
		Intent intent = new Intent(activity, ReplyBBBActivity.class);	
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_edit_comment;
	}

	@Override
	protected void initView() {
		mRootView = findViewById(R.id.lilay_edit);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mEmojiView = (KeyboardPanelLayout) findViewById(R.id.panel_layout);
		mEtContent = (EditText) findViewById(R.id.et_allcomment_content);
		
		KeyboardLayout kl = (KeyboardLayout) findViewById(R.id.layout_keyboard);
		// Hands the emoji panel to the keyboard layout; a tap on the layout itself finishes the
		// activity, as onClick shows.
		kl.setPanel(mEmojiView);
		
		kl.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mRootView.setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		//去掉选择表情按钮
		findViewById(R.id.btn_emoji).setVisibility(View.GONE);
		// The panel's id matches no case in onClick, so a tap on the panel does nothing.
		mEmojiView.setOnClickListener(this);
		
		initEmoji();
		
		// Runs once before any typing so the button state matches the field's initial text.
		checkSend();
		
		mEtContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkSend();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
			}
			
			@Override
			public void afterTextChanged(Editable s) {
							
			}
		});
		
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void loadLocalData() {
		
	}

	private void initEmoji(){
		ViewPager emojiPager = (ViewPager) findViewById(R.id.vp_emoji);
		PageIndicator indicator = (PageIndicator) findViewById(R.id.emoji_indicator);
		
		emojiPager.setAdapter(new EmojiAdapter(this, new EmojiAdapter.SelectEmjoyListener() {
			@Override
			public void selectEmjoy(String emjoy) {
				StringBuilder sb = new StringBuilder(mEtContent.getText().toString());
				
				// getSelectionStart returns -1 when there is no cursor, and clamping to 0 then
				// inserts at the start. Example: text "ab" with the cursor at 1 and a two-char
				// emoji puts the emoji between a and b and moves the cursor to 1 + 2 = 3.
				int index = Math.max(0, mEtContent.getSelectionStart());
				sb.insert(index, emjoy);
				mEtContent.setText(sb.toString());
				
				mEtContent.setSelection(emjoy.length() + index);				
			}
		}));
		indicator.setViewPager(emojiPager);
	}
	
	private void checkSend(){
		// Whitespace-only text counts as empty, matching the trimmed value that clickSend returns.
		mBtnSend.setEnabled(!TextUtils.isEmpty(mEtContent.getText().toString().trim()));
	}

	@Override
	public void onClick(View v) {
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
	
			default:
				break;
		}
	}
	
	private void clickEmoji(){
		mEmojiView.show();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
	}
	
	private void clickSend(){
		String content = mEtContent.getText().toString().trim();
		
		Intent intent = new Intent();
		intent.putExtra("content", content);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void finish() {
		// Send, cancel and layout taps all close through this override, so the keyboard layout is
		// hidden before the activity leaves.
		findViewById(R.id.layout_keyboard).setVisibility(View.GONE);
		super.finish();
	}
	
	/**
	 * Fixed three-page pager of emoji grids. Each page is built once in the constructor, and the
	 * same View is added and removed as the pager moves between pages.
	 */
	static class EmojiAdapter extends PagerAdapter{
		
		interface SelectEmjoyListener{
			void selectEmjoy(String emoji);
		}
		
		private SelectEmjoyListener mListener;
		public EmojiAdapter(Context context, SelectEmjoyListener listener) {
			this.mListener = listener;
			
			viewList = new View[3];
			for (int i = 0; i < 3; i++) {
				viewList[i] = createView(context, "1F600", i);
			}
		}
		private View[] viewList;

		@Override
		public int getCount() {
			// Must match the length of viewList, since instantiateItem indexes it directly.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself as its key, so an identity check is
			// enough.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList[position]);
			return viewList[position];
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		private View createView(Context context, String ucode, int postion){
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				// Each page holds 3 rows of 7, which is 21 code points, so page i starts 21 * i
				// after the base parsed as hex. Page 0 covers base to base+20, and page 2 covers
				// base+42 to base+62.
				int codeint = Integer.decode("0x" + ucode) + postion * 21;
				for (int i = 0; i < 3; i++) {
					LinearLayout line = new LinearLayout(context);
					line.setOrientation(LinearLayout.HORIZONTAL);
					
					for (int j = 0; j < 7; j++) {
						final TextView textView = new TextView(context);
						textView.setTextSize(18);
						textView.setGravity(Gravity.CENTER);
						
						// Character.toChars yields a surrogate pair for code points above the BMP,
						// so a cell's text may be two chars long.
						textView.setText(new String(Character.toChars(codeint)));
						// -1 is MATCH_PARENT; with weight 1 the seven cells share the row width
						// equally.
						line.addView(textView, new LinearLayout.LayoutParams(-1, -1, 1));
						
						textView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Passes the cell's text, which is the exact string inserted into
								// the editor.
								if(mListener != null)
									mListener.selectEmjoy(textView.getText().toString());							
							}
						});
						
						codeint++;						
					}
					ll.addView(line, new LinearLayout.LayoutParams(-1, -1, 1));
				}
				return ll;
			}
	}
}
