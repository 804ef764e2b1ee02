package request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A string request that writes its own body straight to the connection; ExtensionHurlStack sends
 * it through ExtensionRequestHandler, which calls writTo with the connection's output stream.
 */
public abstract class ExtensionRequest extends StringRequest{

	public ExtensionRequest(
			int method,
			String url,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	/**
	 * Writes the whole request body; the Content-Type header comes from getBodyContentType.
	 */
	public abstract void writTo(OutputStream os) throws IOException;
}
