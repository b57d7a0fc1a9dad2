/*
 * Runs InstagramApi.login off the UI thread and reports to LoginCallback on the activity's UI
 * thread. onSuccess gets the parsed ApiResponse, which may have no user. ClientFailure leads to
 * onChallenge. Every other exception, including ClientException and network errors, leads to
 * onError without details.
 */
package telletro.ipaclient.api;

import android.app.Activity;

import telletro.ipaclient.callback.LoginCallback;
import telletro.ipaclient.model.ApiResponse;

public final class LoginTask implements Runnable {

    final InstagramApi api;
    final String username;
    final String password;
    final Activity activity;
    final LoginCallback callback;
    /**
     * Set on the worker thread before the success Runnable is posted, which reads it on the UI
     * thread.
     */
    ApiResponse result;

    public LoginTask(InstagramApi api, String username, String password, Activity activity,
                     LoginCallback callback) {
        this.api = api;
        this.username = username;
        this.password = password;
        this.activity = activity;
        this.callback = callback;
    }
    @Override
    public void run() {
        try {
            // login stores and activates the session itself when the reply contains a user; this
            // task only forwards the response.
            result = api.login(username, password);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } catch (ClientFailure e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onChallenge();
                }
            });
        } catch (Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The exception is not passed on, so the callback cannot tell a network
                    // failure from a parse or login error.
                    callback.onError();
                }
            });
        }
    }
}
