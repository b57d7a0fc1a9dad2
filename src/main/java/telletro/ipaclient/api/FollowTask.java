/*
 * Follows one user from a background thread. It builds signed parameters from the current session
 * and the target id, posts them to friendships/create/{id}/ through InstagramApi.post, and parses
 * the reply as ApiResponse2. The outcome reaches ActionCallback on the activity's UI thread, with
 * each exception type routed to its own callback method.
 */
package telletro.ipaclient.api;

import android.app.Activity;

import telletro.ipaclient.callback.ActionCallback;
import telletro.ipaclient.model.ApiResponse2;

import java.net.UnknownHostException;
import java.util.Map;
import java.util.TreeMap;

public final class FollowTask implements Runnable {

    final InstagramApi api;
    final long userId;
    final Activity activity;
    final ActionCallback callback;
    /**
     * Written on the worker thread before the success Runnable is posted; that Runnable reads it
     * later on the UI thread.
     */
    ApiResponse2 result;

    public FollowTask(InstagramApi api, long userId, Activity activity, ActionCallback callback) {
        this.api = api;
        this.userId = userId;
        this.activity = activity;
        this.callback = callback;
    }
    @Override
    public void run() {
        try {
            // A TreeMap iterates its keys in sorted order: _csrftoken, _uid, _uuid, user_id.
            Map<String, String> params = new TreeMap<>();
            // _uuid is the session's username field, which login fills with a random UUID rather
            // than the account name. _csrftoken is the session's name field, which
            // captureCsrfToken keeps updated; a null session throws here and ends in onError.
            params.put("_uuid", api.session.username);
            params.put("_uid", String.valueOf(api.session.userId));
            params.put("_csrftoken", api.session.name);
            params.put("user_id", String.valueOf(userId));
            // For userId 123 this gives "friendships/create/123/", which post appends to its base
            // URL.
            String url = "friendships/create/" + userId + '/';
            String json = api.post(url, InstagramApi.signBody(Utils.toJson(params)));
            result = api.gson.fromJson(json, ApiResponse2.class);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } catch (final ClientException e) {
            // Reached when post found "login_required" anywhere in the response body.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginRequired();
                }
            });
        } catch (final ClientFailure e) {
            // Reached when post found "feedback_required", "checkpoint_required" or
            // "challenge_required1" in the body.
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
            // Any other failure, including a body Gson cannot parse, is printed and handed to the
            // callback as it is.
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
