/*
 * Pairs a form field name with the ContentBody that MultipartRequest writes as one part under that
 * name.
 */
package request;

import request.body.ContentBody;

public class MultipartEntry {
	private ContentBody body;
	private String key;
	public MultipartEntry(String key, ContentBody body) {
		this.body = body;
		this.key = key;
	}
	public ContentBody getBody() {
		return body;
	}
	public String getKey() {
		return key;
	}
}
