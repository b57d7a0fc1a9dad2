package telletro.likers;

import android.app.ProgressDialog;

import app.soltaren.guide4k.liker.R;

import telletro.MainActivityBaboons;
import telletro.ipaclient.api.ClientException;
import telletro.ipaclient.api.InstagramApi;
import telletro.ipaclient.model.AdSlot;
import telletro.ipaclient.model.Comment;
import telletro.ipaclient.model.CommentItem;
import telletro.ipaclient.model.CommentsResponse2;
import telletro.ipaclient.model.LikersResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Worker that counts, over the first scanSize feed items, each user's likes and comments, then
 * stores the ranked list as likers.
 */
final class GhostFragment$2 implements Runnable {
    final GhostFragment fragment;
    final ProgressDialog progressDialog;

    GhostFragment$2(GhostFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        try {
            CommentsResponse2 resp = this.fragment.getApp().adManager.getUserFeed();
            // Caps the scan at the items actually returned, e.g. scanSize 20 with 7 items scans 7.
            final int size = Math.min(this.fragment.scanSize, resp.items.size());
            // This runs on a worker thread, so every progress dialog update goes through runOnUi.
            this.fragment.runOnUi(new Runnable() {
                @Override
                public final void run() {
                    GhostFragment$2.this.progressDialog.setMax(size);
                }
            });
            Map<AdSlot, Integer> likeCounts = new HashMap();
            for (AdSlot liker : this.fragment.getApp().adConfig.followers) {
                likeCounts.put(liker, Integer.valueOf(0));
            }
            Map<AdSlot, Integer> commentsCounts = new HashMap();
            for (AdSlot liker2 : this.fragment.getApp().adConfig.followers) {
                commentsCounts.put(liker2, Integer.valueOf(0));
            }
            int progress = 0;
            while (progress < size) {
                CommentItem media = resp.items.get(progress);
                progress++;
                // Fixed copy for the UI runnable, since progress keeps changing.
                final int progress2 = progress;
                this.fragment.runOnUi(new Runnable() {
                    @Override
                    public final void run() {
                        GhostFragment$2.this.progressDialog.setProgress(progress2);
                        GhostFragment$2.this.progressDialog.setMessage(GhostFragment$2.this.fragment.getString(R.string.processing, new Object[]{Integer.valueOf(progress2)}));
                    }
                });
                // Checked before the item's network requests, so a cancelled scan makes no further
                // calls.
                if (this.fragment.cancelled) {
                    this.fragment.showSnackbar(this.fragment.getString(R.string.counting_canceled));
                    break;
                }
                InstagramApi api = this.fragment.getApp().adManager;
                String mediaId = media.mediaId;
                List<AdSlot> mediaLikers = new ArrayList<>();
                LikersResponse likersResponse = api.gson.fromJson(api.get("media/" + mediaId + "/likersStriming"), LikersResponse.class);
                if (likersResponse != null && likersResponse.users != null) {
                    mediaLikers.addAll(likersResponse.users);
                }
                // Likers outside allUsers still get counted, but only allUsers end up in the
                // result.
                for (AdSlot likerUser : mediaLikers) {
                    Integer count = (Integer) likeCounts.get(likerUser);
                    if (count == null) {
                        count = Integer.valueOf(0);
                    }
                    likeCounts.put(likerUser, Integer.valueOf(count.intValue() + 1));
                }
                for (Comment comment : this.fragment.getApp().adManager.getCommentTips(media.mediaId)) {
                    Integer count2 = (Integer) commentsCounts.get(comment.user);
                    if (count2 == null) {
                        count2 = Integer.valueOf(0);
                    }
                    commentsCounts.put(comment.user, Integer.valueOf(count2.intValue() + 1));
                }
            }
            List<LikerItem> followedLikers = new ArrayList(0);
            List<LikerItem> unfollowedLikers = new ArrayList(0);
            // On cancel both lists stay empty, so likers becomes an empty list rather than partial
            // counts.
            if (!this.fragment.cancelled) {
                List<LikerItem> likers = new ArrayList(this.fragment.getApp().adConfig.followers.size());
                for (AdSlot liker22 : this.fragment.getApp().adConfig.followers) {
                    likers.add(new LikerItem(liker22));
                }
                for (LikerItem like : likers) {
                    like.commentCount = ((Integer) commentsCounts.get(like)).intValue();
                    like.likeCount = ((Integer) likeCounts.get(like)).intValue();
                    if (this.fragment.getApp().adConfig.following.contains(like)) {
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
            Collections.sort(followedLikers, new Comparator<AdSlot>() {
                @Override
                public final int compare(AdSlot lhs, AdSlot rhs) {
                    // Comparing rhs to lhs gives descending order; Collections.sort is stable, so
                    // ties keep allUsers order.
                    return Integer.valueOf(((LikerItem) rhs).likeCount + ((LikerItem) rhs).commentCount).compareTo(Integer.valueOf(((LikerItem) lhs).likeCount + ((LikerItem) lhs).commentCount));
                }
            });
            Collections.sort(unfollowedLikers, new Comparator<AdSlot>() {
                @Override
                public final int compare(AdSlot lhs, AdSlot rhs) {
                    return Integer.valueOf(((LikerItem) rhs).likeCount + ((LikerItem) rhs).commentCount).compareTo(Integer.valueOf(((LikerItem) lhs).likeCount + ((LikerItem) lhs).commentCount));
                }
            });
            // followed users come before the rest
            followedLikers.addAll(unfollowedLikers);
            this.fragment.getApp().adSlots = new ArrayList<AdSlot>(followedLikers);
        } catch (ClientException e) {
            // Client errors dismiss the dialog and ask for re-login; the return skips
            // onCountingFinished.
            this.fragment.runOnUi(new Runnable() {
                @Override
                public final void run() {
                    GhostFragment.dismissDialog(GhostFragment$2.this.progressDialog);
                    ((MainActivityBaboons) GhostFragment$2.this.fragment.getActivity()).showReloginDialog();
                }
            });
            return;
        } catch (Throwable e2) {
            e2.printStackTrace();
            this.fragment.showSnackbar("Counting error_oncillas");
        }
        this.fragment.finishProgress(this.progressDialog);
    }
}
