package cn.com.ralvazo.analytics.request;

import android.content.Context;

import java.util.Map;

public class OnlineConfigRequest extends BaseRequest {

	public OnlineConfigRequest(Context context, ResponseCallback callback) {
		super(context, callback);
	}
	
    @Override
    protected String[] getChecksumKeys() {
        // Signs the same keys as SystemConfigRequest, with no suffix.
        return new String[] {"appKey", "appVersion", "sdkVersion"};
    }

	@Override
	protected void fillParams(Map<String, String> paramMap) {
		
	}

	@Override
	protected String getEndpoint() {
		return "getOnlineConfig";
	}

	@Override
	protected void onSuccess(Object data) {
		if (listener != null) {
			listener.onSuccess(data);
		}
	}
}
