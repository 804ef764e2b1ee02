package request.body;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream part sent as binary octet-stream data under the given filename. The body owns the
 * stream: it is read once and closed after writing.
 */
public class InputBody extends ContentBody{

	private InputStream mInputStream;
	private String mFilename;

	public InputBody(InputStream is, String filename) {
		mInputStream = is;
		mFilename = filename;
	}

	@Override
	public String getContenetType() {
		return "application/octet-stream";
	}
	@Override
	public String getCharset() {
		return null;
	}
	@Override
	public String getTransferEncoding() {
		return "binary";
	}
	@Override
	public void writeTo(OutputStream os) throws IOException {
		try {
			copy(mInputStream, os);
		} finally {
			mInputStream.close();
		}
	}
	@Override
	public String getFilename() {
		return mFilename;
	}

	static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		os.flush();
	}
}
