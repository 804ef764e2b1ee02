// Part of the stand-in server: reads a multipart/form-data body into text parameters and files.
// The app writes part headers as "Content-Disposition:form-data;name=..." (no space after the
// colon) and may send text parts in gbk; both are accepted.
package standin;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);

    static void parse(byte[] body, String contentType, StandInServer.Call call) throws UnsupportedEncodingException {
        Matcher b = Pattern.compile("boundary=([^;\\s]+)").matcher(contentType);
        if (!b.find()) {
            return;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            part(Arrays.copyOfRange(body, start, next), call);
            pos = next;
        }
    }

    private static void part(byte[] part, StandInServer.Call call) throws UnsupportedEncodingException {
        int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (headEnd < 0) {
            return;
        }
        String head = new String(part, 0, headEnd, StandardCharsets.ISO_8859_1);
        int end = part.length;
        if (end >= 2 && part[end - 2] == '\r' && part[end - 1] == '\n') {
            end -= 2;
        }
        byte[] data = Arrays.copyOfRange(part, headEnd + 4, end);
        Matcher name = NAME.matcher(head);
        if (!name.find()) {
            return;
        }
        String key = name.group(1);
        if (FILENAME.matcher(head).find()) {
            call.files.put(key, data);
        } else {
            Matcher cs = CHARSET.matcher(head.toLowerCase(Locale.ROOT));
            call.params.put(key, new String(data, cs.find() ? cs.group(1) : "UTF-8"));
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
