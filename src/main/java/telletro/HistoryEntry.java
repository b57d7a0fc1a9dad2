package telletro;

import telletro.ipaclient.model.AdSlot;

import java.util.Date;

// Field names are the JSON keys of the stored history lines: a is the unfollow date, b the user.
class HistoryEntry {
	/**
	 * Renaming either field changes its JSON key and stops already stored lines from loading.
	 */
	Date a;
	AdSlot b;
}
