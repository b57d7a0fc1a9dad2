/*
 * Binds one row per entry of the activity's user list, each showing a name, a picture and a
 * LikerItem's like and comment counts. On every bind, the row's position is stored in the tags of
 * its root, follow button and remove button. The click listeners, attached once per inflated view,
 * read that position back to find the user. A row click opens the profile, the follow button
 * follows or unfollows depending on containsUser, and the remove button asks for confirmation
 * before removing the follower. Replies to the follow and remove requests update the session lists
 * from getSession and refresh the views.
 */
package telletro.likers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import telletro.InstagramLinks;
import telletro.MainActivityBaboons;
import telletro.ipaclient.ApiCounter;
import telletro.ipaclient.api.FollowTask;
import telletro.ipaclient.callback.ActionCallback;
import telletro.ipaclient.model.AdConfig;
import telletro.ipaclient.model.AdSlot;
import telletro.ipaclient.model.ApiResponse2;
import telletro.unfollow.BaseFollowAdapter;
import telletro.unfollow.BaseListAdapter;

import java.util.List;

public final class LikerAdapter extends BaseFollowAdapter {
    @Override
    public final AdSlot getUserFromView(View v) {
        // The tag is the row position set in getView. A missing tag, a stale position or a wrong
        // type returns null, and onUnfollowClick then does nothing.
        try {
            return (AdSlot) this.mainActivity.getUserList().get(((Integer) v.getTag()).intValue());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public LikerAdapter(MainActivityBaboons activity) {
        super(activity, R.layout.row_ghost_panthers);
        this.mainActivity = activity;
        LikesappTuberFast.getInstance().showInterstitial(activity, true);
    }

    @Override
    public final int getCount() {
        // A null user list shows no rows rather than failing.
        if (this.mainActivity.getUserList() == null) {
            return 0;
        }
        return this.mainActivity.getUserList().size();
    }

    @Override
    public final List<AdSlot> getUsers() {
        // Returns the same list that getView and the click handlers index by position.
        return this.mainActivity.getUserList();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BaseListAdapter.ViewHolder holder;
        if (convertView == null) {
            // Inflates only when there is no view to reuse; "layout_inflater" is the value of
            // Context.LAYOUT_INFLATER_SERVICE.
            convertView = ((LayoutInflater) this.mainActivity.getSystemService("layout_inflater")).inflate(R.layout.row_ghost_panthers, parent, false);
            holder = new GhostRowHolder();
            holder.rootRow = convertView.findViewById(R.id.ghost_root_row);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.fullName = (TextView) convertView.findViewById(R.id.fullname);
            holder.picture = (ImageView) convertView.findViewById(R.id.user_picture);
            holder.unfollowButton = (Button) convertView.findViewById(R.id.unfollow);
            holder.likesCount = (TextView) convertView.findViewById(R.id.likesCount);
            holder.commentsCount = (TextView) convertView.findViewById(R.id.commentsCount);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.removeFollower);
            // Listeners are created once per inflated row and stay through rebinding, so they read
            // the position from the clicked view's tag instead of capturing it.
            holder.rootRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (3 == ApiCounter.count) {
                        ApiCounter.count = 1;
                        LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
                    } else {
                        ApiCounter.count++;
                    }
                    InstagramLinks.openProfile(LikerAdapter.this.mainActivity, (AdSlot) LikerAdapter.this.mainActivity.getUserList().get(((Integer) view.getTag()).intValue()));
                }
            });
            holder.unfollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (3 == ApiCounter.count) {
                        ApiCounter.count = 1;
                        LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
                    } else {
                        ApiCounter.count++;
                    }
                    LikerAdapter.this.onUnfollowClick(view);
                }
            });
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (3 == ApiCounter.count) {
                        ApiCounter.count = 1;
                        LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
                    } else {
                        ApiCounter.count++;
                    }
                    try {
                        // Two steps: a confirm dialog naming the user, then in onRemove an
                        // unfollowAsync (remove follower) request by user id, handled by
                        // RemoveFollowerCallback.
                        LikerAdapter.this.showRemoveConfirm(((AdSlot) LikerAdapter.this.mainActivity.getUserList().get(((Integer) view.getTag()).intValue())).getUsername(), new BaseListAdapter.RemoveCallback() {
                            @Override
                            public final void onRemove() {
                                // The item comes from the application's likers at the row
                                // position, so that list must hold LikerItems in the same order as
                                // the rows.
                                LikerItem item = (LikerItem) ((LikesappTuberFast) LikerAdapter.this.mainActivity.getApplication()).likers.get(((Integer) view.getTag()).intValue());
                                // The progress stays up until RemoveFollowerCallback gets the
                                // reply.
                                LikerAdapter.this.showProgress(LikerAdapter.this.mainActivity.getString(R.string.remove_follower));
                                LikerAdapter.this.mainActivity.getAccount().unfollowAsync(LikerAdapter.this.mainActivity, item.getUserId().longValue(), new RemoveFollowerCallback(LikerAdapter.this, item));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (GhostRowHolder) convertView.getTag();
        }
        // The user list's entries must be LikerItems, since the counts shown come from their like
        // and comment fields.
        LikerItem user = (LikerItem) this.mainActivity.getUserList().get(position);
        if (user != null) {
            holder.username.setText("@" + user.getUsername());
            holder.fullName.setText(user.getFullName());
            bindUser(position, holder, user);
            holder.unfollowButton.setText(R.string.unfollow);
            // Loads the picture as a 100 by 100 circle crop.
            Glide.with(this.mainActivity).load(user.getProfilePicUrl()).apply(new RequestOptions().circleCrop().override(100, 100)).into(holder.picture);
            holder.commentsCount.setText(String.valueOf(user.commentCount));
            holder.likesCount.setText(String.valueOf(user.likeCount));
            // Uses the same containsUser test as onUnfollowClick, so the label matches the action
            // a tap will take.
            if (containsUser(user)) {
                holder.unfollowButton.setText(this.mainActivity.getString(R.string.unfollow));
            } else {
                holder.unfollowButton.setText(this.mainActivity.getString(R.string.follow));
            }
        }
        // Set on every bind, including reused views, so clicks always map to the row's current
        // position.
        holder.rootRow.setTag(Integer.valueOf(position));
        holder.unfollowButton.setTag(Integer.valueOf(position));
        holder.removeButton.setTag(Integer.valueOf(position));
        return convertView;
    }

    /**
     * The button reads "Unfollow" for a followed user, who is unfollowed; any other user is
     * followed, and on "ok" joins following, and mutual when a follower.
     */
    public final void onUnfollowClick(View view) {
        final AdSlot user = getUserFromView(view);
        if (user == null) {
            return;
        }
        // Followed users go to the base class's unfollowUser with the same view; the code below
        // handles only following.
        if (containsUser(user)) {
            unfollowUser(view);
            return;
        }
        showProgress(this.mainActivity.getString(R.string.following));
        // The follow request runs on its own thread through FollowTask, reporting to this
        // callback.
        new Thread(new FollowTask(this.mainActivity.getAccount(), user.getUserId(), this.mainActivity, new ActionCallback() {
            @Override
            public final void onSuccess(ApiResponse2 response) {
                dismissProgress();
                // A null or non-"ok" reply goes to handleUnfollowResponse without changing the
                // session lists.
                if ((response == null) || (!"ok".equals(response.status))) {
                    handleUnfollowResponse(response);
                } else {
                    AdConfig config = LikerAdapter.this.mainActivity.getSession();
                    // Index 0 puts the new followee at the front of following, and also of mutual
                    // when the user already follows back.
                    config.following.add(0, user);
                    if (config.followers.contains(user)) {
                        config.mutual.add(0, user);
                    }
                    // The session lists changed, so the pages built from them are refreshed.
                    LikerAdapter.this.mainActivity.refreshPagerAdapter();
                }
            }

            @Override
            public final void onLoginRequired() {
                dismissProgress();
                LikerAdapter.this.mainActivity.showReloginDialog();
            }

            @Override
            public final void onUnknownHost() {
                dismissProgress();
                showConnectionError();
            }

            @Override
            public final void onError(Exception exception) {
                showRetryError();
            }

            @Override
            public final void onChallenge() {
                showRetryError();
            }
        })).start();
    }

    /**
     * Adds no fields; the base ViewHolder already has every view that getView fills.
     */
    static final class GhostRowHolder extends BaseListAdapter.ViewHolder {}

    /**
     * Handles the reply to the remove-follower request for one LikerItem.
     */
    static final class RemoveFollowerCallback implements ActionCallback {
        final LikerAdapter adapter;
        final LikerItem item;

        RemoveFollowerCallback(LikerAdapter adapter, LikerItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public final void onLoginRequired() {
            this.adapter.dismissProgress();
            this.adapter.mainActivity.showReloginDialog();
        }

        @Override
        public final void onUnknownHost() {
            this.adapter.dismissProgress();
            this.adapter.showConnectionError();
        }

        @Override
        public final void onError(Exception e) {
            this.adapter.showRetryError();
        }

        @Override
        public final void onSuccess(ApiResponse2 response) {
            this.adapter.dismissProgress();
            // A null or non-"ok" status leaves both lists unchanged.
            if (response == null || !"ok".equals(response.status)) {
                this.adapter.showTryLater();
                return;
            }
            AdConfig info = this.adapter.mainActivity.getSession();
            // Both removals call item.equals on the list elements, and LikerItem.equals compares
            // user ids, so the follower is dropped from the session and from the shown rows by id.
            info.followers.remove(this.item);
            this.adapter.mainActivity.getUserList().remove(this.item);
            // Redraws the rows without the removed user.
            this.adapter.notifyDataSetChanged();
        }

        @Override
        public final void onChallenge() {
            this.adapter.showRetryError();
        }
    }
}
