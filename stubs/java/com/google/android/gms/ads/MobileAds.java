// Stand-in for the AdMob SDK (old API) named by the app's code; not the vendor's code. No ad is ever ready.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
