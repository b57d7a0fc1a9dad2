// Stand-in for the ironSource SDK under the names the app's code calls; not the vendor's code. No ad is ever ready.
package com.ironsource.c.d;

/** An error. */
public class b {
    public final int code;
    public final String message;

    public b(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
