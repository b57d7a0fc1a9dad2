/*
 * Builds the unfollowers screen: inflates its layout, binds an UnfollowersAdapter over the
 * session's unfollowers, lets the base fragment wire the screen's buttons through setupButtons,
 * then creates a RatePrefs helper from the fragment's context.
 */
package telletro.tabs.unfollowers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.soltaren.guide4k.liker.R;

import telletro.MainActivityBaboons;
import telletro.RatePrefs;
import telletro.unfollow.BaseFollowFragment;

public final class UnfollowersFragment extends BaseFollowFragment {

    private RatePrefs helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.unfollowers_panthers, container, false);

        listView = (ListView) v.findViewById(R.id.list);
        adapter = new UnfollowersAdapter((MainActivityBaboons) getActivity());
        listView.setAdapter(adapter);

        setupButtons(v);
        helper = new RatePrefs(getContext());

        return v;
    }

}
