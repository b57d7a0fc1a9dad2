/*
 * Shared base for list adapters, holding the host activity, one spinner progress dialog, and
 * dialogs for connection errors, retries and remove confirmations. unfollowUser maps a tapped view
 * to a user through the subclass's getUserFromView, shows the spinner and runs an UnfollowTask on
 * a new thread. The task's ActionCallback closes the spinner and, on an "ok" status, saves the
 * user to history, removes the user from the session and refreshes the pager; the other outcomes
 * lead to relogin, the connection error, a retry message or handleUnfollowResponse. mainActivity
 * has to be set before any of these methods is used.
 */
package telletro.unfollow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import com.varunest.sparkbutton.SparkButton;

import telletro.InstagramLinks;
import telletro.MainActivityBaboons;
import telletro.ipaclient.api.InstagramApi;
import telletro.ipaclient.api.UnfollowTask;
import telletro.ipaclient.callback.ActionCallback;
import telletro.ipaclient.model.ApiResponse2;
import telletro.ipaclient.model.AdSlot;

public abstract class BaseListAdapter extends ArrayAdapter<String> {
    /**
     * Host activity; every dialog, snackbar and account lookup here goes through it.
     */
    public MainActivityBaboons mainActivity;
    /**
     * Only the latest dialog is tracked: a second showProgress replaces the reference, so
     * dismissProgress closes only the newest one.
     */
    private ProgressDialog progressDialog;

    /**
     * Static, so it is shared by all adapters for the life of the process; BaseFollowAdapter
     * increments it and checks it against multiples of 15.
     */
    public static int unfollowCounter = 0;

    protected BaseListAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }

    /**
     * Any failure while reading the application's followInfo, such as a null config, counts as not
     * contained.
     */
    protected final boolean containsUser(AdSlot user) {
        try {
            // Any failure, such as a null followInfo, counts as not contained; the match uses
            // List.contains, so it relies on AdSlot's equals.
            return ((LikesappTuberFast) mainActivity.getApplication()).followInfo.following.contains(user);
        } catch (Exception e) {
        }
        return false;
    }

    public final void showProgress(String title) {
        try {
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(title);
            progressDialog.setMessage("Please wait");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // If showing fails, for example while the activity is finishing, the error is printed
            // but the field still holds the new dialog.
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dismissProgress() {
        // Can be called when no dialog was ever shown or the dialog is already closed.
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void showConnectionError() {
        try {
            new AlertDialog.Builder(mainActivity)
                    .setTitle("Connection problem!")
                    .setCancelable(false)
                    .setMessage(mainActivity.getString(R.string.connection_problem_msg))
                    .setPositiveButton(mainActivity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openProfileFromView(View view) {
        // A view with no valid position tag gives null, and then nothing opens.
        AdSlot user = getUserFromView(view);
        if (user != null) {
            InstagramLinks.openProfile(mainActivity, user);
        }
    }

    protected abstract AdSlot getUserFromView(View view);

    /**
     * Shared by the onError and onChallenge callbacks: it closes the spinner and shows the
     * connection text after a retry prompt.
     */
    public final void showRetryError() {
        dismissProgress();
        mainActivity.showSnackbar("Try again later or " +
                getContext().getString(R.string.connection_problem_msg));
    }

    public void unfollowUser(View v) {
        // The position tag is resolved once, on tap, so the callback acts on this user even if the
        // list changes in the meantime.
        final AdSlot user = getUserFromView(v);
        if (user != null) {
            showProgress("Unfollowing...");
            InstagramApi api = mainActivity.getAccount();
            MainActivityBaboons activity = mainActivity;
            long userId = user.getId();
            ActionCallback actionCallback = new ActionCallback() {
                @Override
                public void onSuccess(ApiResponse2 apiResponse) {
                    dismissProgress();
                    // A null response and a status other than "ok" both go to
                    // handleUnfollowResponse, which copes with null.
                    if (apiResponse == null || !"ok".equals(apiResponse.status)) {
                        handleUnfollowResponse(apiResponse);
                    } else {
                        mainActivity.saveToHistory(user);
                        // The user is removed from the session before the pager refresh, so the
                        // redrawn pages no longer show the user.
                        mainActivity.getSession().removeUser(user);
                        mainActivity.refreshPagerAdapter();
                    }
                }

                @Override
                public void onLoginRequired() {
                    dismissProgress();
                    mainActivity.showReloginDialog();
                }

                @Override
                public void onUnknownHost() {
                    dismissProgress();
                    showConnectionError();
                }

                @Override
                public void onError(Exception exception) {
                    showRetryError();
                }

                @Override
                public void onChallenge() {
                    showRetryError();
                }
            };
            // Each tap starts its own thread running the task with this callback.
            Thread runnable = new Thread(new UnfollowTask(api, userId, activity, actionCallback));
            runnable.start();
        }
    }

    public final void handleUnfollowResponse(ApiResponse2 response) {
        // This default is used when the response or its message is null; it does not contain
        // "checkpoint", so in that case only the snackbar is shown.
        String msg = "11";
        if (response != null && response.message != null) {
            msg = response.message;
        }
        mainActivity.showSnackbar(mainActivity.getString(R.string.try_later));
        // The try_later snackbar is always shown; a message containing "checkpoint" also opens the
        // app through openInstagram.
        if (msg.contains("checkpoint")) {
            mainActivity.openInstagram();
        }
    }

    public final void showTryLater() {
        mainActivity.showSnackbar(mainActivity.getString(R.string.try_later));
    }

    public interface RemoveCallback {
        void onRemove();
    }

    /**
     * The username is formatted into the confirm text, and only the positive button runs onRemove;
     * cancel does nothing.
     */
    public final void showRemoveConfirm(String username, final RemoveCallback removeCallback) {
        new androidx.appcompat.app.AlertDialog.Builder(mainActivity)
                .setTitle(mainActivity.getString(R.string.remove_follower_confirm_title))
                .setMessage(mainActivity.getString(R.string.remove_follower_confirm_text, username))
                .setPositiveButton(mainActivity.getString(R.string.remove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeCallback.onRemove();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Each adapter's getView fills only the fields its row layout uses; BaseFollowAdapter sets
     * rootRow, picture, username, fullName, unfollowButton and favorite, and leaves the rest null.
     */
    public static class ViewHolder {
        public View rootRow;
        public ImageView picture;
        public ImageView removeButton;
        public TextView username;
        public TextView fullName;
        public TextView likesCount;
        public Button followButton;
        public Button unfollowButton;
        public TextView commentsCount;
        SparkButton favorite;
    }
}
