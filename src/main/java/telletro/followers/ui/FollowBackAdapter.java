/*
 * Shows followers the account does not follow back, read from the session's notFollowedBack list.
 * From each row the user can open the profile, follow the person, or remove them as a follower.
 * Rows are recycled through BaseListAdapter.ViewHolder, listeners are attached once per inflated
 * row, and the position tags are refreshed on each bind. Taps advance the static ApiCounter that
 * CommentsAdapter shares, showing an interstitial every third time. Follow runs a FollowTask on a
 * new thread, and removal runs unfollowAsync after a confirmation; on an "ok" status each updates
 * the session lists, this list and the pager.
 */
package telletro.followers.ui;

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

import telletro.MainActivityBaboons;
import telletro.RatePrefs;
import telletro.ipaclient.ApiCounter;
import telletro.ipaclient.api.FollowTask;
import telletro.ipaclient.api.InstagramApi;
import telletro.ipaclient.callback.ActionCallback;
import telletro.ipaclient.model.AdConfig;
import telletro.ipaclient.model.AdSlot;
import telletro.ipaclient.model.ApiResponse2;
import telletro.unfollow.BaseFollowAdapter;
import telletro.unfollow.BaseListAdapter;

import java.util.List;

/**
 * Rows for followers the account does not follow back, with follow and remove-follower actions.
 */
public final class FollowBackAdapter extends BaseFollowAdapter
{
    /**
     * Static, so it counts remove taps across all instances of this adapter for the life of the
     * process.
     */
    private static int removeClickCount;

    public FollowBackAdapter(MainActivityBaboons activity)
    {
        super(activity, R.layout.row_fan_pangolins);
        this.mainActivity = activity;
        // Each new adapter requests a non-callback interstitial, as CommentsAdapter does.
        LikesappTuberFast.getInstance().showInterstitial(null, false);
    }

    @Override
    public final List<AdSlot> getUsers()
    {
        try
        {
            // Returns the session's list itself, so removals made in the callbacks below show up
            // here on the next redraw.
            return this.mainActivity.getSession().notFollowedBack;
        }
        catch (Exception e)
        {
        }
        // Any exception while reading the session, such as a null session, is swallowed and gives
        // null.
        return null;
    }

    // shown on every third counted tap
    private static void trackAction()
    {
        LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
    }

