/*
 * Hosts the list of followers not followed back by inflating the layout, finding its ListView and
 * attaching a FollowBackAdapter; the hosting activity must be a MainActivityBaboons, since the
 * adapter is built against it.
 */
package telletro.followers.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.soltaren.guide4k.liker.R;

import telletro.MainActivityBaboons;
import telletro.unfollow.BaseFollowFragment;

public final class FollowBackFragment extends BaseFollowFragment
{
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View rootView = layoutInflater.inflate(R.layout.fragment_followback_pandas, viewGroup, false);
        this.listView = (ListView) rootView.findViewById(R.id.list);
        // The adapter reads the session's notFollowedBack list, so nothing is loaded here.
        this.adapter = new FollowBackAdapter((MainActivityBaboons) this.getActivity());
        this.listView.setAdapter(this.adapter);
        return rootView;
    }
}
