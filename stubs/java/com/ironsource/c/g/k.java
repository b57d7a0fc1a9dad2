// Stand-in for the ironSource SDK under the names the app's code calls; not the vendor's code. No ad is ever ready.
package com.ironsource.c.g;

import com.ironsource.c.d.b;

/** Interstitial listener. */
public interface k {
    /** Load ready. */
    void a();

    /** Load failed. */
    void a(b error);

    /** Opened. */
    void b();

    /** Closed. */
    void c();

    /** Show succeeded. */
    void d();

    /** Show failed. */
    void a_(b error);

    /** Clicked. */
    void e();
}
