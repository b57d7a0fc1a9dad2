/*
 * Removes a follower from a background thread. It posts signed session parameters and the target
 * id to friendships/remove_follower/{id}/ and parses the reply as ApiResponse2 into result. It
 * then posts one RemoveFollower* Runnable to the activity's UI thread, and that Runnable reads the
 * callback, and on success the result, back from this task.
 */
package telletro.ipaclient.api;

import android.app.Activity;

import telletro.ipaclient.callback.ActionCallback;
import telletro.ipaclient.model.ApiResponse2;

import java.net.UnknownHostException;
import java.util.Map;
import java.util.TreeMap;

final class RemoveFollowerTask implements Runnable {
    final InstagramApi api;
    final long userId;
    final Activity activity;
    final ActionCallback callback;
    /**
     * Must be assigned before RemoveFollowerSuccess is posted, because that Runnable reads it from
     * the task.
     */
    ApiResponse2 result;
    RemoveFollowerTask(InstagramApi api, long userId, Activity activity, ActionCallback callback) {
        this.api = api;
        this.userId = userId;
        this.activity = activity;
        this.callback = callback;
    }
    @Override
    public void run() {
        try {
            Map<String, String> params = new TreeMap<>();
            // _uuid comes from the session's username field, and _csrftoken from its name field as
            // updated by captureCsrfToken.
            params.put("_uuid", api.session.username);
            params.put("_uid", String.valueOf(api.session.userId));
            params.put("_csrftoken", api.session.name);
            params.put("user_id", String.valueOf(userId));
            // For userId 55 this gives "friendships/remove_follower/55/".
            String url = "friendships/remove_follower/" + userId + '/';
            String json = api.post(url, InstagramApi.signBody(Utils.toJson(params)));
            result = api.gson.fromJson(json, ApiResponse2.class);
            activity.runOnUiThread(new RemoveFollowerSuccess(this));
        } catch (final ClientException e) {
            activity.runOnUiThread(new RemoveFollowerLoginRequired(this));
        } catch (final ClientFailure e) {
            // Reached for the "feedback_required", "checkpoint_required" or "challenge_required1"
            // markers in the body.
            activity.runOnUiThread(new RemoveFollowerChallenge(this, e));
        } catch (final UnknownHostException e) {
            activity.runOnUiThread(new RemoveFollowerUnknownHost(this));
        } catch (final Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new RemoveFollowerError(this, e));
        }
    }
}
