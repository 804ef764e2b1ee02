// Stand-in for Android's hidden multipart package (com.android.internal.http.multipart): a part
// that holds its name and header values; a null content type, charset or transfer encoding leaves
// that header or attribute out.
package com.android.internal.http.multipart;

public abstract class PartBase extends Part {

    private String name;
    private String contentType;
    private String charSet;
    private String transferEncoding;

    public PartBase(String name, String contentType, String charSet, String transferEncoding) {
        this.name = name;
        this.contentType = contentType;
        this.charSet = charSet;
        this.transferEncoding = transferEncoding;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getCharSet() {
        return charSet;
    }

    @Override
    public String getTransferEncoding() {
        return transferEncoding;
    }
}
