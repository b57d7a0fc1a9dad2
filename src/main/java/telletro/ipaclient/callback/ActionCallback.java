package telletro.ipaclient.callback;

import telletro.ipaclient.model.ApiResponse2;

/**
 * Outcome of a follow, unfollow or remove-follower task, called on the UI thread.
 */
public interface ActionCallback {
    void onSuccess(ApiResponse2 response);

    void onLoginRequired();

    void onChallenge();

    void onUnknownHost();

    void onError(Exception e);
}
