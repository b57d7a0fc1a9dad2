package telletro.likers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.RadioButton;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import telletro.ipaclient.ApiCounter;

final class GhostFragment$3 implements View.OnClickListener {
    final GhostFragment fragment;
    final RadioButton size5;
    final RadioButton size10;
    final RadioButton size20;
    final Dialog dialog;

    GhostFragment$3(GhostFragment fragment, RadioButton size5, RadioButton size10, RadioButton size20, Dialog dialog) {
        this.fragment = fragment;
        this.size5 = size5;
        this.size10 = size10;
        this.size20 = size20;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View next) {
        // Shared click counter: at 3 it resets to 1 and requests an interstitial, so one click in
        // three shows an ad.
        if (3 == ApiCounter.count) {
            ApiCounter.count = 1;
            LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
        } else {
            ApiCounter.count++;
        }
        // Checks run in order, so if several were checked the largest size would win.
        if (this.size5.isChecked()) {
            this.fragment.scanSize = 5;
        }
        if (this.size10.isChecked()) {
            this.fragment.scanSize = 10;
        }
        if (this.size20.isChecked()) {
            this.fragment.scanSize = 20;
        }
        this.dialog.dismiss();
        // Reset before starting, otherwise an earlier cancel would stop the new scan at once.
        this.fragment.cancelled = false;
        ProgressDialog progressDialog = new ProgressDialog(this.fragment.getActivity());
        progressDialog.setTitle(this.fragment.getString(R.string.like_counting));
        progressDialog.setMessage(this.fragment.getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setButton(-2, this.fragment.getString(17039360), new GhostFragment$1(this.fragment));
        progressDialog.setProgressStyle(1);
        // Max stays 0 until the worker knows how many items it will scan.
        progressDialog.setMax(0);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        // Counting makes network requests, so it runs off the UI thread.
        new Thread(new GhostFragment$2(this.fragment, progressDialog)).start();
    }
}
