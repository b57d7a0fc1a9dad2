/*
 * Shows a ranking of followers built from the application's likers list and rebuilds it on a swipe
 * refresh. The refresh opens a dialog that picks how many of the newest feed posts to scan. Its
 * Next listener then starts a progress dialog and a CountingTask on a new thread. The task tallies
 * likes and comments per follower over those posts, puts followed users ahead of the rest, and
 * stores the result in getApp().likers before calling finishProgress. The fields scanSize and
 * cancelled are shared: UI listeners write them and the worker thread reads them, which is why
 * Next clears cancelled before each run.
 */
package telletro.likers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import telletro.MainActivityBaboons;
import telletro.ipaclient.ApiCounter;
import telletro.ipaclient.api.ClientException;
import telletro.ipaclient.api.InstagramApi;
import telletro.ipaclient.model.AdSlot;
import telletro.ipaclient.model.Comment;
import telletro.ipaclient.model.CommentItem;
import telletro.ipaclient.model.CommentsResponse2;
import telletro.ipaclient.model.LikersResponse;
import telletro.unfollow.BaseListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GhostFragment extends BaseListFragment {
    /**
     * Number of newest feed posts to scan. It stays 5 until a size is picked, and a later run
     * keeps the last choice if no radio button is checked.
     */
    int scanSize = 5;

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ghost_pangolins, container, false);
        setupSwipeRefresh(v);
        this.listView = (ListView) v.findViewById(R.id.list);
        // The adapter gets the activity, not this fragment, and draws its rows from the activity's
        // user list.
        this.adapter = new LikerAdapter((MainActivityBaboons) getActivity());
        this.listView.setAdapter(this.adapter);
        updateSwipeTip();
        LikesappTuberFast.getInstance().showInterstitial((AppCompatActivity) getActivity(), true);
        return v;
    }

    @Override
    public final boolean isSwipeTipVisible() {
        // A null list and an empty list both count as no results, so the tip shows in either case.
        if (getApp().likers == null || getApp().likers.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public final void reloadList() {
        // Refreshes the tip first so it matches the list the adapter is about to redraw.
        updateSwipeTip();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onRefresh() {
        Dialog mDialog = new Dialog(getActivity());
        // Feature id 1 is Window.FEATURE_NO_TITLE, and window features must be requested before
        // setContentView, which is why this call comes first.
        mDialog.requestWindowFeature(1);
        mDialog.setContentView(R.layout.alert_ghost_size_pampas);
        // Back closes the dialog without running a count and without touching ApiCounter.count,
        // unlike the two buttons.
        mDialog.setCancelable(true);
        RadioButton size5 = (RadioButton) mDialog.findViewById(R.id.scanningSize5);
        RadioButton size10 = (RadioButton) mDialog.findViewById(R.id.scanningSize10);
        RadioButton size20 = (RadioButton) mDialog.findViewById(R.id.scanningSize20);
        mDialog.findViewById(R.id.next).setOnClickListener(new SizeNextListener(this, size5, size10, size20, mDialog));
        mDialog.findViewById(R.id.cancel).setOnClickListener(new SizeCancelListener(this, mDialog));
        mDialog.show();
    }

    static final class SizeNextListener implements View.OnClickListener {
        final GhostFragment fragment;
        final RadioButton size5;
        final RadioButton size10;
        final RadioButton size20;
        final Dialog dialog;

        SizeNextListener(GhostFragment fragment, RadioButton size5, RadioButton size10, RadioButton size20, Dialog dialog) {
            this.fragment = fragment;
            this.size5 = size5;
            this.size10 = size10;
            this.size20 = size20;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View next) {
            // Shared click counter: at 3 it resets to 1 and calls showInterstitialWithCallback,
            // otherwise it grows by one. Starting from 1, the first two clicks raise it to 3 and
            // the third click shows the interstitial. The adapter's row buttons use the same
            // counter.
            if (3 == ApiCounter.count) {
                ApiCounter.count = 1;
                LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
            } else {
                ApiCounter.count++;
            }
            // The checks run in order, so if more than one button were checked the largest size
            // would win. With none checked, scanSize keeps its previous value.
            if (this.size5.isChecked()) {
                this.fragment.scanSize = 5;
            }
            if (this.size10.isChecked()) {
                this.fragment.scanSize = 10;
            }
            if (this.size20.isChecked()) {
                this.fragment.scanSize = 20;
            }
            this.dialog.dismiss();
            // Cleared before the worker starts; a cancel left over from the previous run would
            // otherwise stop this run at its first post.
            this.fragment.cancelled = false;
            ProgressDialog progressDialog = new ProgressDialog(this.fragment.getActivity());
            progressDialog.setTitle(this.fragment.getString(R.string.like_counting));
            progressDialog.setMessage(this.fragment.getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            // Back and outside touches can't dismiss this dialog, so its Cancel button, which only
            // raises the cancelled flag, is the user's one way to stop a run.
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.fragment.getString(android.R.string.cancel), new CancelCountingListener(this.fragment));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The post count isn't known yet; CountingTask sets the real maximum once the feed has
            // loaded.
            progressDialog.setMax(0);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
            // The feed and per-post requests are network calls, so they run off the UI thread, and
            // every widget update goes back through runOnUi.
            new Thread(new CountingTask(this.fragment, progressDialog)).start();
        }
    }

    /**
     * Closes the size dialog without counting, but still advances the shared click counter like
     * the other buttons.
     */
    static final class SizeCancelListener implements View.OnClickListener {
        final GhostFragment fragment;
        final Dialog dialog;

        SizeCancelListener(GhostFragment fragment, Dialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View cancel) {
            if (3 == ApiCounter.count) {
                ApiCounter.count = 1;
                LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
            } else {
                ApiCounter.count++;
            }
            this.dialog.dismiss();
        }
    }

    /**
     * Only raises the flag. The worker checks it once per post before that post's requests, so
     * requests already under way finish and the loop stops at the next post.
     */
    static final class CancelCountingListener implements DialogInterface.OnClickListener {
        final GhostFragment fragment;

        CancelCountingListener(GhostFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            this.fragment.cancelled = true;
        }
    }

    /**
     * Runs the whole count on a worker thread; every path except a ClientException ends with
     * finishProgress.
     */
    static final class CountingTask implements Runnable {
        final GhostFragment fragment;
        final ProgressDialog progressDialog;

        CountingTask(GhostFragment fragment, ProgressDialog progressDialog) {
            this.fragment = fragment;
            this.progressDialog = progressDialog;
        }

        @Override
        public final void run() {
            try {
                CommentsResponse2 resp = this.fragment.getApp().instagramApi.getUserFeed();
                // Caps the scan at the posts the feed returned: scanSize 20 with 7 posts gives 7
                // iterations and a progress maximum of 7.
                final int size = Math.min(this.fragment.scanSize, resp.items.size());
                this.fragment.runOnUi(new Runnable() {
                    @Override
                    public final void run() {
                        CountingTask.this.progressDialog.setMax(size);
                    }
                });
                // Both tallies start at 0 for each follower, so every follower has an entry when
                // results are read back, even one who neither liked nor commented.
                Map<AdSlot, Integer> likeCounts = new HashMap<>();
                for (AdSlot liker : this.fragment.getApp().followInfo.followers) {
                    likeCounts.put(liker, 0);
                }
                Map<AdSlot, Integer> commentsCounts = new HashMap<>();
                for (AdSlot liker : this.fragment.getApp().followInfo.followers) {
                    commentsCounts.put(liker, 0);
                }
                int progress = 0;
                // progress is raised before the UI update, so the display is 1-based: the post at
                // index 0 shows as 1 of size.
                while (progress < size) {
                    CommentItem media = resp.items.get(progress);
                    progress++;
                    // The anonymous Runnable needs a final copy because progress keeps changing.
                    final int progress2 = progress;
                    this.fragment.runOnUi(new Runnable() {
                        @Override
                        public final void run() {
                            CountingTask.this.progressDialog.setProgress(progress2);
                            CountingTask.this.progressDialog.setMessage(CountingTask.this.fragment.getString(R.string.processing, progress2));
                        }
                    });
                    // Checked after the progress is shown but before this post's requests. The
                    // break leaves both result lists below empty, so a cancelled run replaces
                    // likers with an empty list.
                    if (this.fragment.cancelled) {
                        this.fragment.showSnackbar(this.fragment.getString(R.string.counting_canceled));
                        break;
                    }
                    InstagramApi api = this.fragment.getApp().instagramApi;
                    List<AdSlot> mediaLikers = new ArrayList<>();
                    // A null response or a null users list leaves this post with no likers instead
                    // of failing.
                    LikersResponse likersResponse = api.gson.fromJson(api.get("media/" + media.mediaId + "/likersStriming"), LikersResponse.class);
                    if (likersResponse != null && likersResponse.users != null) {
                        mediaLikers.addAll(likersResponse.users);
                    }
                    // Likers outside followers still get counted, but only followers end up in the
                    // result.
                    for (AdSlot likerUser : mediaLikers) {
                        Integer count = likeCounts.get(likerUser);
                        if (count == null) {
                            count = 0;
                        }
                        likeCounts.put(likerUser, count + 1);
                    }
                    // Each comment adds one, so a user who comments three times on a post gains 3,
                    // while likes add one per entry in the post's likers list.
                    for (Comment comment : this.fragment.getApp().instagramApi.getComments(media.mediaId)) {
                        Integer count = commentsCounts.get(comment.user);
                        if (count == null) {
                            count = 0;
                        }
                        commentsCounts.put(comment.user, count + 1);
                    }
                }
                List<LikerItem> followedLikers = new ArrayList<>(0);
                List<LikerItem> unfollowedLikers = new ArrayList<>(0);
                // Results are built only for a finished run; after a cancel both lists stay empty.
                if (!this.fragment.cancelled) {
                    // Entries are LikerItem copies of the followers, so only followers appear in
                    // the result, each carrying counts from the seeded maps.
                    List<LikerItem> likers = new ArrayList<>(this.fragment.getApp().followInfo.followers.size());
                    for (AdSlot liker : this.fragment.getApp().followInfo.followers) {
                        likers.add(new LikerItem(liker));
                    }
                    for (LikerItem like : likers) {
                        // Both maps are keyed by the original follower objects but searched with
                        // the LikerItem copy, so the lookup rests on how those keys hash and
                        // compare equal.
                        like.commentCount = commentsCounts.get(like);
                        like.likeCount = likeCounts.get(like);
                        // contains calls like.equals on each element, and LikerItem.equals
                        // compares user ids, so followed status is matched by id.
                        if (this.fragment.getApp().followInfo.following.contains(like)) {
                            like.isFollowed = true;
                        }
                        if (like.isFollowed) {
                            followedLikers.add(like);
                        } else {
                            unfollowedLikers.add(like);
                        }
                    }
                }
                // highest likes plus comments first
                Collections.sort(followedLikers, new Comparator<LikerItem>() {
                    @Override
                    public final int compare(LikerItem lhs, LikerItem rhs) {
                        // Comparing rhs to lhs gives descending order; Collections.sort is stable, so
                        // ties keep followers order.
                        return Integer.compare(rhs.likeCount + rhs.commentCount, lhs.likeCount + lhs.commentCount);
                    }
                });
                // Same descending order on likes plus comments, applied to users who are not
                // followed.
                Collections.sort(unfollowedLikers, new Comparator<LikerItem>() {
                    @Override
                    public final int compare(LikerItem lhs, LikerItem rhs) {
                        return Integer.compare(rhs.likeCount + rhs.commentCount, lhs.likeCount + lhs.commentCount);
                    }
                });
                // followed users come before the rest
                followedLikers.addAll(unfollowedLikers);
                // A new list is assigned instead of changing the old one, so code still holding
                // the old reference keeps the old contents.
                this.fragment.getApp().likers = new ArrayList<>(followedLikers);
            } catch (ClientException e) {
                // Client errors dismiss the dialog and ask for re-login; the return skips
                // finishProgress.
                this.fragment.runOnUi(new Runnable() {
                    @Override
                    public final void run() {
                        GhostFragment.dismissDialog(CountingTask.this.progressDialog);
                        ((MainActivityBaboons) CountingTask.this.fragment.getActivity()).showReloginDialog();
                    }
                });
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                this.fragment.showSnackbar("Counting error_oncillas");
            }
            // Reached after a success, after a cancel, or after a non-client error.
            this.fragment.finishProgress(this.progressDialog);
        }
    }
}
