/*
 * Runs InstagramApi.twoFactorLogin off the UI thread for the second login step, using the
 * identifier and the code the user entered. The outcome goes to LoginCallback on the activity's UI
 * thread: onSuccess with the parsed ApiResponse, onChallenge for ClientFailure, or onError for any
 * other exception. A reply with a user makes twoFactorLogin save and activate the new session
 * before onSuccess runs.
 */
package telletro.ipaclient.api;

import android.app.Activity;

import telletro.ipaclient.callback.LoginCallback;
import telletro.ipaclient.model.ApiResponse;

public final class TwoFactorLoginTask implements Runnable {

    final InstagramApi api;
    final String username;
    final String password;
    final String twoFactorIdentifier;
    final String verificationCode;
    final Activity activity;
    final LoginCallback callback;
    /**
     * Written on the worker thread before the success Runnable is posted, then read on the UI
     * thread.
     */
    ApiResponse result;

    public TwoFactorLoginTask(InstagramApi api, String username, String password, String twoFactorIdentifier, String verificationCode, Activity activity,
                              LoginCallback callback) {
        this.api = api;
        this.username = username;
        this.password = password;
        this.twoFactorIdentifier = twoFactorIdentifier;
        this.verificationCode = verificationCode;
        this.activity = activity;
        this.callback = callback;
    }
    @Override
    public void run() {
        try {
            // Spaces are stripped from verificationCode inside twoFactorLogin, so "123 456" is
            // sent as "123456".
            result = api.twoFactorLogin(username, password, twoFactorIdentifier, verificationCode);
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
                    // The exception is dropped; ClientException, network errors and bad replies
                    // all arrive here the same way.
                    callback.onError();
                }
            });
        }
    }
}
