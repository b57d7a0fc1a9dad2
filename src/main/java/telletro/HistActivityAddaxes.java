/*
 * Lists the current account's recent unfollow history: entries come from HistoryStore, are bound
 * through HistoryAdapter, and an empty view shows when there are none.
 */
package telletro;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.soltaren.guide4k.liker.R;

import java.util.List;

import tools.BannerAdHelper;

public class HistActivityAddaxes extends BaseActivity {
	private HistoryAdapter adapter;
	private View emptyView;
	private HistoryStore historyStore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a session there is no userId to name the history file, so the screen closes at
		// once.
		if (getAccount().session == null) {
			finish();
			return;
		}
		setTitle(getString(R.string.unfollow_history_title));

		this.historyStore = new HistoryStore(this, getAccount().session.userId);
		final List<HistoryEntry> entries = historyStore.getEntries();
		setContentView(R.layout.history_activity_pallas);
		BannerAdHelper.loadBanner(this, getWindow().getDecorView().getRootView());
		emptyView = findViewById(R.id.empty);
		adapter = new HistoryAdapter(this);
		adapter.entries = entries;

		ListView listView = findViewById(R.id.list);
		listView.setAdapter(adapter);

		// The empty view is decided once here, because the list is not reloaded while the screen
		// stays open.
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
