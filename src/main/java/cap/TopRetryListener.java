package cap;

import android.content.DialogInterface;
import android.view.View;

import app.soltaren.guide4k.liker.INterfacePeople;
import app.soltaren.guide4k.liker.RetrofitClient;

/**
 * "OK" on the error dialog hides the list behind the loader and refetches with no network check;
 * the new callback shows the list again.
 */
final class TopRetryListener implements DialogInterface.OnClickListener {
    final TopNewCaptionClassFast act;

    TopRetryListener(TopNewCaptionClassFast act) {
        this.act = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        act.swipeRefresh.setVisibility(View.GONE);
        act.loader.setVisibility(View.VISIBLE);
        INterfacePeople jsonPlaceHolderApi = RetrofitClient.getClient().create(INterfacePeople.class);
        act.captionsCall = jsonPlaceHolderApi.gtecaps(105);
        act.captionsCall.enqueue(new TopCaptionsCallback(act));
        dialog.dismiss();
    }
}
