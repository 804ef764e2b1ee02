/*
 * Writes a multipart/form-data request body. The constructor picks a random boundary once. writTo
 * then takes its parts from getEntries, or from getBodyPart when that list is null or empty. For
 * each part it writes a boundary line, the headers, a blank line, the body bytes and a CRLF, and
 * it ends with the closing delimiter. Both part sources return empty collections here, so a
 * subclass overrides one of them to supply parts. getBodyContentType announces the same boundary
 * so the receiver can split the parts.
 */
package request;

import com.android.volley.Response;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import request.body.ContentBody;

public class MultipartRequest extends ExtensionRequest{
	private List<MultipartEntry> entries ;
	public static byte[] CR_LF;
	public static byte[] DOUBLELINE;
	private String mBoundary;
	public byte[] mBoundaryByte;
	private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	public MultipartRequest(
			int method,
			String url, 
			Response.Listener<String> listener, 
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		// These static byte arrays are assigned on each construction, so writTo and
		// writeBoundaryLine can use them once any instance exists.
		CR_LF = "\r\n".getBytes();
		DOUBLELINE = "--".getBytes();
		entries = new ArrayList<MultipartEntry>();
		// The boundary is generated once and stored, so every delimiter in the body matches the
		// one in the content-type header.
		mBoundary = generateBoundary();
		mBoundaryByte = mBoundary.getBytes();
	}

	public MultipartRequest(String url, 
			Response.Listener<String> listener, 
			Response.ErrorListener errorListener){
		this(Method.POST, url, listener, errorListener);
	}

	@Override
	public void writTo(OutputStream os) throws IOException {
		List<MultipartEntry> entries = getEntries();
		// A non-empty entry list takes precedence, and the map is read only otherwise; unlike the
		// map, the list can hold repeated keys.
		if (entries == null || entries.isEmpty()) {
			Map<String, ContentBody> params = getBodyPart();		
			Iterator<Map.Entry<String, ContentBody>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, ContentBody> entry = it.next();
				writeBoundaryLine(os);
				writeContentDis(os, entry.getKey(), entry.getValue());
				// writeContentDis already ends its last header with CRLF, so this second CRLF
				// forms the blank line separating headers from content.
				os.write(CR_LF);
				entry.getValue().writeTo(os);
				os.write(CR_LF);
				os.flush();
			}
		} else {
			Iterator<MultipartEntry> it = entries.iterator();
			while (it.hasNext()) {
				MultipartEntry entry = it.next();
				writeBoundaryLine(os);
				writeContentDis(os, entry.getKey(), entry.getBody());
				os.write(CR_LF);
				entry.getBody().writeTo(os);
				os.write(CR_LF);
				os.flush();
			}
		}
		// The final delimiter is "--" + boundary + "--" + CRLF, which marks the end of the whole
		// body.
		os.write(DOUBLELINE);
		os.write(mBoundaryByte);
		os.write(DOUBLELINE);
		os.write(CR_LF);
		os.flush();
	}

	protected void writeString(OutputStream os, String c) throws IOException {
		os.write(c.getBytes());
	}

	protected void writeBoundaryLine(OutputStream os) throws IOException {
		os.write(DOUBLELINE);
		os.write(mBoundaryByte);
		os.write(CR_LF);
	}

	private void writeContentDis(OutputStream os, String key, ContentBody body) throws IOException {
		// The filename attribute and the charset parameter are added only when the body reports
		// them; a StringBody, for example, has no filename.
		writeString(os, "Content-Disposition:form-data;name=\"" + key + "\"");
		if (body.getFilename() != null) {
			writeString(os, "; filename=\""+body.getFilename()+"\"");
		}
		os.write(CR_LF);

		writeString(os, "Content-Type: " + body.getContenetType());
		if (body.getCharset() != null) {
			writeString(os, "; charset="+body.getCharset());
		}
		os.write(CR_LF);

		writeString(os, "Content-Transfer-Encoding: " + body.getTransferEncoding());
		os.write(CR_LF);
	}

	@Override
	public String getBodyContentType() {
		StringBuilder b = new StringBuilder();
		// With boundary "abc" this returns "multipart/form-data;boundary=abc;charset=utf-8".
		b.append("multipart/form-data;boundary=").append(getBoundary())
		.append(";charset=").append("utf-8");
		return b.toString();
	}

	public String getBoundary() {
		return mBoundary;
	}

	class BodyPart {
		String key;
		ContentBody body;
	}

	/**
	 * Generate multipart boundary.
	 * avoid to exceeds 70 characters
	 */
	protected  String generateBoundary() {
		final StringBuilder buffer = new StringBuilder();
		final Random rand = new Random();
		// Each character is drawn from the 64-character MULTIPART_CHARS set.
		final int count = rand.nextInt(11) + 30; // a random size from 30 to 40
		for (int i = 0; i < count; i++) {
			buffer.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
		}
		return buffer.toString();
	}

	/**
	 * Parts used when getEntries yields nothing; subclasses override to supply them by name.
	 */
	protected Map<String, ContentBody> getBodyPart() {
		return Collections.emptyMap();
	}

	/**
	 * Ordered parts that, when non-empty, replace getBodyPart in writTo.
	 */
	protected List<MultipartEntry> getEntries() {
		return Collections.emptyList();
	}
}