    @Override
    public final View getView(final int position, View view, ViewGroup parent)
    {
        final BaseListAdapter.ViewHolder holder;
        if (view == null)
        {
            view = ((LayoutInflater) this.mainActivity.getSystemService("layout_inflater")).inflate(R.layout.row_fan_pangolins, parent, false);
            holder = new BaseListAdapter.ViewHolder();
            holder.rootRow = view.findViewById(R.id.non_follower_root_row);
            holder.username = (TextView) view.findViewById(R.id.username);
            holder.fullName = (TextView) view.findViewById(R.id.fullname);
            holder.picture = (ImageView) view.findViewById(R.id.user_picture);
            holder.followButton = (Button) view.findViewById(R.id.follow);
            holder.removeButton = (ImageView) view.findViewById(R.id.removeFollower);
            // Tapping anywhere on the row opens the user's profile after the ad-counter step.
            holder.rootRow.setOnClickListener(new View.OnClickListener()
            {
                public final void onClick(View clickedView)
                {
                    if (3 == ApiCounter.count)
                    {
                        ApiCounter.count = 1;
                        FollowBackAdapter.trackAction();
                    }
                    else
                    {
                        ApiCounter.count++;
                    }
                    FollowBackAdapter.this.openProfileFromView(clickedView);
                }
            });
            holder.removeButton.setOnClickListener(new View.OnClickListener()
            {
                public final void onClick(View clickedView)
                {
                    // Remove taps advance the same interstitial cycle as row and follow taps. This
                    // happens before the confirmation appears, so a declined confirmation still
                    // counts.
                    if (3 == ApiCounter.count)
                    {
                        ApiCounter.count = 1;
                        FollowBackAdapter.trackAction();
                    }
                    else
                    {
                        ApiCounter.count++;
                    }
                    FollowBackAdapter.removeClickCount++;
                    final int currentRemoveCount = FollowBackAdapter.removeClickCount;
                    AdSlot user = FollowBackAdapter.this.getUserFromView(clickedView);
                    // Nothing is sent until the confirmation's onRemove runs.
                    showRemoveConfirm(user.getUsername(), new RemoveCallback()
                    {
                        @Override
                        public final void onRemove()
                        {
                            showProgress(FollowBackAdapter.this.mainActivity.getString(R.string.remove_follower));
                            // getUserId returns a boxed value that is unboxed here, and the
                            // request goes through the account API with this adapter's activity.
                            FollowBackAdapter.this.mainActivity.getAccount().unfollowAsync(FollowBackAdapter.this.mainActivity, user.getUserId().longValue(), new ActionCallback()
                            {
                                public final void onLoginRequired()
                                {
                                    dismissProgress();
                                    FollowBackAdapter.this.mainActivity.showReloginDialog();
                                }

                                public final void onUnknownHost()
                                {
                                    dismissProgress();
                                    showConnectionError();
                                }

                                public final void onError(Exception exceptomns)
                                {
                                    showRetryError();
                                }

                                public final void onSuccess(ApiResponse2 response)
                                {
                                    dismissProgress();
                                    // A null response or any status other than "ok" leaves the
                                    // lists unchanged and only shows a try-later message.
                                    if ((response == null) || (!"ok".equals(response.status)))
                                    {
                                        showTryLater();
                                    }
                                    else
                                    {
                                        AdConfig config = FollowBackAdapter.this.mainActivity.getSession();
                                        // Removing the user from the shared session list and then
                                        // notifying redraws this list without them, and
                                        // refreshPagerAdapter updates the other pages.
                                        config.notFollowedBack.remove(user);
                                        FollowBackAdapter.this.notifyDataSetChanged();
                                        FollowBackAdapter.this.mainActivity.refreshPagerAdapter();
                                    }
                                }

                                public final void onChallenge()
                                {
                                    showRetryError();
                                }
                            });
                        }
                    });
                }
            });
            holder.followButton.setOnClickListener(new View.OnClickListener()
            {
                public final void onClick(View clickedView)
                {
                    // unfollowCounter is inherited from the base adapter and counts follow taps
                    // here.
                    unfollowCounter++;
                    RatePrefs feedbackPreferences = new RatePrefs(FollowBackAdapter.this.mainActivity);
                    // On every 15th follow tap, if the rate dialog has not been shown yet, the
                    // feedback dialog takes the tap. No follow request is sent and the ad counter
                    // does not move. For example, taps 15 and 30 both go to the dialog while
                    // getRateShowedTimes() stays at 0 or below.
                    if ((unfollowCounter % 15 == 0) && (feedbackPreferences.getRateShowedTimes() <= 0))
                    {
                        FollowBackAdapter.this.mainActivity.showFeedbackDialog();
                    }
                    else
                    {
                        if (3 == ApiCounter.count)
                        {
                            ApiCounter.count = 1;
                            FollowBackAdapter.trackAction();
                        }
                        else
                        {
                            ApiCounter.count++;
                        }
                        final AdSlot user = FollowBackAdapter.this.getUserFromView(clickedView);
                        // A null user skips the request without any message.
                        if (user != null)
                        {
                            FollowBackAdapter.this.showProgress(FollowBackAdapter.this.mainActivity.getString(R.string.following));
                            InstagramApi apiAdapter = FollowBackAdapter.this.mainActivity.getAccount();
                            MainActivityBaboons activity = FollowBackAdapter.this.mainActivity;
                            long userId = user.getUserId();
                            ActionCallback callback = new ActionCallback()
                            {
                                public final void onLoginRequired()
                                {
                                    dismissProgress();
                                    FollowBackAdapter.this.mainActivity.showReloginDialog();
                                }

                                public final void onUnknownHost()
                                {
                                    dismissProgress();
                                    showConnectionError();
                                }

                                public final void onError(Exception exception)
                                {
                                    showRetryError();
                                }

                                public final void onSuccess(ApiResponse2 response)
                                {
                                    dismissProgress();
                                    if ((response == null) || (!"ok".equals(response.status)))
                                    {
                                        // Non-ok responses, including null, go to the inherited
                                        // handler and the lists are left alone.
                                        handleUnfollowResponse(response);
                                    }
                                    else
                                    {
                                        AdConfig config = FollowBackAdapter.this.mainActivity.getSession();
                                        // After "ok", the user moves to the front of following and
                                        // mutual and is removed from notFollowedBack.
                                        config.following.add(0, user);
                                        config.notFollowedBack.remove(user);
                                        config.mutual.add(0, user);
                                        FollowBackAdapter.this.notifyDataSetChanged();
                                        FollowBackAdapter.this.mainActivity.refreshPagerAdapter();
                                        FollowBackAdapter.this.mainActivity.showSnackbar("Following request has been sent");
                                    }
                                }

                                public final void onChallenge()
                                {
                                    showRetryError();
                                }
                            };
                            // The request runs on its own thread so the tap handler returns at
                            // once; results arrive through callback.
                            new Thread(new FollowTask(apiAdapter, userId, activity, callback)).start();
                        }
                    }
                }
            });
            view.setTag(holder);
        }
        else
        {
            holder = (BaseListAdapter.ViewHolder) view.getTag();
        }
        // getUser may return null; the row then keeps its recycled content and only its tags are
        // updated below.
        AdSlot user = this.getUser(position);
        if (user != null)
        {
            this.bindUser(position, holder, user);
            Glide.with(this.mainActivity).load(user.getProfilePicUrl()).apply(new RequestOptions().circleCrop()).into(holder.picture);
        }
        // Listeners are set only at inflation, so the position tags are refreshed on every bind; a
        // recycled row would otherwise still carry the position of the item it showed before.
        holder.removeButton.setTag(Integer.valueOf(position));
        holder.rootRow.setTag(Integer.valueOf(position));
        holder.followButton.setTag(Integer.valueOf(position));
        return view;
    }

    /**
     * Empty: row taps are handled by the rootRow listener in getView instead.
     */
    public final void onItemClick(View view)
    {
    }
}
