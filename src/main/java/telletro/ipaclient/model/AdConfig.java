package telletro.ipaclient.model;

import java.util.List;

/**
 * The follower lists of one loadFollowersDiff run.
 */
public class AdConfig {

    public List<AdSlot> following;
    public List<AdSlot> followers;
    public List<AdSlot> mutual;
    public List<AdSlot> notFollowingBack;
    public List<AdSlot> notFollowedBack;
    public List<AdSlot> unfollowers;

    /**
     * After an unfollow: drops the user from every list of accounts this account followed.
     */
    public void removeUser(AdSlot user) {
        if (following != null) following.remove(user);
        if (mutual != null) mutual.remove(user);
        if (notFollowingBack != null) notFollowingBack.remove(user);
        if (unfollowers != null) unfollowers.remove(user);
    }
}
