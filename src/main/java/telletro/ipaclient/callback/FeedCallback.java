package telletro.ipaclient.callback;

import telletro.ipaclient.model.AdConfig;

/**
 * Outcome of InstagramApi.loadFollowersDiff, called on the UI thread.
 */
public interface FeedCallback {
    void onSuccess(AdConfig config);

    void onLoginRequired();

    void onChallenge();

    void onUnknownHost();

    void onError(Exception e);
}
