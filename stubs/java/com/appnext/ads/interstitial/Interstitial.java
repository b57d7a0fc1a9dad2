// Stand-in for the Appnext SDK named by the app's code; not the vendor's code. No ad is ever ready.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

/**
 * Keeps only the error callback and drops the other four, which Appnext's SDK calls as an ad
 * loads, opens, gets clicked and closes.
 */
public class Interstitial {
    private OnAdError onAdError;

    /** The context may be null; it is not used. */
    public Interstitial(Context context, String placementId) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Reports failure later on the main looper, to the error callback set by then. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onAdError != null) {
                onAdError.adError("no ads");
            }
        });
    }

    public void showAd() {
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }
}
