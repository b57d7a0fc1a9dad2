/*
 * Feeds the session's unfollowers list to the shared follow-row adapter; if reading the session
 * throws, getUsers returns null instead.
 */
package telletro.tabs.unfollowers;

import app.soltaren.guide4k.liker.R;

import telletro.MainActivityBaboons;
import telletro.ipaclient.model.AdSlot;
import telletro.unfollow.BaseFollowAdapter;

import java.util.List;

public final class UnfollowersAdapter extends BaseFollowAdapter {

    public UnfollowersAdapter(MainActivityBaboons activity) {
        super(activity, R.layout.row_unfollower_pampas);
        this.mainActivity = activity;
    }

    @Override
    public List<AdSlot> getUsers() {
        try {
            return mainActivity.getSession().unfollowers;
        } catch (Exception e) {
            return null;
        }
    }
}
