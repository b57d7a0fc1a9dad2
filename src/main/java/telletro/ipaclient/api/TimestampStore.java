package telletro.ipaclient.api;

import android.content.Context;
import android.content.SharedPreferences;

final class TimestampStore {

    final Context context;
    /**
     * Every user first looked up through this store gets this same creation time, not the time of
     * the lookup.
     */
    final long createdAt = System.currentTimeMillis();

    public TimestampStore(Context context) {
        this.context = context;
    }

    static String prefKey(long userId) {
        return "u" + String.valueOf(userId);
    }

    /**
     * Returns the time stored for this user; if none is stored yet,
     * this store's creation time is saved and returned.
     */
    long getTimestamp(long userId) {
        // check if cached
        long timestamp = context.getSharedPreferences("so1222", Context.MODE_PRIVATE).getLong(prefKey(userId), -1);
        // -1 marks a missing entry. Once stored, a user's value is returned on every later lookup.
        if (timestamp != -1) return timestamp;

        timestamp = createdAt;
        SharedPreferences.Editor editor = context.getSharedPreferences("so1222", Context.MODE_PRIVATE).edit();
        editor.putLong(prefKey(userId), timestamp);
        editor.apply();

        return timestamp;
    }

}
