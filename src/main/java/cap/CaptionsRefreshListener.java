/*
 * Handles OK on the offline "No Data Found" dialog. When the network is back, it shows the loader
 * and enqueues a fresh request for the activity's category, storing it in captionsCall so
 * onDestroy can cancel it.
 */
package cap;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import app.soltaren.guide4k.liker.AppUtils;
import app.soltaren.guide4k.liker.ContentApi;
import app.soltaren.guide4k.liker.RetrofitClient;

final class CaptionsRefreshListener implements DialogInterface.OnClickListener {
    final CaptiolMainListTubeTips act;

    CaptionsRefreshListener(CaptiolMainListTubeTips act) {
        this.act = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // While still offline, an identical dialog with a new listener is opened, so the prompt
        // repeats until a connection exists; the clicked dialog is dismissed either way.
        if (AppUtils.isNetworkAvailable((Context) act)) {
            act.loader.setVisibility(View.VISIBLE);
            ContentApi jsonPlaceHolderApi = RetrofitClient.getClient().create(ContentApi.class);
            act.captionsCall = jsonPlaceHolderApi.getCaptions(act.categoryId);
            act.captionsCall.enqueue(new CaptionsCallback(act));
        } else {
            try {
                new androidx.appcompat.app.AlertDialog.Builder(act)
                        .setTitle("No Data Found")
                        .setMessage("Please click ok to Refresh..")
                        .setCancelable(false)
                        .setPositiveButton("OK", new CaptionsRefreshListener(act))
                        .show();
            } catch (Exception e) {
            }
        }
        dialog.dismiss();
    }
}
