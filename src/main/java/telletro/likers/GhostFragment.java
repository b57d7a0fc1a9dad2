package telletro.likers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import telletro.MainActivityBaboons;
import telletro.unfollow.BaseListFragment;

public final class GhostFragment extends BaseListFragment {
    /**
     * Number of feed items scanned for likes and comments; the size dialog sets it to 5, 10 or 20.
     */
    int scanSize = 5;

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ghost_pangolins, container, false);
        setupSwipeRefresh(v);
        this.listView = (ListView) v.findViewById(R.id.list);
        this.adapter = new LikerAdapter((MainActivityBaboons) getActivity());
        this.listView.setAdapter(this.adapter);
        updateSwipeTip();
        LikesappTuberFast.getInstance().showInterstitial((AppCompatActivity) getActivity(), true);
        return v;
    }

    /**
     * Covers both a null list, as before any count has finished, and an empty one.
     */
    @Override
    public final boolean isSwipeTipVisible() {
        if (getApp().adSlots == null || getApp().adSlots.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public final void reloadList() {
        // Data is reloaded before notifying so the adapter reads the refreshed list.
        updateSwipeTip();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Next starts a count with the chosen size; Cancel only dismisses.
     */
    @Override
    public final void onRefresh() {
        Dialog mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(1);
        mDialog.setContentView(R.layout.alert_ghost_size_pampas);
        mDialog.setCancelable(true);
        RadioButton size5 = (RadioButton) mDialog.findViewById(R.id.scanningSize5);
        RadioButton size10 = (RadioButton) mDialog.findViewById(R.id.scanningSize10);
        RadioButton size20 = (RadioButton) mDialog.findViewById(R.id.scanningSize20);
        mDialog.findViewById(R.id.next).setOnClickListener(new GhostFragment$3(this, size5, size10, size20, mDialog));
        mDialog.findViewById(R.id.cancel).setOnClickListener(new GhostFragment$4(this, mDialog));
        mDialog.show();
    }
}
