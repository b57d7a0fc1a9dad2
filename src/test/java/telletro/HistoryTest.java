/*
 * Robolectric tests for HistActivityAddaxes, the unfollow history list. The first test seeds a
 * session and 32 entries through HistoryStore before building the activity, then checks the list's
 * size and order, one row's texts, and the profile intent from a recycled row. The second test
 * checks that the activity finishes at once when the app has no session.
 */
package telletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telletro.ipaclient.api.CookieBundle;
import telletro.ipaclient.model.AdSlot;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void listsNewest31UnfollowedUsersAndOpensProfile() {
        LikesappTuberFast app = (LikesappTuberFast) RuntimeEnvironment.getApplication();
        // The session's userId and the store's second argument are both 7, and the activity is
        // expected to list the entries added here.
        app.instagramApi.session = new CookieBundle();
        app.instagramApi.session.userId = 7L;
        HistoryStore store = new HistoryStore(app, 7);
        // Adds 32 entries with ids 0 to 31. Only 31 are expected, newest first, so user0, the
        // oldest, is the one left out.
        for (int i = 0; i < 32; i++) {
            AdSlot user = new AdSlot();
            user.userId = (long) i;
            user.username = "user" + i;
            user.fullName = "User " + i;
            store.addEntry(user);
        }

        HistActivityAddaxes activity = Robolectric.buildActivity(HistActivityAddaxes.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(31, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("@user31", ((TextView) row.findViewById(R.id.username)).getText().toString());
        assertEquals("User 31", ((TextView) row.findViewById(R.id.fullname)).getText().toString());
        // Entries added just now read "moments ago".
        assertEquals("moments ago", ((TextView) row.findViewById(R.id.unfollow_time)).getText().toString());

        // A recycled row opens the profile of the entry it shows now.
        row = list.getAdapter().getView(1, row, list);
        // The click must open user30, the entry bound by the latest getView, and not user31 from
        // the row's first bind.
        row.findViewById(R.id.history_root).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://instagram.com/_u/user30", intent.getDataString());
        // The intent is also restricted to a single package.
        assertEquals("com.instagram.android", intent.getPackage());
    }

    @Test
    public void closesWithoutSession() {
        ((LikesappTuberFast) RuntimeEnvironment.getApplication()).instagramApi.session = null;
        assertTrue(Robolectric.buildActivity(HistActivityAddaxes.class).setup().get().isFinishing());
    }
}
