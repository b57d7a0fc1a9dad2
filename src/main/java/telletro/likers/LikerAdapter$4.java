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
    public final void onDone() {
        this.adapter.hideProgress();
        this.adapter.activity.showReloginDialog();
    }

    @Override
    public final void onFinished() {
        this.adapter.hideProgress();
        this.adapter.refresh();
    }

    @Override
    public final void onError(Exception e) {
        this.adapter.showError();
    }

    @Override
    public final void onResponse(ApiResponse2 response) {
        this.adapter.hideProgress();
        // Anything but status "ok", including a null response, counts as failure and leaves the
        // lists untouched.
        if (response == null || !"ok".equals(response.status)) {
            this.adapter.showFailure();
            return;
        }
        AdConfig info = this.adapter.activity.getFollowInfo();
        // List.remove calls LikerItem.equals, so entries are removed by matching user id.
        info.followers.remove(this.item);
        info.allUsers.remove(this.item);
        this.adapter.activity.getLikers().remove(this.item);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCancelled() {
        this.adapter.showError();
    }
}
