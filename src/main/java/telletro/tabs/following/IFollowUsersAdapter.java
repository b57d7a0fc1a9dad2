package telletro.tabs.following;

import app.soltaren.guide4k.liker.R;

import telletro.MainActivityBaboons;
import telletro.ipaclient.model.AdSlot;
import telletro.unfollow.BaseFollowAdapter;

import java.util.List;

public final class IFollowUsersAdapter extends BaseFollowAdapter {
    public IFollowUsersAdapter(MainActivityBaboons activity) {
        super(activity, R.layout.row_unfollower_pampas);
        this.mainActivity = activity;
    }

    /**
     * Rows are the following list; any exception while reading follow info yields null instead of
     * propagating.
     */
    @Override
    public final List<AdSlot> getUsers() {
        try {
            return this.mainActivity.getSession().following;
        } catch (Exception e) {
            return null;
        }
    }
}
