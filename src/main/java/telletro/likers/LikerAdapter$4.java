package telletro.likers;

import telletro.ipaclient.callback.ActionCallback;
import telletro.ipaclient.model.AdConfig;
import telletro.ipaclient.model.ApiResponse2;

/**
 * Handles the result of the remove-follower request.
 */
final class LikerAdapter$4 implements ActionCallback {
    final LikerAdapter adapter;
    final LikerItem item;

    LikerAdapter$4(LikerAdapter adapter, LikerItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onLoginRequired() {
        this.adapter.dismissProgress();
        this.adapter.mainActivity.showReloginDialog();
    }

    @Override
    public final void onUnknownHost() {
        this.adapter.dismissProgress();
        this.adapter.showConnectionError();
    }

    @Override
    public final void onError(Exception e) {
        this.adapter.showRetryError();
    }

    @Override
    public final void onSuccess(ApiResponse2 response) {
        this.adapter.dismissProgress();
        // Anything but status "ok", including a null response, counts as failure and leaves the
        // lists untouched.
        if (response == null || !"ok".equals(response.status)) {
            this.adapter.showTryLater();
            return;
        }
        AdConfig info = this.adapter.mainActivity.getSession();
        // List.remove calls LikerItem.equals, so entries are removed by matching user id.
        info.followers.remove(this.item);
        this.adapter.mainActivity.getUserList().remove(this.item);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onChallenge() {
        this.adapter.showRetryError();
    }
}
