/*
 * Static helpers for empty checks, line-by-line file reading, URL download, URL encoding,
 * HMAC-SHA256 as lowercase hex, and Gson JSON output. Several of them catch failures, print the
 * stack trace and return null or their input instead of throwing, so callers must check what comes
 * back.
 */
package telletro.ipaclient.api;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Key;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Utils {

    /**
     * True for null or ""; whitespace-only text counts as non-empty.
     */
    public static boolean isEmpty(String value) {
        return (value == null || value.equals(""));
    }

    public static void readLines(File file, LineListener listener) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            // A listener exception lands in the second catch, and continue restarts the inner loop
            // at the following line because the reader has already moved past the failed one; an
            // IOException or the normal end breaks out.
            while (true) {
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        listener.onLine(line);
                    }
                } catch (IOException e) {
                    // a failed read ends reading
                    break;
                } catch (Exception e) {
                    // a failure on one line does not stop reading
                    continue;
                }
                break;
            }

            try {
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @return remote url contents as byte array, null if unsuccessful
     */
    public static byte[] download(URL url) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (InputStream is = url.openStream()) {
            final byte[] buffer = new byte[4096];
            int nread;
            // Reads 4 KB chunks until the stream ends; any exception discards the partial data and
            // returns null.
            while ((nread = is.read(buffer)) > 0)
                baos.write(buffer, 0, nread);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return baos.toByteArray();
    }

    private static String toHex(byte[] bytes) {
        // Each byte becomes two lowercase hex digits, negative bytes taken unsigned: -1 gives
        // "ff", 10 gives "0a".
        StringBuilder hexBuilder = new StringBuilder(2 * bytes.length);
        Formatter formatter = new Formatter(hexBuilder);
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        return hexBuilder.toString();
    }

    /**
     * UTF-8 url encode.
     *
     * @param s string to encode
     */
    public static String urlEncode(String s) {
        // URLEncoder turns spaces into "+"; if encoding fails, the original string is returned
        // unchanged.
        try {
            s = URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String hmacSha256(String message, String secret) {
        try {
            // Key and message bytes use the platform default charset; the 32-byte MAC comes back
            // as 64 hex characters, or null if any step fails, including a null argument.
            Key signingKey = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
            Mac mac = Mac.getInstance(signingKey.getAlgorithm());
            mac.init(signingKey);
            return toHex(mac.doFinal(message.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object o) {
        // Builds a new default Gson on every call.
        return new Gson().toJson(o);
    }
}
