/*
 * Reads rating and ad flags from the "prefrences_name_ap1" preferences and, on first construction,
 * records the current time under lastNotifTimeLong.
 */
package telletro;

import android.content.Context;
import android.content.SharedPreferences;

public final class RatePrefs {
	final Context context;

	public RatePrefs(Context context) {
		this.context = context;
		// Only a missing key or a stored 0 triggers the write, so later constructions keep the
		// first timestamp.
		if (this.context.getSharedPreferences("prefrences_name_ap1", 0).getLong("lastNotifTimeLong", 0) == 0) {
			long currentTime = System.currentTimeMillis();
			SharedPreferences.Editor editor = this.context.getSharedPreferences("prefrences_name_ap1", 0).edit();
			editor.putLong("lastNotifTimeLong", currentTime);
			editor.apply();
		}
	}

	public final int getRateShowedTimes() {
		return context.getSharedPreferences("prefrences_name_ap1", 0).getInt("rateShowedTimes", 0);
	}

	public final boolean isAdsEnabled() {
		// Ads count as enabled until something stores false.
		return context.getSharedPreferences("prefrences_name_ap1", 0).getBoolean("isAdsEnabled", true);
	}
}
