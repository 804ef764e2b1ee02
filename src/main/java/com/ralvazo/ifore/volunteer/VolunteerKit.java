/*
 * Caches the logged-in user's volunteer status in static fields and runs the check that gates
 * volunteer-only entries. checkingIsVolunteer handles login, sends a remote check when the status
 * is unknown, and parks the caller's listener. The Handler receives the reply, stores isVolunteer,
 * fires volCheckFinish and then requests user info. Two flags stop duplicate requests while one is
 * outstanding. logout clears the cached identity, and ITEMS holds the home-screen entries in a
 * fixed order.
 */
package com.ralvazo.ifore.volunteer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.activity.OnLoginActivityFinishListener;
import com.ralvazo.ifore.activity.VolunteerBindPhoneActivity;
import com.ralvazo.ifore.application.FrontierApplication;
import com.ralvazo.ifore.net.RequestHandler;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.volunteer.activity.HelpOtherActivity;
import com.ralvazo.ifore.volunteer.activity.MessageFeedbackActivity;
import com.ralvazo.ifore.volunteer.activity.VolunteerBBBActivty;
import com.ralvazo.ifore.volunteer.activity.VolunteerCheckUserIdentityActivity;
import com.ralvazo.ifore.volunteer.activity.VolunteerDisplayActivity;
import com.ralvazo.ifore.volunteer.activity.VolunteerMainActivity;
import com.ralvazo.ifore.volunteer.activity.VolunteerMapActivity;
import com.ralvazo.ifore.volunteer.activity.VolunteerMyDemandActivity;
import com.ralvazo.ifore.volunteer.activity.VolunteerMyServiceRecordsActivity;
import com.ralvazo.ifore.volunteer.activity.VolunteerPlatformAllMessagesActivity;
import com.ralvazo.ifore.volunteer.activity.VolunteerPostReqActivity;
import com.ralvazo.ifore.volunteer.activity.VolunteerTeamManageActivity;
import com.ralvazo.ifore.volunteer.net.VolunteerCheckIsRequest;
import com.ralvazo.ifore.volunteer.net.VolunteerLoginUserInfoRequest;
import com.ralvazo.ifore.utils.MessageWhats;

/**志愿者业务入口类
 * 
 */
public class VolunteerKit {
	/**
	 * These identity fields stay null until setUserInfo fills them, and logout resets them.
	 */
	static VolunteerType volunteerType;//志愿者类型
	static String tureName;//姓名
	static String idNumber;//证件号
	/**
	 * Tri-state: null means the status is unknown and triggers a request. true or false holds the
	 * server's answer or a local override.
	 */
	static Boolean isVolunteer;//是否是志愿者
	static String isVolunteerError;
	
	/**
	 * Created lazily from the application instance by whichever request method runs first.
	 */
	static RequestHandler requestHandler;
	
	/**
	 * True while a volunteer-check request is outstanding, so repeated calls send only one. It is
	 * cleared by REQUEST_FINISH for that request.
	 */
	static boolean checkingIsVolunteer;
	
	/**
	 * The same guard for the user-info request, cleared when that request finishes.
	 */
	static boolean checkingVolunteerType;
	
	public static void enterVolunteerMain(Context context){
		Intent intent = new Intent(context,VolunteerMainActivity.class);
		context.startActivity(intent);
	}
	
	public static void setUserInfo(VolunteerType _volunteerType,String _tureName,String _idNumber){
		volunteerType = _volunteerType;
		tureName = _tureName;
		idNumber = _idNumber;
	}
	
	public static String getTrueName(){
		return tureName;
	}
	
	public static String getIdNumber(){
		return idNumber;
	}
	
	public static VolunteerType getVolunteerType(){
		return volunteerType;
	}
	
	/**
	 * Clearing isVolunteer sends the next check back to the server. The request flags and the
	 * parked listener are not touched.
	 */
	public static void logout(){
		volunteerType = null;
		tureName = null;
		idNumber = null;
		isVolunteer = null;
		isVolunteerError = null;
	}
	
	/**志愿者信息状态
	 * @return  -1---未登录 0---请求中  1---是志愿者 
	 */
	public static int volunteerState(){
		// Example: a logged-in user with isVolunteer null gives 0. A logged-in confirmed
		// non-volunteer stays at -1, the same value as a logged-out user.
		int step = -1;
		if(CommonUtils.isLogin()){
			if(isVolunteer == null){
				step = 0;
				
			}else if(isVolunteer()){
				step = 1;
			};
		}
		return step;
	}
	
