// Stand-in for the Appnext SDK named by the app's code; not the vendor's code. No ad is ever ready.
package com.appnext.base;

import android.content.Context;

public class Appnext {
    public static void init(Context context) {
    }
}
