/*
 * Shows the mutual list with one button that adds every listed user's id to the application's
 * favorites, or removes them all. Opening the screen triggers an interstitial, and each button tap
 * advances the static ApiCounter.count in the same way as row taps elsewhere. The button's label
 * holds the toggle state: it decides which action runs and is flipped after each run.
 */
package telletro.whitelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import telletro.MainActivityBaboons;
import telletro.ipaclient.ApiCounter;
import telletro.ipaclient.model.AdSlot;
import telletro.unfollow.BaseFollowFragment;

public final class WhitelistFragment extends BaseFollowFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mutual_panthers, container, false);

        listView = (ListView) v.findViewById(R.id.list);
        adapter = new WhitelistAdapter((MainActivityBaboons) getActivity());
        listView.setAdapter(adapter);

        LikesappTuberFast.getInstance().showInterstitial((MainActivityBaboons) getActivity(), true);

        final Button toggleWhitelistButton = (Button) v.findViewById(R.id.add_to_white_list_button);
        toggleWhitelistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same three-step cycle as the recent rows: a tap that finds 3 resets the counter
                // to 1 and shows an interstitial.
                if (3 == ApiCounter.count) {
                    ApiCounter.count = 1;
                    LikesappTuberFast.getInstance().showInterstitialWithCallback(1, null);
                } else {
                    ApiCounter.count++;
                }

                // With no adapter or a null list, the tap only advances the counter.
                if (adapter != null && adapter.getUsers() != null) {

                    // A label equal to the add_to_whitelist string means add all; any other label
                    // means remove all.
                    if (toggleWhitelistButton.getText().equals(getString(R.string.add_to_whitelist))) {
                        for (AdSlot info : adapter.getUsers()) {
                            getApp().favorites.addUser(info.getId());
                        }
                        toggleWhitelistButton.setText(getString(R.string.remove_from_whitelist));
                    } else {
                        for (AdSlot info : adapter.getUsers()) {
                            getApp().favorites.removeUser(info.getId());
                        }
                        toggleWhitelistButton.setText(getString(R.string.add_to_whitelist));
                    }

                    // Redraws the rows after the favorites change.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        return v;
    }

}
