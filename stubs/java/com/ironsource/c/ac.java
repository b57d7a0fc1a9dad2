// Stand-in for the ironSource SDK under the names the app's code calls; not the vendor's code. No ad is ever ready.
package com.ironsource.c;

/** Init state. */
public class ac {
    private static final ac instance = new ac();

    a_2 state = a_2.NOT_INIT;

    public enum a_2 {
        NOT_INIT, INIT_IN_PROGRESS, INIT_SUCCESS, INIT_FAILED
    }

    public static ac a() {
        return instance;
    }

    public a_2 b() {
        return state;
    }

    /** Whether init has failed. */
    public boolean c() {
        return state == a_2.INIT_FAILED;
    }
}
