/*
 * Feeds the session's mutual list to the shared follow-row adapter, reusing the unfollower row
 * layout; any exception while reading the session makes getUsers return null.
 */
package telletro.whitelist;

import app.soltaren.guide4k.liker.R;

import telletro.MainActivityBaboons;
import telletro.ipaclient.model.AdSlot;
import telletro.unfollow.BaseFollowAdapter;

import java.util.List;

public final class WhitelistAdapter extends BaseFollowAdapter {

    public WhitelistAdapter(final MainActivityBaboons activity) {
        super(activity, R.layout.row_unfollower_pampas);
        this.mainActivity = activity;
    }

    @Override
    public List<AdSlot> getUsers() {
        try {
            return mainActivity.getSession().mutual;
        } catch (Exception e) {
            return null;
        }
    }
}
