package telletro.ipaclient.callback;

import telletro.ipaclient.model.ApiResponse;

/**
 * Outcome of LoginTask and TwoFactorLoginTask, called on the UI thread.
 */
public interface LoginCallback {
    void onSuccess(ApiResponse response);

    void onChallenge();

    void onError();
}
