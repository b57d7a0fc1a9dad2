// Stand-in for the AdMob SDK (old API) named by the app's code; not the vendor's code. No ad is ever ready.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports failure later on the main looper, to the listener set by then. */
    public void loadAd(AdRequest request) {
        // Skips the SDK's check, which throws IllegalStateException unless size and unit id were
        // set first.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(3); // 3: no ad to fill
            }
        });
    }
}
