// Stand-in for Android's hidden multipart package (com.android.internal.http.multipart): a file
// field, sent as binary application/octet-stream with the file's name in the filename attribute.
// The file is read through commons-httpclient 3.1's FilePartSource.
package com.android.internal.http.multipart;

import org.apache.commons.httpclient.methods.multipart.FilePartSource;
import org.apache.commons.httpclient.util.EncodingUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePart extends PartBase {

    private FilePartSource source;

    /**
     * Throws FileNotFoundException when the file does not exist or cannot be read.
     */
    public FilePart(String name, File file) throws FileNotFoundException {
        super(name,
                org.apache.commons.httpclient.methods.multipart.FilePart.DEFAULT_CONTENT_TYPE,
                org.apache.commons.httpclient.methods.multipart.FilePart.DEFAULT_CHARSET,
                org.apache.commons.httpclient.methods.multipart.FilePart.DEFAULT_TRANSFER_ENCODING);
        source = new FilePartSource(file);
    }

    /**
     * Content-Disposition: form-data; name="..."; filename="..."
     */
    @Override
    protected void sendDispositionHeader(OutputStream out) throws IOException {
        super.sendDispositionHeader(out);
        String filename = source.getFileName();
        if (filename != null) {
            out.write(EncodingUtil.getAsciiBytes("; filename="));
            out.write(QUOTE_BYTES);
            out.write(EncodingUtil.getAsciiBytes(filename));
            out.write(QUOTE_BYTES);
        }
    }

    @Override
    protected void sendData(OutputStream out) throws IOException {
        InputStream in = source.createInputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }

    @Override
    protected long lengthOfData() throws IOException {
        return source.getLength();
    }
}
