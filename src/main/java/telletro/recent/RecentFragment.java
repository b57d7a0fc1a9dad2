/*
 * Shows the recent-followers list through a RecentAdapter, whose construction also triggers an
 * interstitial.
 */
package telletro.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.soltaren.guide4k.liker.R;

import telletro.MainActivityBaboons;
import telletro.unfollow.BaseFollowFragment;

public final class RecentFragment extends BaseFollowFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recent_penguins, container, false);

        listView = (ListView) v.findViewById(R.id.list);
        adapter = new RecentAdapter((MainActivityBaboons) getActivity());
        listView.setAdapter(adapter);

        View emptyView = v.findViewById(R.id.empty_recent);
        // The empty placeholder is chosen once, from the adapter's count at view creation; later
        // changes to the list do not toggle it here.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        return v;
    }

}
