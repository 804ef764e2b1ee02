/*
 * Abstract multipart part that supplies its own header values and writes its content bytes to a
 * stream.
 */
package request.body;

import java.io.IOException;
import java.io.OutputStream;

public abstract  class ContentBody {
	abstract public void writeTo(OutputStream os) throws IOException;
	abstract public String getFilename();
	abstract public String getContenetType();
	abstract public String getCharset();
	abstract public String getTransferEncoding();
}
