/*
 * Builds one of several app dialogs from a single class, picking which views to wire up from the
 * dialog-type string passed to the main constructor. A layout resource is inflated first, and then
 * the type-specific branch finds that layout's views and routes their clicks to onClick. onClick
 * turns each click into either an activity launch for a picture result, a Message posted to the
 * caller's Handler, or a plain dismiss. Every instance also gets a dark cover from CoverUtils that
 * is removed again when the dialog is dismissed.
 */
package com.ralvazo.ifore.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.PushExtraBean;
import com.ralvazo.ifore.newsapp.NewsdetailDialogListviewAdapter;
import com.google.gson.Gson;

import java.io.File;

public class CoustomDialog extends Dialog implements android.view.View.OnClickListener {

	private static int default_width = 160; // 默认宽度
	private static int default_height = 120;// 默认高度
	/**
	 * These four fields are static, so every construction overwrites them and all instances see
	 * the values passed to the most recently built dialog.
	 */
	private static Context mContext;
	private static Activity mActivity;
	private static Handler mHandler;
	private static EditText mNameChange_et;
	/**
	 * Compared by string equality in the constructor and in onClick, so it must exactly match one
	 * of the literal type names for any view to be wired up.
	 */
	private String mDialogType;
	private CoverUtils coverUtils;
    private Bundle mBundle;
    
    // 是否更改了关注-newsdetail
    private boolean mChange = false;
    
