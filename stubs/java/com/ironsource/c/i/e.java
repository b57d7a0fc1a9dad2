// Stand-in for the ironSource SDK under the names the app's code calls; not the vendor's code. No ad is ever ready.
package com.ironsource.c.i;

import com.ironsource.c.d.b;

/** Error factory. */
public class e {
    /** A load failure of the given ad unit. */
    public static b a(String message, String adUnit) {
        return new b(509, adUnit + ": " + message);
    }
}
