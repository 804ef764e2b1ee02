/*
 * Shows the signed-in user's avatar, nickname, account label, gender and birthday, and lets each
 * be edited through popups that send a request and show a progress indicator. Replies arrive as
 * messages in handleMessage, which hides the progress, shows a toast and, for avatar, nick and
 * birthday, passes the returned UserInfo to userChange so it redraws only the fields named by a
 * bit mask. An avatar change chains three activity results: a gallery pick or camera shot, then a
 * system crop, then an upload of the saved crop. mUser is read in loadLocalData and replaced on
 * each successful update; the nick and birthday editors both read it.
 */
package com.ralvazo.ifore.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.UserInfo;
import com.ralvazo.ifore.cyan.CyanCommentTools;
import com.ralvazo.ifore.dialog.BottomPopup;
import com.ralvazo.ifore.dialog.BottomPopup.OnDismissPopupListener;
import com.ralvazo.ifore.dialog.MenuItem;
import com.ralvazo.ifore.net.user.SetUserBirthdayRequest;
import com.ralvazo.ifore.net.user.SetUserGenderRequest;
import com.ralvazo.ifore.net.user.SetUserNickRequest;
import com.ralvazo.ifore.net.user.UploadHeadImgRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.MediaUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.view.CommonDialog;
import com.ralvazo.ifore.view.wheelloop.DatePickerBirthday;
import com.ralvazo.ifore.view.wheelloop.DatePickerBirthday.OnDateChangeListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PersonalProfileActivity extends BaseActivity implements OnClickListener {
	private ImageView mHeadImg;
	private TextView mTvAccount;
	private TextView mTvGender;
	private TextView mTvBirthDay;
	private TextView mNick;

	/**
	 * Current profile, loaded from local storage and then replaced by the UserInfo carried in
	 * success messages, so later editors pre-fill from the newest values.
	 */
	private UserInfo mUser;
    /**
     * Comment-service helper; userChange pushes the new id, name and avatar to it after every
     * avatar, nick or birthday update.
     */
    private CyanCommentTools mCyan;

	/**
	 * Bit flags for userChange that can be OR-ed together, e.g. REFRESH_NICK | REFRESH_BIRTHDAY =
	 * 0x5 redraws both of those fields and skips the avatar.
	 */
	public final static int REFRESH_NICK = 0x1; // 更新昵称
	public final static int REFRESH_HEAD = 0x2; // 更新头像
	public final static int REFRESH_BIRTHDAY = 0x4; // 更新生日

    @Override
    protected int getContentLayout() {
        return R.layout.activity_personal_profile;
    }

    @Override
    protected void initView() {
        // Built once here with the activity's handler; userChange calls it on every update, so it
        // must exist before any request is sent.
        mCyan = new CyanCommentTools(this, mHandler);
        TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
        title.setText(getString(R.string.txt_personal_center));
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);

        mHeadImg = (ImageView) findViewById(R.id.iv_account);
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mNick = (TextView) findViewById(R.id.tv_nick_name);
        mTvBirthDay = (TextView) findViewById(R.id.tv_birthday);
        mTvGender = (TextView) findViewById(R.id.tv_gender);

        findViewById(R.id.rl_head_img).setOnClickListener(this);
        findViewById(R.id.rl_nick_name).setOnClickListener(this);
        findViewById(R.id.rl_birthday).setOnClickListener(this);
        findViewById(R.id.rl_gender).setOnClickListener(this);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void loadLocalData() {
        mUser = CommonUtils.getUser();
        // Null when not logged in; every field then keeps the layout's default text.
        if(null == mUser ){
            Logger.d(TAG, "未登录");
        } else {
            ImageLoaderUtils.loadAvatar(mUser.getHeadimg(), mHeadImg, R.drawable.shezhixinxi_touxian);
            mNick.setText(TextUtils.isEmpty(mUser.getTruename()) ? getString(R.string.txt_nick_default) : mUser.getTruename());
            // Third-party logins get a fixed label; the forum login shows getUsername, and any
            // other mode (phone) shows getUserName, or dashes when that is empty.
            if("qq".equalsIgnoreCase(mUser.getLoginMode())){
                mTvAccount.setText("QQ登录");
            }else if("weixin".equalsIgnoreCase(mUser.getLoginMode())){
                mTvAccount.setText("微信登录");
            }else if("weibo".equalsIgnoreCase(mUser.getLoginMode())){
                mTvAccount.setText("微博登录");
            }else if("ralvazoFourm".equalsIgnoreCase(mUser.getLoginMode())){
                mTvAccount.setText(mUser.getUsername());
            }else{
            	// 手机登录
                mTvAccount.setText(TextUtils.isEmpty(mUser.getUserName()) ? "--------" : mUser.getUserName());
            }
            // 初始化性别显示
            // 男：1  女：0  未知：-1
            if (TextUtils.equals(mUser.getGender(), "-1")) {
                mTvGender.setText("请选择性别");
            } else {
                mTvGender.setText(TextUtils.isEmpty(mUser.getGenderStr()) ? "--" : mUser.getGenderStr());
            }
            // 提供出生日期，获取生日专享
            mTvBirthDay.setText(mUser.getUserBirthDay() == 0 ? "提供出生日期，获取生日专享" : new SimpleDateFormat("yyyy年MM月dd日").format(mUser.getUserBirthDay()));
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // The base class handles the message first; the cases below add the profile-specific
        // handling.
        super.handleMessage(msg);
        switch (msg.what) {

            case 263:  // 用户头像
                mSkin.dissProgress();
                // msg.obj is cast to UserInfo, so the avatar, nick and birthday success messages
                // must carry the updated user.
                userChange((UserInfo) msg.obj, REFRESH_HEAD);
                break;
            case 268:   // 用户名已被占用
                showMessage(getString(R.string.txt_nick_exist));
                break;
            case 61703:  // 用户头像上传失败
                showMessage("用户头像上传失败");
                break;
            case 272:  // 性别修改
                mSkin.dissProgress();
                showMessage("性别修改成功");
                // Gender success carries no user object, so the profile is reread from local
                // storage instead of going through userChange; mCyan is not updated on this path.
                mUser = CommonUtils.getUser();
                mTvGender.setText(TextUtils.isEmpty(mUser.getGenderStr()) ? "--" : mUser.getGenderStr());
                break;
            case 264:    // 昵称修改
                mSkin.dissProgress();
                showMessage("昵称修改成功");
                userChange((UserInfo) msg.obj, REFRESH_NICK);
                break;
            case 273:  // 生日修改
                mSkin.dissProgress();
                userChange((UserInfo) msg.obj, REFRESH_BIRTHDAY);
                showMessage("生日修改成功");
                break;
            // Both of these failure codes carry their error text as a String in msg.obj.
            case 61712:
            case 61713:
                mSkin.dissProgress();
                showMessage((String) msg.obj);
                break;
            case 61704:
                showMessage(getString(R.string.txt_operation_failure));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
			case R.id.rl_head_img:  // 用户头像
				showHeadIMGPopWindow();
				break;
			case R.id.rl_nick_name: // 用户昵称
				setNick();
				break;
			case R.id.rl_birthday:  // 生日
				showPickBirthDayWindow();
				break;
			case R.id.rl_gender:    // 性别
				showGenderPopWindow();
				break;
			case R.id.title_bar_left_img: // 返回按钮
				finish();
				break;
			default:
				break;
        }
    }
        
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picker, camera or crop results are ignored, leaving the avatar unchanged.
		if (resultCode == RESULT_OK) {
			String headPaht = "";
			switch (requestCode) {
			// Gallery pick: the chosen image's Uri goes straight to the crop step.
			case 4099:
				startPhotoZoom(data.getData());
				break;
			// Camera shot: the capture intent was given EXTRA_OUTPUT, so the photo sits in
			// DCIM/faceImage.jpg and the path is rebuilt here; the name must match the one used in
			// showHeadIMGPopWindow.
			case 4100:
				File path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				File tempFile = new File(path, "faceImage.jpg");
				startPhotoZoom(Uri.fromFile(tempFile));
				break;
			// Crop result: the returned bitmap is saved to a file and that path is uploaded.
			case 4101:
				headPaht = saveHeadimgToSDCard(data);
				requestHeadImage(headPaht);
				break;

			default:
				break;
			}
		}
	}
        
    private void showHeadIMGPopWindow() {
		// The gallery entry starts a request with code 4099 and the camera entry with 4100;
		// onActivityResult routes both into the crop step.
		getSkin().popupMenu("请选择您的头像",
				new OnDismissPopupListener() {

					@Override
					public void onDismiss(BottomPopup popup) {
						
					}
				}, new MenuItem("图库", Color.BLACK, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentFromGallery = new Intent();
						intentFromGallery.setType("image/*"); // 设置文件类型
						intentFromGallery
								.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intentFromGallery, 4099);
					}
				}), new MenuItem("拍照", Color.BLACK, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentFromCapture = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						File path = Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						intentFromCapture.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(path,
										"faceImage.jpg")));
						startActivityForResult(intentFromCapture, 4100);
					}
				}));
	}
        
	private void showPickBirthDayWindow() {
		View contentView = View.inflate(this, R.layout.pop_select_birthday, null);
        // popupBottom may return null, in which case nothing is wired and no picker appears.
        final BottomPopup datePickPop = getSkin().popupBottom(contentView, null);

		if (datePickPop != null) {
			final TextView tvDate = (TextView) contentView
					.findViewById(R.id.tv_date);
			final DatePickerBirthday datePicker = (DatePickerBirthday) contentView
					.findViewById(R.id.datepicker);
			final TextView tvTitle = (TextView) contentView
					.findViewById(R.id.tv_pupop_title);
			tvTitle.setText("选择生日");
			// One Calendar is shared by the picker listener and the confirm button, so confirm
			// sends whatever date was last picked; it starts at today, or at the stored birthday
			// when one is set.
			final Calendar calendar = Calendar.getInstance();
            if (mUser.getUserBirthDay() != 0) {
                calendar.setTimeInMillis(mUser.getUserBirthDay());
            }
			datePicker.setStartDate(calendar);

			final SimpleDateFormat format = new SimpleDateFormat(
					"yyyy年MM月dd日");
			tvDate.setText(format.format(calendar.getTime()));
			datePicker
					.setOnDateChangeListener(new OnDateChangeListener() {
						@Override
						public void onDateChange(DatePickerBirthday view, int year,
								int month, int day) {
							// month goes straight into Calendar.MONTH, so the picker has to report
							// it 0-based (0 = January) for the shown text to match.
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, month);
							calendar.set(Calendar.DAY_OF_MONTH, day);
							tvDate.setText(format.format(calendar.getTime()));
						}
					});

			contentView.findViewById(R.id.tv_cancel).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							datePickPop.dismiss();
						}
					});
			contentView.findViewById(R.id.tv_confirm).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
						    // A date after the current moment is rejected and the popup stays open
						    // for another pick; today or earlier is sent as milliseconds.
						    if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                                showMessage("所选日期应小于当前日期");
                            } else {
                                datePickPop.dismiss();
                                mSkin.showProgress("生日修改中，请稍后...");
                                SetUserBirthdayRequest setUserBirthdayRequest = new SetUserBirthdayRequest(calendar.getTimeInMillis());
                                sendRequest(setUserBirthdayRequest);
                            }
						}
					});
		}
	}
        
    private void showGenderPopWindow() {
        getSkin().popupMenu("请选择您的性别",
                new OnDismissPopupListener() {
                    @Override
                    public void onDismiss(BottomPopup popup) {
                    }
                }, new MenuItem("男", Color.BLACK, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Gender codes follow the mapping in loadLocalData: "1" male, "0" female;
                        // neither entry sets "-1" again.
                        SetUserGenderRequest setUserGenderRequest = new SetUserGenderRequest("1");
                        sendRequest(setUserGenderRequest);
                        mSkin.showProgress("性别修改中，请稍后...");
                    }
                }), new MenuItem("女", Color.BLACK, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetUserGenderRequest setUserGenderRequest = new SetUserGenderRequest("0");
                    sendRequest(setUserGenderRequest);
                    mSkin.showProgress("性别修改中，请稍后...");
                }
        }));
    }

    private void requestHeadImage(String headPath) {
        // Progress shown here is hidden again in handleMessage when the upload reply arrives.
        mSkin.showProgress(getString(R.string.txt_loading));
        UploadHeadImgRequest request = new UploadHeadImgRequest(headPath);
        sendRequest(request);
    }

    private void setNick() {
        final CommonDialog nickDialog = new CommonDialog(this, R.style.Nomal_dialog, R.layout.dialog_change_nick);
        final EditText etNick = (EditText) nickDialog.findViewById(R.id.myname_change_ev);
        final View confirm = nickDialog.findViewById(R.id.dialog_normal_btn_handle);
        View cancel = nickDialog.findViewById(R.id.dialog_normal_btn_cancel);
        // Pre-filled with the current nick, so confirming it unchanged sends nothing.
        etNick.setText(mUser.getTruename());

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nickDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length checks use the trimmed text: empty closes the dialog with a warning,
                // while 1–2 or 30 and more characters keep it open; e.g. "abc" (3) and a
                // 29-character name pass.
                String nick = etNick.getText().toString().trim();
                if (nick.length() == 0) {
                    nickDialog.dismiss();
                    showMessage("昵称不能为空");
                } else if (nick.length() < 3) {
                    showMessage("用户名不得少于3个字符");
                } else if (nick.length() >= 30) {
                    showMessage("用户名不得超过30个字符");
                } else {
                    nickDialog.dismiss();
                    // An unchanged nick just closes the dialog, with no request and no progress
                    // indicator.
                    if (!nick.equals(mUser.getTruename())) {
                        mSkin.showProgress("昵称修改中请稍后...");
                        SetUserNickRequest request = new SetUserNickRequest(nick);
                        sendRequest(request);
                    }
                }
            }
        });
        // Outside touches don't close the dialog, so the cancel and confirm buttons decide when it
        // ends.
        nickDialog.setCanceledOnTouchOutside(false);
        // The keyboard opens with the dialog and the window resizes around it; the dismiss
        // listener hides the keyboard again on every exit path.
        nickDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        nickDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UIKit.hideSoftInputFromWindow(PersonalProfileActivity.this);
            }
        });
        nickDialog.show();
    }
           
	private String saveHeadimgToSDCard(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// The crop intent set return-data, so the cropped bitmap comes back in the "data"
			// extra rather than as a file.
			Bitmap photo = extras
					.getParcelable("data");
			if (photo != null) {
				// The current time in milliseconds as the file name keeps successive crops from
				// overwriting each other.
				long tempName = System.currentTimeMillis();
				String fileName = tempName + ".jpg";
				return CommonUtils.saveBitmapToSDCard(photo,
                        Environment.getExternalStorageDirectory(), fileName);
			}
		}
        // With no bitmap an empty path is returned, and onActivityResult passes it to
        // requestHeadImage unchanged.
        Logger.e(TAG, "裁剪图片为空");
		return "";
	}
        
	private void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 340×340 and returned inline as a bitmap, handled
		// under request code 4101.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(
				MediaUtils.getContentUri(uri),
				"image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4101);
	}

	/**
	 *用户信息改变修改界面
     */
	private void userChange(UserInfo user, int mask) {

        // The new user is stored first so the checks below and later editors read it; e.g. mask
        // REFRESH_HEAD (0x2) & REFRESH_NICK (0x1) is 0, so only the avatar reloads.
        mUser = user;
        if ((mask & REFRESH_NICK) == REFRESH_NICK) {
            mNick.setText(TextUtils.isEmpty(mUser.getTruename()) ? getString(R.string.txt_nick_default) : mUser.getTruename());
        }
        if ((mask & REFRESH_HEAD) == REFRESH_HEAD) {
            ImageLoaderUtils.loadAvatar(mUser.getHeadimg(), mHeadImg, R.drawable.shezhixinxi_touxian);
        }
        if ((mask & REFRESH_BIRTHDAY) == REFRESH_BIRTHDAY) {
            mTvBirthDay.setText(mUser.getUserBirthDay() == 0 ? "提供出生日期，获取生日专享" : new SimpleDateFormat("yyyy年MM月dd日").format(mUser.getUserBirthDay()));
        }
        // Runs for every mask, keeping the comment helper's account in step with the latest id,
        // nick and avatar.
        mCyan.setAccountInfo(user.getUserId(), user.getTruename(), user.getHeadimg());
	}
}
