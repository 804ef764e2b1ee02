// Stand-in for Android's hidden multipart package (com.android.internal.http.multipart): a part
// of a multipart/form-data body. The framing (boundary line, Content-Disposition, Content-Type
// and Content-Transfer-Encoding headers, closing line) is done by commons-httpclient 3.1's Part;
// subclasses give the headers' values, sendData and lengthOfData.
package com.android.internal.http.multipart;

public abstract class Part extends org.apache.commons.httpclient.methods.multipart.Part {
}
