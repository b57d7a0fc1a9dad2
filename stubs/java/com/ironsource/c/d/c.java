// Stand-in for the ironSource SDK under the names the app's code calls; not the vendor's code. No ad is ever ready.
package com.ironsource.c.d;

import android.util.Log;

/** Logger. */
public class c {
    public enum a_2 {
        API
    }

    public void a(a_2 tag, String message, int level) {
        Log.println(level >= 3 ? Log.ERROR : Log.INFO, "ironSource", tag + ": " + message);
    }

    public void a(a_2 tag, String message, Throwable error) {
        Log.e("ironSource", tag + ": " + message, error);
    }
}
