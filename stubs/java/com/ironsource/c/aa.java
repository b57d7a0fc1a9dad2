// Stand-in for the ironSource SDK under the names the app's code calls; not the vendor's code. No ad is ever ready.
package com.ironsource.c;

import android.app.Activity;

import com.ironsource.c.g.k;
import com.ironsource.c.i.e;

/** The SDK object. Without a network its init always fails, so every interstitial load reports failure. */
public class aa {
    private static final aa instance = new aa();

    /** Logger. */
    public final com.ironsource.c.d.c b_3 = new com.ironsource.c.d.c();
    /** Interstitial started in demand-only mode. */
    public boolean f;
    /** init() was called. */
    public boolean g_3;
    /** Server configuration; never received here, so always null. */
    public Configurations c_3;
    /** Interstitial manager started. */
    public boolean j_2;
    public Manager a = new Manager();
    public Manager i;
    /** A load was asked for while init was in progress. */
    public boolean k;
    k listener;

    public static aa a() {
        return instance;
    }

    /** init: there is no network, so it fails at once. */
    public void a(Activity activity, String appKey) {
        g_3 = true;
        ac.a().state = ac.a_2.INIT_FAILED;
    }

    /** Sets the interstitial listener. */
    public void a(k listener) {
        this.listener = listener;
    }

    /** Show: there is never an ad to show. */
    public void i() {
    }

    /** Whether an interstitial is ready. */
    public boolean j() {
        return false;
    }

    public static class Configurations {
        public Configurations c_3;
        public Object b;
    }

    /** Never reached here (c_3 stays null); a load through it fails like the others. */
    public static class Manager {
        public void b() {
            m.a().a(e.a("no ads", "Interstitial"));
        }

        public void c() {
            m.a().a(e.a("no ads", "Interstitial"));
        }
    }
}
