/*
 * Reports analytics events to MobclickAgent and forwards activity lifecycle calls to both
 * MobclickAgent and StatisticUtils. Type maps each event to the string id that is sent. Both
 * countEevent overloads and the click helpers end in MobclickAgent.onEvent, and the helpers also
 * pass the caller's name as the event label.
 */
package com.ralvazo.ifore.utils;

import android.content.Context;

import cn.com.ralvazo.analytics.RalvazoAgent;

import com.ralvazo.ifore.utils.statistic.StatisticUtils;
import com.umeng.analytics.MobclickAgent;

public class DataCountUtils {
	
	
	/**
	 * Each constant carries the event id string that getUmType returns, so the ids reported to
	 * MobclickAgent are defined in one place.
	 */
	public static enum Type{
		Regist("regist_ok"),TopMenu("top_menu"),
		ShareNews("share_news"),ShareInvitCode("share_invite_code"),
		ThirdPartyLogin("ThirdPartyLogin"),ViewNews("newsDetailRead"),
		Comment("reply"),ClickService("serviceEnter"),
		ClickQuick("quickEnter"), SelectCategory("selectCategory"),
		ClickCategory("clickCategory"),ClickSubscribe("clickSubscribe"),
		SignInNotShow("signInNotShow"),SignInCloseBtnClick("signInCloseBtnClick"),
		LoginBtnClick("login"),ReadExtensionNews("readNewsExtensionNews"),
		NewsCategoryClick("newsCategoryClick"),Volunteer("volunteer");
		
		
		String value;
		Type(String type){
			value = type;
		}
		public String getUmType(){
			return value;
		}
	}
	
	/**
	 * Resolves the enum to its event id and sends it with no label.
	 */
	public static void countEevent(Context context, Type type){
		countEevent(context, type.getUmType());
	}

	public static void countEevent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
	
	/**
	 * Sends the serviceEnter event with the service name as its label, so clicks can be told apart
	 * per service.
	 */
	public static void clickSevice(Context context, String seviceName) {
		MobclickAgent.onEvent(context, Type.ClickService.getUmType(), seviceName);
	}
	
	public static void clickQuikEnter(Context context, String name) {
		MobclickAgent.onEvent(context, Type.ClickQuick.getUmType(), name);
	}
	
	public static void selectCategory(Context context, String name) {
		MobclickAgent.onEvent(context, Type.SelectCategory.getUmType(), name);
	}
	
	public static void thirdLogin(Context context, String name) {
		MobclickAgent.onEvent(context, Type.ThirdPartyLogin.getUmType(), name);
	}
	
	public static void clickVolunteer(Context context, String name) {
		MobclickAgent.onEvent(context, Type.Volunteer.getUmType(), name);
	}
	
	
	/**
	 * StatisticUtils is resumed before MobclickAgent, and onPause runs the two in reverse order,
	 * so each tracker's pause and resume calls nest.
	 */
	public static void onResume(Context context) {
		StatisticUtils.onResume(context);
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
		StatisticUtils.onPause(context);
	}
	
	/**
	 * Flushes MobclickAgent and then RalvazoAgent before the process is killed.
	 */
	public static void onkillProcess(Context context) {
		MobclickAgent.onKillProcess(context);
		RalvazoAgent.onkillProcess(context);
	}
}
