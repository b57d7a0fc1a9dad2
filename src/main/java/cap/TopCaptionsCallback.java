/*
 * Applies the outcome of a top-captions request to TopNewCaptionClassFast by writing straight into
 * its list, adapter and views. On success, onResponse replaces or extends the list. On an error
 * status, it opens a retry dialog wired to TopRetryListener and TopDismissListener. onFailure does
 * the same unless the call was cancelled. Every handled outcome ends by stopping the spinner,
 * hiding the loader, showing the list and setting loadEnabled again.
 */
package cap;

import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class TopCaptionsCallback implements Callback<TopCaptionsResponse> {

    /**
     * The activity whose package-private fields this callback reads and changes.
     */
    final TopNewCaptionClassFast act;

    TopCaptionsCallback(TopNewCaptionClassFast act) {
        this.act = act;
    }

    @Override
    public void onResponse(Call<TopCaptionsResponse> call, Response<TopCaptionsResponse> response) {
        try {
            // On page 0 the list is emptied before the status is checked. For example, with 12
            // entries and an HTTP 404 on a refresh, the dialog appears over an empty list.
            if (act.page == 0) {
                act.captions.clear();
                act.adapter.notifyDataSetChanged();
            }
            if (response.isSuccessful()) {
                try {
                    // On a later page the current last entry is removed before appending, so 8
                    // entries plus 4 new ones end up as 11.
                    if (act.page != 0 && act.captions.size() > 0)
                        act.captions.remove(act.captions.size() - 1);
                    // A null body makes this throw, and the inner catch leaves the list as it was
                    // after the page-0 clear.
                    act.captions.addAll(response.body().items);
                    // The empty message is shown only when nothing is left after appending;
                    // otherwise it is hidden again.
                    if (act.captions.size() > 0) {
                        act.noDataText.setVisibility(View.GONE);
                        act.adapter.notifyDataSetChanged();
                    } else {
                        act.noDataText.setVisibility(View.VISIBLE);
                        act.noDataText.setText("No captions found");
                    }
                } catch (Exception e) {
                }
            } else {
                // For a non-2xx status the dialog can't be cancelled, so the user must pick OK to
                // re-request or No to close it.
                try {
                    new androidx.appcompat.app.AlertDialog.Builder(act)
                            .setTitle("Error")
                            .setMessage("Please click ok to retry..")
                            .setCancelable(false)
                            .setPositiveButton("OK", new TopRetryListener(act))
                            .setNegativeButton("No", new TopDismissListener(act))
                            .show();
                } catch (Exception e) {
                }
                // Trims the trailing entry, as the success path does for later pages; 3 entries
                // become 2.
                if (act.captions.size() > 0) {
                    act.captions.remove(act.captions.size() - 1);
                    act.adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any exception thrown by the steps above lands here and gets the same retry dialog
            // and trim.
            try {
                new androidx.appcompat.app.AlertDialog.Builder(act)
                        .setTitle("Error")
                        .setMessage("Please click ok to retry..")
                        .setCancelable(false)
                        .setPositiveButton("OK", new TopRetryListener(act))
                        .setNegativeButton("No", new TopDismissListener(act))
                        .show();
            } catch (Exception es) {
            }
            if (act.captions.size() > 0) {
                act.captions.remove(act.captions.size() - 1);
                act.adapter.notifyDataSetChanged();
            }
        }

        // Reached on every path of onResponse, so spinner, loader, list visibility and loadEnabled
        // are always restored.
        act.swipeRefresh.setRefreshing(false);
        act.loader.setVisibility(View.GONE);
        act.swipeRefresh.setVisibility(View.VISIBLE);
        act.loadEnabled = true;
    }

    @Override
    public void onFailure(Call<TopCaptionsResponse> call, Throwable t) {
        // A call cancelled by the activity's onDestroy ends here with nothing touched. Other
        // failures get the retry dialog and the same UI reset as onResponse.
        if (!call.isCanceled()) {
            t.printStackTrace();
            try {
                new androidx.appcompat.app.AlertDialog.Builder(act)
                        .setTitle("Error")
                        .setMessage("Please click ok to retry..")
                        .setCancelable(false)
                        .setPositiveButton("OK", new TopRetryListener(act))
                        .setNegativeButton("No", new TopDismissListener(act))
                        .show();
            } catch (Exception e) {
            }
            if (act.captions.size() > 0) {
                act.captions.remove(act.captions.size() - 1);
                act.adapter.notifyDataSetChanged();
            }
            act.swipeRefresh.setRefreshing(false);
            act.loader.setVisibility(View.GONE);
            act.swipeRefresh.setVisibility(View.VISIBLE);
            act.loadEnabled = true;
        }
    }
}
