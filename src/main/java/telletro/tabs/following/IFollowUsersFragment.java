package telletro.tabs.following;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.soltaren.guide4k.liker.R;

import telletro.MainActivityBaboons;
import telletro.unfollow.BaseFollowFragment;

public final class IFollowUsersFragment extends BaseFollowFragment {
    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.unfollowers_panthers, container, false);
        this.listView = (ListView) v.findViewById(R.id.list);
        this.adapter = new IFollowUsersAdapter((MainActivityBaboons) getActivity());
        this.listView.setAdapter(this.adapter);
        setupButtons(v);
        return v;
    }
}
