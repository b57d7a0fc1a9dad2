/*
 * Holds one stored account record and converts cookie lists to and from Base64 text held as bytes.
 * serializeCookies wraps each Cookie in a SerializableCookie, Java-serializes the whole array,
 * then Base64-encodes the result; deserializeCookies reverses those steps. Equality and hashing
 * depend only on primaryKey, so two bundles with the same primaryKey are equal even when their
 * cookies or pictures differ. Both conversions print the stack trace and return null on failure
 * instead of throwing.
 */
package telletro.ipaclient.api;

import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import telletro.ipaclient.cookie.SerializableCookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class CookieBundle {

    /**
     * Sole field used by equals and hashCode; two null keys count as equal.
     */
    public String primaryKey;

    public Long userId;
    String name;
    String username;
    public byte[] pictureData;
    public byte[] cookieData;

    /**
     * Joins userId and username with an underscore: userId 42 and username "ann" give "42_ann",
     * and a null field appears as the text "null".
     */
    public String getKey() {
        return userId + "_" + username;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CookieBundle cookie = (CookieBundle) o;

        return primaryKey != null ? primaryKey.equals(cookie.primaryKey) : cookie.primaryKey == null;

    }

    @Override
    public int hashCode() {
        return primaryKey != null ? primaryKey.hashCode() : 0;
    }

    /**
     * A null list fails at size() inside the try and so returns null; an empty list still yields
     * an encoded empty array.
     */
    public static byte[] serializeCookies(List<Cookie> cookies) {
        try {
            SerializableCookie[] serializableCookies = new SerializableCookie[cookies.size()];
            for (int i = 0; i < cookies.size(); i++) {
                serializableCookies[i] = new SerializableCookie(cookies.get(i));
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(serializableCookies);

            byte[] bytes = baos.toByteArray();

            oos.close();
            baos.close();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Base64.DEFAULT inserts line breaks into long output, so the returned bytes are ASCII
            // text that may contain newlines.
            Base64OutputStream encoderOutputStream = new Base64OutputStream(stream, Base64.DEFAULT);
            encoderOutputStream.write(bytes);
            encoderOutputStream.close();
            stream.close();

            // Read after close on purpose: closing the encoder flushes the final Base64 block, and
            // a ByteArrayOutputStream keeps its contents after closing.
            return stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<Cookie> deserializeCookies(byte[] encodedBytes) {
        // Inputs of exactly 0 or 2 bytes return null without decoding; a null array throws here,
        // before the try is reached.
        if (encodedBytes.length == 0 || encodedBytes.length == 2) {
            return null;
        }

        Base64InputStream decoderInputStream = new Base64InputStream(new ByteArrayInputStream(encodedBytes), Base64.DEFAULT);

        List<Cookie> cookies = new ArrayList<>();

        // Any decode, class or cast failure discards the whole list and returns null, never a
        // partial result.
        try {
            ObjectInputStream ois = new ObjectInputStream(decoderInputStream);
            SerializableCookie[] serializedCookies = (SerializableCookie[]) ois.readObject();
            for (int i = 0; i < serializedCookies.length; i++) {
                SerializableCookie serializedCookie = serializedCookies[i];
                Cookie cookie = serializedCookie.cookie;
                // A non-null transientCookie takes precedence over the cookie field for that
                // entry.
                if (serializedCookie.transientCookie != null) {
                    cookie = serializedCookie.transientCookie;
                }

                cookies.add(cookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return cookies;
    }

}
