// Stand-in for Android's hidden multipart package (com.android.internal.http.multipart): an
// httpcore entity holding a multipart/form-data body. commons-httpclient 3.1's
// MultipartRequestEntity makes the boundary and writes and measures the parts.
package com.android.internal.http.multipart;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MultipartEntity extends AbstractHttpEntity {

    private MultipartRequestEntity body;

    /**
     * The client's params do not shape the body; each entity gets a fresh random boundary, which
     * the Content-Type header names.
     */
    public MultipartEntity(Part[] parts, HttpParams params) {
        body = new MultipartRequestEntity(parts, new HttpMethodParams());
        setContentType(body.getContentType());
    }

    @Override
    public boolean isRepeatable() {
        return body.isRepeatable();
    }

    @Override
    public long getContentLength() {
        return body.getContentLength();
    }

    /**
     * The whole body, built in memory.
     */
    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeRequest(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        body.writeRequest(out);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
