package request.body;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File part sent as binary octet-stream data under the given filename; the file is read each time
 * the body is written.
 */
public class FileBody extends ContentBody{

	private File mFile;
	private String mFilename;

	public FileBody(File file, String filename) {
		mFile = file;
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
		InputStream is = new FileInputStream(mFile);
		try {
			InputBody.copy(is, os);
		} finally {
			is.close();
		}
	}
	@Override
	public String getFilename() {
		return mFilename;
	}
}