	/**
	 * The layout passed in must contain the view ids that the chosen dialogType branch looks up,
	 * or findViewById returns null and the setOnClickListener call that follows throws.
	 */
	public CoustomDialog(Activity _mActivity, Context context, int width,
			int height, int layout, int style, String dialogType, Handler mHandgler, Bundle mBundle) {
		super(context, style);

		this.mHandler = mHandgler;
		this.mContext = context;
		this.mActivity = _mActivity;
		this.mDialogType = dialogType;
		this.mBundle = mBundle;
		// The content view has to be set before any findViewById call below, because those lookups
		// search this layout.
		setContentView(layout);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		// Applied before the type branches so that the cover view is added on top of the freshly
		// set layout.
		coverInNight();
		if ("PHOTO_CHOICE".equals(mDialogType)) {

			TextView mChoice_local = (TextView) findViewById(R.id.phote_choice_local_tv);
			mChoice_local.setOnClickListener(this);

			TextView mChoice_camera = (TextView) findViewById(R.id.phote_choice_camera_tv);
			mChoice_camera.setOnClickListener(this);			

			TextView mCancel_bt = (TextView) findViewById(R.id.phote_choice_cancel_bt);
			mCancel_bt.setOnClickListener(this);

		} else if ("CHANGE_MYNAME".equals(mDialogType)) {

			TextView mNameCancel_tx = (TextView) findViewById(R.id.myname_cancel_tv);
			mNameCancel_tx.setOnClickListener(this);

			TextView mMynameSuew_tx = (TextView) findViewById(R.id.myname_sure_tv);
			mMynameSuew_tx.setOnClickListener(this);

			mNameChange_et = (EditText) findViewById(R.id.myname_change_ev);
			// The CHANGE_MYNAME type requires a non-null Bundle, and its NICK_NAME value seeds the
			// editable field.
			mNameChange_et.setText(mBundle.getString("NICK_NAME"));
			mNameChange_et.setOnClickListener(this);

			
		}else if ("NewsDetailActivity".equals(mDialogType)){
			
			ListView listview=(ListView)findViewById(R.id.newsdetail_dialog_listview);
			Button button=(Button)findViewById(R.id.newsdetail_dialog_button);
			NewsdetailDialogListviewAdapter adapter=new NewsdetailDialogListviewAdapter(context);
			listview.setAdapter(adapter);
			button.setOnClickListener(this);
			// Item taps only mark mChange through the listener, and the follow-state change is
			// reported later, when the button is pressed.
			listview.setOnItemClickListener(new MyOnItemClickListener(adapter));
		}else if ("SubsGridViewAdapter".equals(mDialogType)||"GridViewAdapter".equals(mDialogType)){
			TextView tv_info=(TextView)findViewById(R.id.dialog_normal_tv_info);
			Button button_handle=(Button)findViewById(R.id.dialog_normal_btn_handle);
			Button button_cancel=(Button)findViewById(R.id.dialog_normal_btn_cancel);
			// All of the confirm-style types share the same three dialog_normal views and differ
			// only in the prompt text and the button labels.
			tv_info.setText("是否取消订阅分类？");
			button_handle.setText("是");
			button_cancel.setText("否");
			button_handle.setOnClickListener(this);
			button_cancel.setOnClickListener(this);
		}else if ("FollowTopListActivity".equals(mDialogType)){
			TextView tv_info=(TextView)findViewById(R.id.dialog_normal_tv_info);
			Button button_handle=(Button)findViewById(R.id.dialog_normal_btn_handle);
			Button button_cancel=(Button)findViewById(R.id.dialog_normal_btn_cancel);
			tv_info.setText("是否取消跟踪标签？");
			button_handle.setText("确定");
			button_cancel.setText("取消");
			button_handle.setOnClickListener(this);
			button_cancel.setOnClickListener(this);
		}else if("BaoliaoActivity".equals(mDialogType)||"CreateActivity".equals(mDialogType)){
			TextView tv_info=(TextView)findViewById(R.id.dialog_normal_tv_info);
			Button button_handle=(Button)findViewById(R.id.dialog_normal_btn_handle);
			Button button_cancel=(Button)findViewById(R.id.dialog_normal_btn_cancel);
			tv_info.setText("是否放弃此次编辑？");
			button_handle.setText("确定");
			button_cancel.setText("取消");
			button_handle.setOnClickListener(this);
			button_cancel.setOnClickListener(this);
		}else if("AllLabelActivity".equals(mDialogType)){//删除选中标签
			TextView tv_info=(TextView)findViewById(R.id.dialog_normal_tv_info);
			Button button_handle=(Button)findViewById(R.id.dialog_normal_btn_handle);
			Button button_cancel=(Button)findViewById(R.id.dialog_normal_btn_cancel);
			tv_info.setText("确定删除选中标签？");
			button_handle.setText("确定");
			button_cancel.setText("取消");
			button_handle.setOnClickListener(this);
			button_cancel.setOnClickListener(this);
		}else if("SearchActivity".equals(mDialogType)){//删除最近搜索记录
			TextView tv_info=(TextView)findViewById(R.id.dialog_normal_tv_info);
			Button button_handle=(Button)findViewById(R.id.dialog_normal_btn_handle);
			Button button_cancel=(Button)findViewById(R.id.dialog_normal_btn_cancel);
			tv_info.setText("确定清除搜索记录？");
			button_handle.setText("确定");
			button_cancel.setText("取消");
			button_handle.setOnClickListener(this);
			button_cancel.setOnClickListener(this);
		}else if("FavNewsActivity".equals(mDialogType)){//删除收藏的新闻
			TextView tv_info=(TextView)findViewById(R.id.dialog_normal_tv_info);
			Button button_handle=(Button)findViewById(R.id.dialog_normal_btn_handle);
			Button button_cancel=(Button)findViewById(R.id.dialog_normal_btn_cancel);
			tv_info.setText("确定取消收藏选中新闻？");
			button_handle.setText("确定");
			button_cancel.setText("取消");
			button_handle.setOnClickListener(this);
			button_cancel.setOnClickListener(this);
		}else if("MyService".equals(mDialogType)){//收到推送，弹出对话框
			TextView tv_info=(TextView)findViewById(R.id.dialog_normal_tv_info);
			Button button_handle=(Button)findViewById(R.id.dialog_normal_btn_handle);
			Button button_cancel=(Button)findViewById(R.id.dialog_normal_btn_cancel);
			tv_info.setTextColor(mContext.getResources().getColor(R.color.black_444444));
			button_handle.setTextColor(mContext.getResources().getColor(R.color.black));
			button_cancel.setTextColor(mContext.getResources().getColor(R.color.black_444444));
			// For MyService the Bundle must be non-null; when json is absent or empty, the prompt
			// keeps the layout's own text.
			String json=mBundle.getString("json");
			PushExtraBean bean=new PushExtraBean();
			if (json!=null&&json.length()>0) {
				Gson gson=new Gson();
				bean=gson.fromJson(json, PushExtraBean.class);
				tv_info.setText(bean.getMessage());
			}
			button_handle.setText("查看新闻");
			button_cancel.setText("忽略");
			button_handle.setOnClickListener(this);
			button_cancel.setOnClickListener(this);
		}
	}

