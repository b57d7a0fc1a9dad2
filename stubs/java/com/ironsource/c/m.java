// Stand-in for the ironSource SDK under the names the app's code calls; not the vendor's code. No ad is ever ready.
package com.ironsource.c;

import com.ironsource.c.d.b;

/** Passes interstitial load failures to the listener set through aa.a().a(k). */
public class m {
    private static final m instance = new m();

    public static m a() {
        return instance;
    }

    public void a(b error) {
        if (aa.a().listener != null) {
            aa.a().listener.a(error);
        }
    }
}
