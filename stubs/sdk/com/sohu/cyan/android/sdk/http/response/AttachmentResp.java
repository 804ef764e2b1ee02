// Stand-in for Changyan's answer to a file upload: where the uploaded file can be read.
package com.sohu.cyan.android.sdk.http.response;

public class AttachmentResp {

    public String url;
}