	/**
	 * Sets only the static context and the cover, leaving the type, handler and bundle unset, so
	 * none of the typed clicks in onClick apply to a dialog built this way.
	 */
	public CoustomDialog(Context context) {
		super(context);
		this.mContext = context;
		coverInNight();
	}

	/**
	 * Unlike the cancel and confirm cases, the two picture-source cases start an activity but do
	 * not dismiss the dialog.
	 */
	@Override
	public void onClick(View v) {
		Message msg;
		switch (v.getId()) {
		case R.id.phote_choice_camera_tv:

			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			if (CommonUtils.hasSdcard()) {

				// The capture output path is only set when storage is available, and the camera
				// intent is started either way.
				File path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(path, "faceImage.jpg")));
			}

			// The caller's onActivityResult tells the two sources apart by request code, 28 for
			// camera and 27 for gallery.
			mActivity.startActivityForResult(intentFromCapture,
					28);

			break;
		case R.id.phote_choice_local_tv:

			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*"); // 设置文件类型
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			mActivity.startActivityForResult(intentFromGallery,
					27);
			break;

		case R.id.phote_choice_cancel_bt:

			dismiss();
			break;
		case R.id.myname_cancel_tv:

			dismiss();
			break;
		case R.id.myname_sure_tv:

			// The edited name goes back to the handler under key CHANGE_NAME with what code 31,
			// and the dialog closes right after.
			Bundle bundle = new Bundle();
			bundle.putString("CHANGE_NAME", mNameChange_et.getText()
					.toString());
			msg = Message.obtain();
			msg.setData(bundle);
			msg.what = 31;
			mHandler.sendMessage(msg);
			dismiss();
			break;
		case R.id.dialog_normal_btn_handle:
			// Every confirm-style type sends the same what code 30, so the receiving handler has
			// to know which screen opened the dialog.
			msg = Message.obtain();
			msg.what = 30;
			if ("MyService".equals(mDialogType)) {
				String json=mBundle.getString("json");
				PushExtraBean bean=new PushExtraBean();
				if (json!=null&&json.length()>0) {
					Gson gson=new Gson();
					bean=gson.fromJson(json, PushExtraBean.class);
					// msg.obj stays null when the push json is missing or empty, so the handler
					// must allow for a bare code 30.
					msg.obj=bean;
				}
			}
			mHandler.sendMessage(msg);
			dismiss();
			break;
		case R.id.dialog_normal_btn_cancel:
			dismiss();
			break;
		case R.id.newsdetail_dialog_button:
			// Code 44 is sent only if at least one list item was tapped; otherwise the dialog just
			// closes.
			if (mChange) {
				msg = Message.obtain();
				msg.what = 44;
				mHandler.sendMessage(msg);
			}
			dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Using the Dialog-based CoverUtils makes the cover go into the dialog's own content, and
	 * passing true selects the rounded background.
	 */
	private void coverInNight() {
		coverUtils = new CoverUtils(this);
		coverUtils.dayOrNight(true);
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				coverUtils.day();
			}
		});
	}
	
	/**
	 * Inner, non-static class, so it writes the enclosing dialog's mChange flag directly.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		NewsdetailDialogListviewAdapter adapter;
		public MyOnItemClickListener(NewsdetailDialogListviewAdapter adapter_){
			this.adapter=adapter_;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position, long id) {
			adapter.changeFollow(position);
			mChange = true;
		}
		
	}
}
