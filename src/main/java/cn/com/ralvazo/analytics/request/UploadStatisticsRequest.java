package cn.com.ralvazo.analytics.request;

import android.content.Context;

import cn.com.ralvazo.analytics.ServerConfigLoader;

import java.util.Map;

public class UploadStatisticsRequest extends BaseRequest {
	
	private String uploadData;
	public UploadStatisticsRequest(Context context, ResponseCallback callback, String uploadData) {
		super(context, callback);
		this.uploadData = uploadData;
	}

	@Override
	protected void onSuccess(Object data) {
		if (listener != null) {
			listener.onSuccess(data);
		}
	}

	@Override
	protected void fillParams(Map<String, String> paramMap) {
		paramMap.put("uploadData", uploadData);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map getParams() {
		Map params = super.getParams();
		// Removing and putting again keeps the value as it was; the TreeMap still orders it by
		// key.
		params.remove("uploadData");
		params.put("uploadData", uploadData);
		return params;
	}
	
	@Override
	protected String getChecksumSuffix() {
		// Suffix comes from the server seed, so the seed must be loaded before this request is
		// signed.
		return ServerConfigLoader.getSeed();
	}

	@Override
	protected String[] getChecksumKeys() {
		// Order matters: the values are joined in exactly this sequence before hashing.
		return new String[]{"appKey", "appVersion", "sdkVersion", "uploadData", "devId"};
	}

	@Override
	protected String getEndpoint() {
		return "uploadStatisticsData";
	}

}
