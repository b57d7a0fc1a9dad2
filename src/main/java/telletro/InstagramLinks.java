/*
 * Opens a user's profile in the Instagram app through a _u/ link and shows a toast on the UI
 * thread asking to install the app when the start fails.
 */
package telletro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.soltaren.guide4k.liker.R;

import telletro.ipaclient.model.AdSlot;

public final class InstagramLinks {
	public static void showToast(Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(activity.getApplicationContext(), message, 0).show();
			}
		});
	}

	public static void openProfile(Activity activity, AdSlot recUser) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + recUser.getUsername()));
		intent.setPackage("com.instagram.android");
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			showToast(activity, activity.getString(R.string.please_install));
		}
	}
}
