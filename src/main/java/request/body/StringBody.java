/*
 * Text part that reports text/plain, 8bit transfer encoding and a chosen charset (UTF-8 by
 * default), and writes its string encoded in that charset.
 */
package request.body;

import java.io.IOException;
import java.io.OutputStream;

public class StringBody extends ContentBody{
	
	private String mString;
	private String mCharset;
	
	public StringBody(String string, String charset) {
		mString = string;
		mCharset = charset;
	}
	public StringBody(String string) {
		this(string, "UTF-8");
	}

	@Override
	public String getContenetType() {
		return "text/plain";
	}
	@Override
	public String getCharset() {
		return mCharset;
	}
	@Override
	public String getTransferEncoding() {
		return "8bit";
	}
	@Override
	public void writeTo(OutputStream os) throws IOException {
		// An unknown charset name makes getBytes throw UnsupportedEncodingException, an
		// IOException.
		os.write(mString.getBytes(mCharset));
	}
	@Override
	public String getFilename() {
		// Returning null means no filename attribute is written for this part.
		return null;
	}
}