	/**是否是志愿者
	 * @return
	 */
	public static boolean isVolunteer(){
		boolean result = true;
		if(isVolunteer == null){
			// An unknown status starts a request (at most one at a time) and reports false for
			// now.
			requestCheckIsVolunteer();
			result = false;
		}else{
			result = isVolunteer;
		}
		return result;
	}
	
	public static String isVolunteerError(){
		return isVolunteerError;
	}
	
	/**校验是否是志愿者
	 * @param context
	 * @param listener 
	 * @return 是否是志愿者
	 */
	public static boolean checkingIsVolunteer(final Context context,final OnVolunteerCheckFinishListener listener){
		// Returns true only when the cached status is already true. Every other path answers
		// later, through the login callback, the Handler or volCheckFinish.
		boolean result = false;
		
		// When the user is not logged in, a BaseActivity gets a login callback. After login it
		// reruns this check and calls onCheckFinish itself if the rerun returns true.
		if(!CommonUtils.checkLogin(context,true)){
			//处理登录
			if(context instanceof BaseActivity){
				((BaseActivity)context).setLoginFinishListener(new OnLoginActivityFinishListener() {
					
					@Override
					public void onLoginOk() {
						if(listener != null){
							if(checkingIsVolunteer(context, listener)){
								listener.onCheckFinish();
							}
						}
					}
				});
			}
		}else{
			if(isVolunteer == null){
				//还没校验，检验身份
				if(listener !=null){
					listener.onChecking(OnVolunteerCheckFinishListener.CODE_NEED_REQUEST_VOL);//提示正在检验
				}
				// Only one listener is parked. A second caller before the reply replaces the
				// first.
				volunteerCheckFinishlistener = listener;
				requestCheckIsVolunteer();
			}else if(isVolunteer){
				//是志愿者，做业务处理
				result = true;
			}else{
				//处理请求志愿者
				volunteerCheckFinishlistener = listener;
				// For a known non-volunteer, this call opens phone binding or identity
				// verification and returns false either way. The listener stays parked until
				// onShouquan marks the user a volunteer.
				if(checkVolunteerLoginStep(context)){
					volCheckFinish();
				}
			}
		}
		
		return result;
	}
	
	static OnVolunteerCheckFinishListener volunteerCheckFinishlistener;
	
	/**
	 * Notifies only when the status is true, but clears the parked listener either way, so a
	 * negative reply drops it.
	 */
	public static void volCheckFinish(){
		if(volunteerCheckFinishlistener!=null){
			if(isVolunteer){
				volunteerCheckFinishlistener.onCheckFinish();
			}
			volunteerCheckFinishlistener = null;
		}
	}
	
