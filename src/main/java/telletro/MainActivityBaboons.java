package telletro;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import com.google.android.material.tabs.TabLayout;

import telletro.ipaclient.api.CookieBundle;
import telletro.ipaclient.api.LoginTask;
import telletro.ipaclient.api.TwoFactorLoginTask;
import telletro.ipaclient.callback.FeedCallback;
import telletro.ipaclient.callback.LoginCallback;
import telletro.ipaclient.model.AdConfig;
import telletro.ipaclient.model.ApiResponse;
import telletro.unfollow.BaseFollowFragment;

import java.util.List;

/**
 * The follower tracker: seven tabs over the app-wide lists, filled by loadFollowersDiff for the
 * current account, with login and the saved accounts in the options menu.
 */
public class MainActivityBaboons extends BaseActivity {
	/**
	 * Lowercase, because scrollToSearchMatch lowercases only the names.
	 */
	public String searchQuery;
	private ViewPager pager;
	private TabsPagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_baboons);
		pager = findViewById(R.id.pager);
		pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), (LikesappTuberFast) getApplication());
		pager.setAdapter(pagerAdapter);
		((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
		load();
	}

	/**
	 * A response before any login leaves a bare session holding only the CSRF token, so a session
	 * without a user id also asks for login.
	 */
	private void load() {
		CookieBundle session = getAccount().session;
		if (session == null || session.userId == null) {
			showReloginDialog();
			return;
		}
		setTitle(session.primaryKey);
		getAccount().loadFollowersDiff(this, session.userId, new FeedCallback() {
			@Override
			public void onSuccess(AdConfig result) {
				setSession(result);
				// The Recent tab lists the followers in the server's order, newest first.
				((LikesappTuberFast) getApplication()).recentFollowers = result.followers;
				refreshPagerAdapter();
			}

			@Override
			public void onLoginRequired() {
				showReloginDialog();
			}

			@Override
			public void onChallenge() {
				showSnackbar(getString(R.string.try_later));
			}

			@Override
			public void onUnknownHost() {
				showSnackbar(getString(R.string.connection_problem_msg));
			}

			@Override
			public void onError(Exception e) {
				showSnackbar(getString(R.string.try_later));
			}
		});
	}

	public void refreshPagerAdapter() {
		// getItemPosition answers POSITION_NONE, so every tab rebuilds its list and its title.
		pagerAdapter.notifyDataSetChanged();
	}

	public void showReloginDialog() {
		showLoginDialog(null);
	}

	/**
	 * The message, when given, says why the previous attempt failed.
	 */
	private void showLoginDialog(String message) {
		final View view = getLayoutInflater().inflate(R.layout.login_baboons, null);
		new AlertDialog.Builder(this).setTitle(R.string.login).setMessage(message).setView(view)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					String username = ((EditText) view.findViewById(R.id.username)).getText().toString().trim();
					String password = ((EditText) view.findViewById(R.id.password)).getText().toString();
					new Thread(new LoginTask(getAccount(), username, password, this, loginCallback(username, password))).start();
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private LoginCallback loginCallback(final String username, final String password) {
		return new LoginCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				if (response.user != null) {
					showNewAccount();
				} else if (response.twoFactorRequired) {
					showCodeDialog(username, password, response.twoFactorInfo.twoFactorIdentifier);
				} else {
					showLoginDialog(response.message);
				}
			}

			@Override
			public void onChallenge() {
				showLoginDialog(getString(R.string.try_later));
			}

			@Override
			public void onError() {
				showLoginDialog(getString(R.string.connection_problem_msg));
			}
		};
	}

	private void showCodeDialog(final String username, final String password, final String identifier) {
		final EditText code = new EditText(this);
		new AlertDialog.Builder(this).setTitle(R.string.two_factor_code).setView(code)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> new Thread(new TwoFactorLoginTask(getAccount(),
						username, password, identifier, code.getText().toString(), this, loginCallback(username, password))).start())
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Makes a saved account current, or, given null, leaves no account and asks for login.
	 */
	private void switchAccount(CookieBundle session) {
		getAccount().setSession(session);
		getAccount().initHttpClient();
		showNewAccount();
	}

	private void showNewAccount() {
		// The lists of the previous account must not show under the new one.
		setSession(null);
		clearPendingList();
		((LikesappTuberFast) getApplication()).likers = null;
		((LikesappTuberFast) getApplication()).recentFollowers = null;
		refreshPagerAdapter();
		load();
	}

	private void showAccounts() {
		final List<CookieBundle> sessions = getAccount().loadSessions();
		ArrayAdapter<CookieBundle> adapter = new ArrayAdapter<CookieBundle>(this, android.R.layout.select_dialog_item, sessions) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(sessions.get(position).primaryKey);
				Drawable picture = DrawableUtils.loadDrawable(getContext(), sessions.get(position).pictureData);
				picture.setBounds(0, 0, 96, 96);
				view.setCompoundDrawables(picture, null, null, null);
				return view;
			}
		};
		new AlertDialog.Builder(this).setTitle(R.string.accounts)
				.setAdapter(adapter, (dialog, which) -> switchAccount(sessions.get(which)))
				.setPositiveButton(R.string.add_account, (dialog, which) -> showReloginDialog())
				.setNegativeButton(R.string.logout, (dialog, which) -> {
					// logout only drops the current account from the saved list.
					getAccount().logout();
					List<CookieBundle> rest = getAccount().loadSessions();
					switchAccount(rest.isEmpty() ? null : rest.get(0));
				}).show();
	}

	private void showSearchDialog() {
		final EditText query = new EditText(this);
		new AlertDialog.Builder(this).setTitle(R.string.search).setView(query)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					searchQuery = query.getText().toString().toLowerCase();
					BaseFollowFragment shown = (BaseFollowFragment) getSupportFragmentManager()
							.findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
					if (shown != null) {
						shown.scrollToSearchMatch();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_baboons, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_refresh) {
			load();
		} else if (item.getItemId() == R.id.action_search) {
			showSearchDialog();
		} else if (item.getItemId() == R.id.action_accounts) {
			showAccounts();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
