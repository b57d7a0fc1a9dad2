/*
 * Supplies the main screen's seven tabs: getItem builds a new fragment for each position, and
 * getPageTitle labels each tab with its string plus, for five of them, the size of a list held in
 * LikesappTuberFast. Counts are read from followInfo and recentFollowers each time a title is
 * requested, so they show whatever was last stored there.
 */
package telletro;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import telletro.comments.ui.CommentsFragment;
import telletro.followers.ui.FollowBackFragment;
import telletro.tabs.following.IFollowUsersFragment;
import telletro.likers.GhostFragment;
import telletro.whitelist.WhitelistFragment;
import telletro.recent.RecentFragment;
import telletro.tabs.unfollowers.UnfollowersFragment;

final class TabsPagerAdapter extends FragmentPagerAdapter {
	private final LikesappTuberFast app;

	public TabsPagerAdapter(FragmentManager manager, LikesappTuberFast app) {
		super(manager);
		this.app = app;
	}

	@Override
	public final int getItemPosition(Object object) {
		// POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all pages
		// instead of keeping them in place.
		return POSITION_NONE;
	}

	@Override
	public final int getCount() {
		// Must match the seven cases in getItem and getPageTitle.
		return 7;
	}

	@Override
	public final Fragment getItem(int i) {
		// Positions 0 to 6 must stay in the same order as the titles in getPageTitle; any other index
		// gets null.
		switch (i) {
			case 0:
				return new UnfollowersFragment();
			case 1:
				return new RecentFragment();
			case 2:
				return new WhitelistFragment();
			case 3:
				return new FollowBackFragment();
			case 4:
				return new GhostFragment();
			case 5:
				return new IFollowUsersFragment();
			case 6:
				return new CommentsFragment();
			default:
				return null;
		}
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		if (position == 0) {
			return "" + app.getApplicationContext().getString(R.string.tab_unfollowers_title) + formatCount(getUnfollowerCount());
		}
		if (position == 1) {
			return "" + app.getApplicationContext().getString(R.string.tab_recent) + formatCount(getRecentCount());
		}
		if (position == 2) {
			return "" + app.getApplicationContext().getString(R.string.tab_mutual_title) + formatCount(getMutualCount());
		}
		if (position == 3) {
			return "" + app.getApplicationContext().getString(R.string.tab_fans_title) + formatCount(getFanCount());
		}
		if (position == 4) {
			// The ghost and comments tabs carry no count.
			return "" + app.getApplicationContext().getString(R.string.tab_ghosts);
		}
		if (position == 5) {
			return "" + app.getApplicationContext().getString(R.string.tab_ifollow_title) + formatCount(getFollowingCount());
		}
		if (position == 6) {
			return "" + app.getApplicationContext().getString(R.string.last_comments);
		}
		return "";
	}

	private static String formatCount(int i) {
		// For example 12 gives " (12)", appended straight after the title string.
		return " (" + i + ")";
	}

	/**
	 * Returns 0 when followInfo or its list is null, because the exception is caught.
	 */
	private int getUnfollowerCount() {
		try {
			return app.followInfo.unfollowers.size();
		} catch (Exception e) {
			return 0;
		}
	}

	private int getMutualCount() {
		try {
			// A null followInfo or mutual list throws inside the try and yields 0, as in the other
			// counts.
			return app.followInfo.mutual.size();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Unlike the other counts, this one reads recentFollowers rather than followInfo.
	 */
	private int getRecentCount() {
		try {
			return app.recentFollowers.size();
		} catch (Exception e) {
			return 0;
		}
	}

	private int getFanCount() {
		try {
			return app.followInfo.notFollowedBack.size();
		} catch (Exception e) {
			return 0;
		}
	}

	private int getFollowingCount() {
		try {
			return app.followInfo.following.size();
		} catch (Exception e) {
			return 0;
		}
	}
}
