/*
 * Repairs text whose UTF-8 bytes were decoded as ISO-8859-1. For example, "Ã©" round-trips cleanly
 * through ISO-8859-1, so it is re-encoded with that charset and decoded as UTF-8, giving "é".
 * Correct text like "é" fails that round trip, falls through to UTF-8 and comes back unchanged.
 */
package lorvirio.player;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class Util {

    private static String charset(String input, String[] charsets) {
        for (String charset: charsets) {
            Charset set = Charset.forName(charset);
            if (set == null) continue;
            String output = convert(convert(input, set.name(), "UTF-8"), "UTF-8", set.name());
            if (input.equals(output)) return charset;
        }
        return "UTF-8";
    }

    private static String convert(String input, String fromCharset, String toCharset) {
        try {
            return new String(input.getBytes(fromCharset), toCharset);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name leaves the text as it is.
            return input;
        }
    }

    public static String fixEncoding(String input) {
        String[] charsets = {"ISO-8859-1", "UTF-8"};
        try {
            String fromCharset = charset(input, charsets);
            return new String(input.getBytes(fromCharset), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return input;
        }
    }

}
