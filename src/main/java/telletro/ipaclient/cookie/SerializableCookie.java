package telletro.ipaclient.cookie;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * Java-serializable holder of an Apache Cookie. Reading one back rebuilds the cookie as
 * transientCookie.
 */
public class SerializableCookie implements Serializable {

    private static final long serialVersionUID = 1L;

    public transient Cookie cookie;
    public transient BasicClientCookie transientCookie;

    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getExpiryDate());
        out.writeBoolean(cookie.isSecure());
        out.writeInt(cookie.getVersion());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        transientCookie = new BasicClientCookie((String) in.readObject(), (String) in.readObject());
        transientCookie.setDomain((String) in.readObject());
        transientCookie.setPath((String) in.readObject());
        transientCookie.setExpiryDate((Date) in.readObject());
        transientCookie.setSecure(in.readBoolean());
        transientCookie.setVersion(in.readInt());
    }
}
