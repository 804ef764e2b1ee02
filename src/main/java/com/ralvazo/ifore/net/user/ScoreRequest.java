/*
 * Reports a completed score task to the user-system API, with the task type choosing the endpoint
 * suffix, the parameter name and value, and one token input. The request is built with needLogin,
 * so the user id is sent and hashed into the token. On success it updates a local counter or the
 * signed flag for some task types, then posts 266 with the task ordinal, the awarded score and a
 * tip string.
 */
package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.FrontierApplication;
import com.ralvazo.ifore.bean.rootbean.ScoreBean;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;

import java.util.Map;

public class ScoreRequest extends UserSystemRequest<ScoreBean> {
	private TaskType mType;

	public ScoreRequest(TaskType type) {
		super(ScoreBean.class, true);
		this.mType = type;
	}

	@Override
	protected void onResponse(ScoreBean resultBean) {
		super.onResponse(resultBean);
		// Only COMMENT, DAILY_SGIN and SHARE change local state; LOGIN, READ and REGIST fall to
		// default.
		switch (mType) {
		case COMMENT:
			SharedPreferenceUtil.addUserCommentCount(CommonUtils.getUId());
			break;
		case DAILY_SGIN:
			CommonUtils.setUserSigned(1);
			break;
		case SHARE:
			SharedPreferenceUtil.addUserShareCount(CommonUtils.getUId());
			break;
		default:
			break;
		}

		Message msg = Message.obtain(mHandler);
		msg.what = 266;
		// The receiver can turn arg1 back into the task with TaskType.valueOf(int).
		msg.arg1 = mType.ordinal();
		msg.arg2 = ((ScoreBean) resultBean).getResult();
		msg.obj = getTipMessage(((ScoreBean) resultBean).getResult());
		msg.sendToTarget();

	}

	@Override
	protected String getApiUrl() {
		// toString gives the wire name, so SHARE yields task/share and DAILY_SGIN yields
		// task/signin.
		return URL_SCORE_TASK + mType;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		// The task name is both key and value, for example share=share, so getTokenKeys can hash
		// it.
		params.put(mType.toString(), mType.toString());

	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { USER_ID, mType.toString() };
	}

	/**
	 * Returns null when the score is zero or negative; otherwise returns the string resource for
	 * the task.
	 */
	public String getTipMessage(int score) {
		String message = null;
		if (score > 0) {
			switch (mType) {
			case COMMENT:
				message = FrontierApplication.getInstance().getString(
						R.string.txt_task_complete_comment);
				break;
			case DAILY_SGIN:
				message = FrontierApplication.getInstance().getString(
						R.string.txt_task_complete_sgin);
				break;
			case LOGIN:
				message = FrontierApplication.getInstance().getString(
						R.string.txt_task_complete_login);
				break;
			case READ:
				message = FrontierApplication.getInstance().getString(
						R.string.txt_task_complete_read);
				break;
			case REGIST:
				message = FrontierApplication.getInstance().getString(
						R.string.txt_task_complete_regist);
				break;
			case SHARE:
				message = FrontierApplication.getInstance().getString(
						R.string.txt_task_complete_share);
				break;
			default:
				message = FrontierApplication.getInstance().getString(
						R.string.txt_task_complete);
				break;
			}
		}
		return message;
	}

	public static enum TaskType {
		LOGIN("login"), READ("read"), COMMENT("comment"), SHARE("share"), REGIST(
				"regist"), DAILY_SGIN("signin");
		/**
		 * Wire name used in the URL, the parameter and the token.
		 */
		String type;

		TaskType(String vaule) {
			type = vaule;
		}

		public String toString() {
			return type;
		}

		/**
		 * An index at or past the end returns null; a negative index throws
		 * ArrayIndexOutOfBoundsException from the array access.
		 */
		public static TaskType valueOf(int index) {
			return index < TaskType.values().length ? TaskType.values()[index]
					: null;
		}
	}

}
