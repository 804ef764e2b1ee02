package request;

import com.android.internal.http.multipart.Part;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A multipart POST whose body is built from Apache style parts; ExtensionHurlStack sends it
 * through ApacheMultipartRequestHandler, which wraps getPart() in a MultipartEntity.
 */
public abstract class ApacheMultipartRequest extends StringRequest{

	public ApacheMultipartRequest(
			String url,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
	}

	/**
	 * The form fields and files, in the order they are sent.
	 */
	public abstract Part[] getPart();
}
