// Stand-in for Android's hidden multipart package (com.android.internal.http.multipart): a text
// field, sent as text/plain in the given charset with 8bit transfer encoding.
package com.android.internal.http.multipart;

import org.apache.commons.httpclient.util.EncodingUtil;

import java.io.IOException;
import java.io.OutputStream;

public class StringPart extends PartBase {

    private byte[] content;

    /**
     * A null charset means commons-httpclient's default, US-ASCII.
     */
    public StringPart(String name, String value, String charset) {
        super(name,
                org.apache.commons.httpclient.methods.multipart.StringPart.DEFAULT_CONTENT_TYPE,
                charset == null ? org.apache.commons.httpclient.methods.multipart.StringPart.DEFAULT_CHARSET : charset,
                org.apache.commons.httpclient.methods.multipart.StringPart.DEFAULT_TRANSFER_ENCODING);
        content = EncodingUtil.getBytes(value, getCharSet());
    }

    @Override
    protected void sendData(OutputStream out) throws IOException {
        out.write(content);
    }

    @Override
    protected long lengthOfData() throws IOException {
        return content.length;
    }
}
