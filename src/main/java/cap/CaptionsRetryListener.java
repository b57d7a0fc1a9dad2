/*
 * Handles OK on the error dialog by hiding the list, showing the loader and re-sending the request
 * for the same category without a network check. CaptionsCallback shows the list again once the
 * answer or a non-cancelled failure arrives.
 */
package cap;

import android.content.DialogInterface;
import android.view.View;

import app.soltaren.guide4k.liker.ContentApi;
import app.soltaren.guide4k.liker.RetrofitClient;

final class CaptionsRetryListener implements DialogInterface.OnClickListener {
    final CaptiolMainListTubeTips act;

    CaptionsRetryListener(CaptiolMainListTubeTips act) {
        this.act = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        act.swipeRefresh.setVisibility(View.GONE);
        act.loader.setVisibility(View.VISIBLE);
        ContentApi jsonPlaceHolderApi = RetrofitClient.getClient().create(ContentApi.class);
        act.captionsCall = jsonPlaceHolderApi.getCaptions(act.categoryId);
        act.captionsCall.enqueue(new CaptionsCallback(act));
        dialog.dismiss();
    }
}