	/**检验登陆志愿者步骤
	 * @param context
	 * @return 是否可以继续业务
	 */
	public static boolean checkVolunteerLoginStep(Context context){
		boolean result = false;
		// A missing mobile number takes priority over identity verification.
		if(TextUtils.isEmpty(CommonUtils.getUser().getMobile())){
			 Intent intent = new Intent();
	         intent.setClass(context, VolunteerBindPhoneActivity.class);
	         context.startActivity(intent);
		}else if(!isVolunteer){
			//校验用户身份
			Intent intent = new Intent(context, VolunteerCheckUserIdentityActivity.class);
        	context.startActivity(intent);
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * Created without a Looper argument, so it uses the Looper of the thread that initialises this
	 * class. Messages are told apart by what, and for REQUEST_FINISH by the type of obj.
	 */
	static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MessageWhats.REQUEST_FINISH:
				// 请求结束
				if(msg.obj instanceof VolunteerCheckIsRequest){
					// The end-of-request progress code goes to the parked listener. The answer
					// itself arrives as a separate message.
					checkingIsVolunteer = false;
					if(volunteerCheckFinishlistener != null){
						volunteerCheckFinishlistener.onChecking(OnVolunteerCheckFinishListener.CODE_REQUEST_VOL_DONE);//提示检验结束
					}
					// This break keeps a finished volunteer check from also clearing the user-info
					// flag.
					break;
				}
				if(msg.obj instanceof VolunteerLoginUserInfoRequest){
					checkingVolunteerType = false;
				}
				break;
				
			case 1814://是否是志愿者
				// An obj equal to 1 means volunteer, and any other Integer means not. Listeners
				// are notified before the user-info request goes out.
				isVolunteer = (Integer)msg.obj == 1;
				volCheckFinish();
				requestVolunteerUserInfo();
				break;
			
			case 63254:
				// Stores the error text reported for the check. isVolunteer is left unchanged.
				isVolunteerError = (String)msg.obj;
				break;
				
			default:
				break;
			}
		};
	};
	
	/**
	 * Guarded by checkingVolunteerType so overlapping calls send only one request. This Handler
	 * only clears that flag when the request finishes.
	 */
	private static void requestVolunteerUserInfo(){
		// 请求用户类型 volunteerType	1 -- 志愿者  2 -- 志愿者团体
		if(!checkingVolunteerType){
			checkingVolunteerType = true;
			if(requestHandler == null){
				requestHandler = new RequestHandler(FrontierApplication.getInstance());
			}
			requestHandler.sendRequest(new VolunteerLoginUserInfoRequest(), handler);
		}
	}
	
	public static void requestCheckIsVolunteer() {
		if(!checkingIsVolunteer){
			if(requestHandler == null){
				requestHandler = new RequestHandler(FrontierApplication.getInstance());
			}
			checkingIsVolunteer = true;
			VolunteerCheckIsRequest request =  new VolunteerCheckIsRequest();
			requestHandler.sendRequest(request, handler);
		}
	}
	
	/**授权完成
	 * 
	 */
	public static void onShouquan() {
		// Marks the user a volunteer locally, with no server round trip. It then calls
		// volCheckFinish, which gives the listener parked by checkingIsVolunteer its
		// onCheckFinish.
		isVolunteer = true;
		volCheckFinish();
	}

	/**
	 * Accepts null, which returns the status to unknown so the next check queries the server.
	 */
	public static void setIsVolunteer(Boolean isVolunteer) {
		VolunteerKit.isVolunteer = isVolunteer;
	}

	/**发布需求
	 * 
	 */
	public static final VolunteerItem PostReq  = new VolunteerItem.JustVolunteerItem(R.drawable.icon_vol_main_needhelp,R.string.volunteer_title_post_req,VolunteerPostReqActivity.class); 
	/**找人帮忙
	 * 
	 */
	public static final VolunteerItem HelpOther = new VolunteerItem.JustVolunteerItem(R.drawable.icon_vol_main_itohelp,R.string.volunteer_title_help_other, HelpOtherActivity.class);
	/**项目展示
	 * 
	 */
	public static final VolunteerItem ProShow = new VolunteerItem(R.drawable.icon_vol_main_proview,R.string.volunteer_title_project_show,VolunteerDisplayActivity.class);
	/**志愿者地图
	 * 
	 */
	public static final VolunteerItem VolMap = new VolunteerItem(R.drawable.icon_vol_main_map,R.string.volunteer_title_vol_map,VolunteerMapActivity.class);
	/**我的需求
	 * 
	 */
	public static final VolunteerItem MyReq = new VolunteerItem.JustVolunteerItem(R.drawable.icon_vol_main_myhelp,R.string.volunteer_title_my_req,VolunteerMyDemandActivity.class);
	/**我的服务记录
	 * 
	 */
	public static final VolunteerItem MyVolRecord = new VolunteerItem.JustVolunteerItem(R.drawable.icon_vol_main_myjilu,R.string.volunteer_title_my_record,VolunteerMyServiceRecordsActivity.class);
	/**志愿者服务信息
	 * 
	 */
	public static final VolunteerItem InfoAnnt = new VolunteerItem(R.drawable.icon_vol_main_news,R.string.volunteer_title_info_annt,VolunteerPlatformAllMessagesActivity.class);
	/**消息反馈
	 * 
	 */
	public static final VolunteerItem MsgFeedback = new VolunteerItem.JustVolunteerItem(R.drawable.icon_vol_main_feed,R.string.volunteer_title_message_feedback,MessageFeedbackActivity.class);
	/**团队管理
	 * 
	 */
	public static final VolunteerItem TeamManage = new VolunteerItem.JustTMItem(R.drawable.icon_vol_main_team,R.string.volunteer_title_team_manager,VolunteerTeamManageActivity.class);
	/**bbb
	 * 
	 */
	public static final VolunteerItem BBB = new VolunteerItem.JustVolunteerItem(R.drawable.icon_vol_main_bbb,R.string.volunteer_title_bbb,VolunteerBBBActivty.class);
	
	/**主页项
	 * 
	 */
	public static final VolunteerItem[] ITEMS = {PostReq,HelpOther,ProShow,VolMap,MyReq,MyVolRecord,InfoAnnt,MsgFeedback,TeamManage,BBB};



	
}
