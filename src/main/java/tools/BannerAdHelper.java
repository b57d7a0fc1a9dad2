/*
 * Builds an AdMob banner for a given screen and, once it loads, swaps it into that screen's ad
 * container in place of a placeholder text. All view work runs on the UI thread, and nothing is
 * started if the activity is already finishing.
 */
package tools;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.soltaren.guide4k.liker.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class BannerAdHelper {

    public static void loadBanner(final AppCompatActivity activity, View view) {
        // Checked before posting, so a closing screen gets no new AdView.
        if (activity.isFinishing())
            return;

        activity.runOnUiThread(() -> {
                    // Kept per call, so a banner that finishes loading later is placed into
                    // its own screen's container.
                    final RelativeLayout adContainer = view.findViewById(R.id.relative_ad);
                    final TextView placeholderView = view.findViewById(R.id.placeholder);

                    final AdView adView = new AdView(activity);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(activity.getString(R.string.banner_id_admob));

                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);

                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // Only a successful load hides the placeholder and clears the
                            // container, so a failed load leaves the placeholder showing and any
                            // earlier content untouched.
                            placeholderView.setVisibility(View.GONE);
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                    });

                    // The device id from the string resource is registered as a test device;
                    // loading is asynchronous, and the listener above decides placement.
                    AdRequest request = new AdRequest.Builder().addTestDevice(activity.getString(R.string.tsest_adm_id)).build();
                    adView.loadAd(request);
                }
        );
    }
}
