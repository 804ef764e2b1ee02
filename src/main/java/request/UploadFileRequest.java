package request;

import com.android.volley.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends one file as the raw request body, with no multipart framing.
 */
public abstract class UploadFileRequest extends ExtensionRequest{

	public UploadFileRequest(
			int method,
			String url,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public abstract File getUploadFile();

	@Override
	public void writTo(OutputStream os) throws IOException {
		InputStream is = new FileInputStream(getUploadFile());
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();
		} finally {
			is.close();
		}
	}
}
