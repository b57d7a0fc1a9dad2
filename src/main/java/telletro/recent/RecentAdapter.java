/*
 * List adapter for the recent followers held on the application object, drawing each as a row with
 * handle, full name, round picture and an unfollow button. Constructing it triggers an
 * interstitial, and both row taps and unfollow taps advance the static ApiCounter.count, which
 * shows another interstitial every third step. The actual click handling, openProfileFromView and
 * unfollowUser, is inherited from BaseFollowAdapter; this class passes the tapped view to them
 * after tagging it with its row position.
 */
package telletro.recent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import telletro.MainActivityBaboons;
import telletro.ipaclient.ApiCounter;
import telletro.ipaclient.model.AdSlot;
import telletro.unfollow.BaseFollowAdapter;

import java.util.List;

public final class RecentAdapter extends BaseFollowAdapter {

    public RecentAdapter(MainActivityBaboons activity) {
        super(activity, R.layout.row_recent_pallas);
        this.mainActivity = activity;

        LikesappTuberFast.getInstance().showInterstitial(activity, true);
    }

    /**
     * Reads the application's recentFollowers. A failed cast or access yields null.
     */
    @Override
    public List<AdSlot> getUsers() {
        try {
            return ((LikesappTuberFast) mainActivity.getApplication()).recentFollowers;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        final ViewHolder viewHolder;

        // Listeners are attached only when a row is first inflated; recycled rows reuse them
        // through the ViewHolder stored as the view's tag.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_recent_pallas, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.rootRow = (LinearLayout)v.findViewById(R.id.recent_root_row);
            viewHolder.usernameView = (TextView) v.findViewById(R.id.username);
            viewHolder.fullNameView = (TextView) v.findViewById(R.id.fullname);
            viewHolder.pictureView = (ImageView) v.findViewById(R.id.user_picture);
            viewHolder.unfollowButton = (Button) v.findViewById(R.id.unfollow);

            viewHolder.rootRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Counter cycle: from 1, taps raise it to 2 and then 3, and the next tap finds
                    // 3, resets it to 1 and shows an interstitial. The counter is static, so taps
                    // on other screens share the same cycle.
                    if (3 == ApiCounter.count) {
                        ApiCounter.count = 1;
                        LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
                    } else {
                        ApiCounter.count++;
                    }

                    openProfileFromView(view);
                }
            });

            viewHolder.unfollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (3 == ApiCounter.count) {
                        ApiCounter.count = 1;
                        LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
                    } else {
                        ApiCounter.count++;
                    }

                    unfollowUser(view);
                }
            });

            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // recycled rows must be updated for the current position too
        if (containsUser(getUsers().get(i))) {
            // The unfollow button shows only when containsUser accepts the user at this position.
            viewHolder.unfollowButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unfollowButton.setVisibility(View.GONE);
        }

        AdSlot userInfo = getUser(i);
        // When getUser returns null, the texts and picture keep whatever the recycled row last
        // showed.
        if (userInfo != null) {
            viewHolder.usernameView.setText("@" + userInfo.getUsername());
            viewHolder.fullNameView.setText(userInfo.getFullName());
            // Glide loads the picture asynchronously and crops it to a circle.
            Glide.with(mainActivity).load(userInfo.getProfilePicUrl()).apply(new RequestOptions().circleCrop()).into(viewHolder.pictureView);
        }

        // Positions are re-tagged on every bind, because a recycled row keeps listeners built for
        // an earlier position.
        viewHolder.rootRow.setTag(i);
        viewHolder.unfollowButton.setTag(i);

        return v;
    }

    /**
     * Caches one row's child views so findViewById runs only at inflation.
     */
    static final class ViewHolder {
        LinearLayout rootRow;
        TextView usernameView;
        TextView fullNameView;
        ImageView pictureView;
        Button unfollowButton;
    }

}
