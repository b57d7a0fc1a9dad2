package telletro.likers;

import android.app.Dialog;
import android.view.View;

import app.soltaren.guide4k.liker.LikesappTuberFast;

import telletro.ipaclient.ApiCounter;

final class GhostFragment$4 implements View.OnClickListener {
    final GhostFragment fragment;
    final Dialog dialog;

    GhostFragment$4(GhostFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View next) {
        // Cancel also advances the shared click counter and can trigger the every-third-click
        // interstitial.
        if (3 == ApiCounter.count) {
            ApiCounter.count = 1;
            LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
        } else {
            ApiCounter.count++;
        }
        this.dialog.dismiss();
    }
}
