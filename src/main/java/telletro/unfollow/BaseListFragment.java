/*
 * Adds pull-to-refresh and a swipe tip to BaseFollowFragment; subclasses supply the refresh, the
 * reload and the tip's visibility. setupSwipeRefresh has to run before updateSwipeTip, because it
 * stores the tip view.
 */
package telletro.unfollow;

import android.app.ProgressDialog;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.soltaren.guide4k.liker.R;

public abstract class BaseListFragment extends BaseFollowFragment {

    public boolean loading;
    private View swipeTip;

    protected abstract void onRefresh();

    protected abstract void reloadList();

    protected abstract boolean isSwipeTipVisible();

    protected final void updateSwipeTip() {
        if (isSwipeTipVisible()) {
            swipeTip.setVisibility(View.VISIBLE);
        } else {
            swipeTip.setVisibility(View.GONE);
        }
    }

    protected final void setupSwipeRefresh(View view) {
        SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, so it never stays on while the subclass
                // refreshes.
                swipeRefresh.setRefreshing(false);

                // The qualified call reaches the fragment's onRefresh; unqualified, the name would
                // resolve to this listener's own onRefresh.
                BaseListFragment.this.onRefresh();
            }
        });
        swipeTip = view.findViewById(R.id.swipe_tip);
    }

    /**
     * Can be called from any thread: it posts to the UI thread, reloads the list before closing
     * the dialog, and does nothing once the fragment is detached.
     */
    public final void finishProgress(ProgressDialog dialog) {
        runOnUi(new Runnable() {
            public void run() {
                reloadList();
                dismissDialog(dialog);
            }
        });
    }
}
