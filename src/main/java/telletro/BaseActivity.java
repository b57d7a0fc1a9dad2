/*
 * Base for the app's activities that keeps shared state on the LikesappTuberFast application
 * object, so every screen reads and replaces the same likers, favorites, instagramApi, followInfo
 * and comments. It also wraps the context with ViewPump, shows snackbars from any thread, opens
 * Instagram, appends unfollowed users to the per-account history file and counts feedback
 * confirmations in the rate preferences.
 */
package telletro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import telletro.ipaclient.ApiCounter;
import telletro.ipaclient.api.InstagramApi;
import telletro.ipaclient.model.AdConfig;
import telletro.ipaclient.model.AdSlot;
import telletro.ipaclient.model.Comment;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
	RatePrefs ratePrefs;

	public final void openInstagram() {
		// Setting the package limits the intent to the Instagram app; a failed start is caught and
		// its stack trace printed.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/p/instagram"));
		intent.setPackage("com.instagram.android");
		try {
			startActivity(intent);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				showSnackbar(getString(R.string.install_inst));
			}
		}
	}

	/**
	 * History is kept per account, keyed by the current session's userId; any failure, such as a
	 * null session, is caught here so callers never see it.
	 */
	public final void saveToHistory(AdSlot user) {
		try {
			(new HistoryStore(getApplicationContext(),
					((LikesappTuberFast) getApplication()).instagramApi.session.userId)).addEntry(user);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	public final void showSnackbar(final String message) {
		// Posting to the UI thread lets background threads call this; the snackbar anchors on the
		// window's root view, so it needs no particular layout.
		runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT).show();
			}
		});
	}

	public final void showFeedbackDialog() {

		final RatePrefs prefs = new RatePrefs(getApplicationContext());

		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Feedback")
				.setMessage(getString(R.string.feedback)).setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dlgInterface, int i) {
								ApiCounter.track(BaseActivity.this, getPackageName());
								// Read, increment and write back rateShowedTimes in the same file
								// and key RatePrefs reads, so each OK press counts once; for
								// example 2 becomes 3.
								int tmpValue = prefs.getRateShowedTimes();
								tmpValue = tmpValue + 1;
								SharedPreferences.Editor editor = prefs.context
										.getSharedPreferences("prefrences_name_ap1", 0).edit();
								editor.putInt("rateShowedTimes", tmpValue);
								editor.apply();
							}
						}).setNegativeButton(android.R.string.cancel, null).create();
		dialog.show();
	}

	@Override
	protected void attachBaseContext(Context context) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
	}

	/**
	 * Each accessor casts the application to LikesappTuberFast and returns its field directly, so
	 * callers share and can change the same list.
	 */
	public final List<AdSlot> getUserList() {
		return ((LikesappTuberFast) getApplication()).likers;
	}

	public final FavoritesManager getFavorites() {
		return ((LikesappTuberFast) getApplication()).favorites;
	}

	public final InstagramApi getAccount() {
		return ((LikesappTuberFast) getApplication()).instagramApi;
	}

	public final AdConfig getSession() {
		return ((LikesappTuberFast) getApplication()).followInfo;
	}

	final void setSession(AdConfig followInfo) {
		((LikesappTuberFast) getApplication()).followInfo = followInfo;
	}

	public final List<Comment> getPendingList() {
		return ((LikesappTuberFast) getApplication()).comments;
	}

	/**
	 * After this, getPendingList returns null until comments is assigned again.
	 */
	final void clearPendingList() {
		((LikesappTuberFast) getApplication()).comments = null;
	}
}
