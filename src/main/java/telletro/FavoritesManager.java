/*
 * Keeps favourite user IDs as decimal strings in the "favManager" preferences, loaded once into an
 * in-memory cache that every add, remove and lookup goes through; each change writes the whole set
 * back.
 */
package telletro;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class FavoritesManager {
	private Set<String> cachedUsers;
	private final Context context;

	public FavoritesManager(Context context) {
		this.context = context;
	}

	private synchronized Set<String> loadUsers() {
		if (cachedUsers == null) {
			// The stored set is copied so the cache can change without touching the set the
			// preferences returned; a missing key yields an empty set.
			cachedUsers = new HashSet<String>(
					context.getSharedPreferences("favManager", 0).getStringSet("users", new HashSet<String>()));
		}
		return cachedUsers;
	}

	public final void addUser(long userId) {
		SharedPreferences pref = context.getSharedPreferences("favManager", 0);
		loadUsers().add(String.valueOf(userId));
		// A fresh copy is written each time so the editor gets a new set object; adding an ID
		// already present leaves the set unchanged.
		pref.edit().putStringSet("users", new HashSet<String>(loadUsers())).apply();
	}

	public final void removeUser(long userId) {
		SharedPreferences pref = context.getSharedPreferences("favManager", 0);
		loadUsers().remove(String.valueOf(userId));
		pref.edit().putStringSet("users", new HashSet<String>(loadUsers())).apply();
	}

	public final boolean containsUser(long userId) {
		return loadUsers().contains(String.valueOf(userId));
	}
}
