/*
 * Handles OK on the top-captions error dialog by hiding the list, showing the loader and
 * re-sending getCategories(105) without a network check. TopCaptionsCallback shows the list again
 * when the answer or a non-cancelled failure arrives.
 */
package cap;

import android.content.DialogInterface;
import android.view.View;

import app.soltaren.guide4k.liker.ContentApi;
import app.soltaren.guide4k.liker.RetrofitClient;

final class TopRetryListener implements DialogInterface.OnClickListener {
    final TopNewCaptionClassFast act;

    TopRetryListener(TopNewCaptionClassFast act) {
        this.act = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        act.swipeRefresh.setVisibility(View.GONE);
        act.loader.setVisibility(View.VISIBLE);
        ContentApi jsonPlaceHolderApi = RetrofitClient.getClient().create(ContentApi.class);
        act.captionsCall = jsonPlaceHolderApi.getCategories(105);
        act.captionsCall.enqueue(new TopCaptionsCallback(act));
        dialog.dismiss();
    }
}
