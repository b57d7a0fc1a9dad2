/*
 * Orders AdSlot items newest first by the time TimestampStore keeps per id, comparing u2 against
 * u1; unseen ids get a time stored on first lookup.
 */
package telletro.ipaclient.api;

import telletro.ipaclient.model.AdSlot;

import java.util.Comparator;

final class FollowerSortOrder implements Comparator {

    final TimestampStore store;

    FollowerSortOrder(TimestampStore store) {
        this.store = store;
    }

    @Override
    public int compare(Object o1, Object o2) {
        AdSlot u1 = (AdSlot)o1;
        AdSlot u2 = (AdSlot)o2;

        return Long.valueOf(store.getTimestamp(u2.getId())).compareTo(store.getTimestamp(u1.getId()));
    }
}
