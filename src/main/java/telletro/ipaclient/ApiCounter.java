package telletro.ipaclient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The tap count shared by the lists (an action every third tap) and the store-page link.
 */
public final class ApiCounter {

    public static int count = 1;

    /**
     * Opens the app's Play Store page, in the browser when no store app takes market:// links.
     */
    public static void track(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
