/*
 * Unfollows one user from a background thread by calling InstagramApi.unfollow. That call posts
 * the signed request to friendships/destroy/{id}/ and then removes the user's TimestampStore
 * entry. The parsed ApiResponse2, or the failure, goes to ActionCallback on the activity's UI
 * thread, with each exception type routed to its own callback method.
 */
package telletro.ipaclient.api;

import android.app.Activity;

import telletro.ipaclient.callback.ActionCallback;
import telletro.ipaclient.model.ApiResponse2;

import java.net.UnknownHostException;

public final class UnfollowTask implements Runnable {

    final InstagramApi api;
    final long userId;
    final Activity activity;
    final ActionCallback callback;
    /**
     * Set on the worker thread before the success Runnable is posted, and read by that Runnable on
     * the UI thread.
     */
    ApiResponse2 result;

    public UnfollowTask(InstagramApi api, long userId, Activity activity, ActionCallback callback) {
        this.api = api;
        this.userId = userId;
        this.activity = activity;
        this.callback = callback;
    }
    @Override
    public void run() {
        try {
            // When post throws, unfollow stops before removing the stored entry, so a failed
            // unfollow leaves it in place.
            result = api.unfollow(userId);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } catch (final ClientException e) {
            // Reached when the reply body contained "login_required".
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginRequired();
                }
            });
        } catch (final ClientFailure e) {
            // Reached for "feedback_required", "checkpoint_required" or "challenge_required1"; the
            // first two have already reset httpClient.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onChallenge();
                }
            });
        } catch (final UnknownHostException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onUnknownHost();
                }
            });
        } catch (final Exception e) {
            // Any other failure, including a null session in unfollow, is printed and passed to
            // onError.
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        }
    }
}
