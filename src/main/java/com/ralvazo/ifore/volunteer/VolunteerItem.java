/*
 * Describes one home-screen entry as an icon resource, a title resource and the Activity class it
 * opens. enterActivity calls checkIdentity first and starts the Activity only when it returns
 * true. The base check always returns true. JustVolunteerItem gates the entry on VolunteerKit's
 * volunteer check, and when that check completes later, its listener starts the Activity itself.
 * JustTMItem also requires the cached volunteer type to be Team.
 */
package com.ralvazo.ifore.volunteer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.utils.DeviceUtils;

/**首页列表项
 * 
 */
public class VolunteerItem {
    
    public int icon;
    public int title;
    public Class<? extends Activity> activity;

    public VolunteerItem(int icon,int title,Class<? extends Activity> activity){
        this.icon = icon;
        this.title = title;
        this.activity = activity;
    }

    public int icon(){
        return icon;
    }

    public int title(){
        return title;
    }

    public Class<? extends Activity> activity(){
        return activity;
    }

    /**
     * Only a synchronous true starts the target here. A false can still lead to a later start from
     * the asynchronous listener in JustVolunteerItem.
     */
    public void enterActivity(Context context){
    	if(checkIdentity(context)){
    		Intent intent = new Intent(context,activity);
	         context.startActivity(intent);
    	}
    }
    
    protected boolean checkIdentity(final Context context){
        return true;
    }
    
    public static class JustVolunteerItem extends VolunteerItem{
        public JustVolunteerItem(int icon, int title, Class<? extends Activity> activity) {
            super(icon, title, activity);
        }

        @Override
        protected boolean checkIdentity(final Context context) {
            boolean result = false;
            // A true return means the user is already a known volunteer. Otherwise VolunteerKit
            // may keep this listener and call onCheckFinish later, which starts the Activity
            // without going back through enterActivity.
            if(VolunteerKit.checkingIsVolunteer(context,new OnVolunteerCheckFinishListener() {
				@Override
				public void onCheckFinish() {
					// The deferred path skips JustTMItem's override, so the Team requirement is
					// checked again here for team-manage items.
					if(JustVolunteerItem.this instanceof JustTMItem && VolunteerType.Team!=VolunteerKit.getVolunteerType()){
						if(context instanceof BaseActivity){
							((BaseActivity)context).getSkin().showMessage(context.getString(R.string.vol_check_team_manage_tip), true,null);
						}
						return;
					}
					Intent intent = new Intent();
					intent.setClass(context, activity());
					context.startActivity(intent);
				}
				@Override
				public void onChecking(int type) {
					// Code 1 shows a progress dialog before the remote check, and code 2 dismisses
					// it when the request ends.
					if(CODE_NEED_REQUEST_VOL == type){
						if(context instanceof BaseActivity){
							((BaseActivity)context).getSkin().showProgress("正在校验身份...");
						}
					}else if(CODE_REQUEST_VOL_DONE == type){
						if(context instanceof BaseActivity){
							((BaseActivity)context).getSkin().dissProgress();
						}
					}
				}
			})){
            	result = true;
            }else{
            	// When the check returns false with no network connection, a network message is
            	// shown. Other false cases show nothing from this method.
            	if(!DeviceUtils.isNetworkConnection(context)&&(context instanceof BaseActivity)){
					((BaseActivity)context).getSkin().showMessage(context.getString(R.string.txt_network_not_conncation), false,null);
				}
            }
            return result;
        }
    }
    
    public static class JustTMItem extends JustVolunteerItem {
    	
		public JustTMItem(int icon, int title, Class<? extends Activity> activity) {
			super(icon, title, activity);
		}
    	
    	@Override
        protected boolean checkIdentity(Context context) {
            boolean result = false;
            // Team is required on top of the volunteer check. A null type, for example before the
            // user-info reply, also fails and shows the tip.
            if(super.checkIdentity(context)){
            	if(VolunteerType.Team==VolunteerKit.getVolunteerType()){
            		result = true;
            	}else{
            		if(context instanceof BaseActivity){
    					((BaseActivity)context).getSkin().showMessage(context.getString(R.string.vol_check_team_manage_tip), true,null);
    				}
            	}
            }
            return result;
        }
    	
    }
}
