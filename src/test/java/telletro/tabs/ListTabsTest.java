/*
 * Exercises the Mutual, Fans, Ghosts and Comments tabs through their views, with alice logged in
 * by TabsTestBase. Tests click row buttons and dialogs, then wait on the application's shared
 * state, app.followInfo and app.likers, before checking the rebuilt rows. refresh then reloads
 * from the server to confirm that the changes were really sent. Ghost counting and comment loading
 * start from a swipe on the tab, show a progress dialog and fill their list when it closes. Both
 * fall back to the login prompt when the server session is gone.
 */
package telletro.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.soltaren.guide4k.liker.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.InstagramServer;

/**
 * Mutual (2), Fans (3), Ghosts (4) and Comments (6).
 */
@RunWith(RobolectricTestRunner.class)
public class ListTabsTest extends TabsTestBase {

    /**
     * Text of the view with that id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mutualButtonWhitelistsEveryoneListedAndTakesThemOffAgain() {
        // The Mutual tab lists bob (2) and carol (3); the button whitelists all of them and then
        // takes them off again, and its label flips each time.
        Button button = tab(2).findViewById(R.id.add_to_white_list_button);
        button.performClick();
        assertTrue(app.favorites.containsUser(2) && app.favorites.containsUser(3));
        assertEquals(app.getString(R.string.remove_from_whitelist), button.getText().toString());
        button.performClick();
        assertFalse(app.favorites.containsUser(2) || app.favorites.containsUser(3));
        assertEquals(app.getString(R.string.add_to_whitelist), button.getText().toString());
    }

    @Test
    public void fansFollowBackAndRemoveAfterConfirming() throws Exception {
        // the Fans tab lists the followers alice doesn't follow back: erin and frank
        View fans = tab(3);
        assertEquals(2, ((ListView) fans.findViewById(R.id.list)).getAdapter().getCount());
        // The leading '@' is dropped to get the bare username.
        String followed = text(row(fans, 0), R.id.username).substring(1);
        // Following back moves that fan out of notFollowedBack and into mutual.
        row(fans, 0).findViewById(R.id.follow).performClick();
        waitFor(() -> app.followInfo.notFollowedBack.size() == 1);
        assertFalse(names(app.followInfo.notFollowedBack).contains(followed));
        assertEquals(followed, app.followInfo.mutual.get(0).getUsername());

        // Removing the other fan as a follower needs the confirmation pressed next.
        row(tab(3), 0).findViewById(R.id.removeFollower).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> app.followInfo.notFollowedBack.isEmpty());
        assertEquals(0, ((ListView) tab(3).findViewById(R.id.list)).getAdapter().getCount());

        // the server holds both changes: one is mutual now, the other no follower
        refresh();
        assertTrue(names(app.followInfo.mutual).contains(followed));
        assertTrue(app.followInfo.notFollowedBack.isEmpty());
        // Of the four followers, the removed fan is gone.
        assertEquals(3, app.followInfo.followers.size());
    }

    /** Swipes the Ghosts tab and counts the chosen number of posts. */
    private void countGhosts(int size) throws Exception {
        // The swipe opens a dialog for choosing a size instead of counting at once.
        swipe(tab(4));
        Dialog sizes = dialog();
        // size is the id of an option in that dialog, such as R.id.scanningSize10, which picks how
        // many posts to scan.
        sizes.findViewById(size).performClick();
        // Next starts the count, which is shown in a progress dialog.
        sizes.findViewById(R.id.next).performClick();
    }

    @Test
    public void ghostsRankLikesAndCommentsWithRowActions() throws Exception {
        countGhosts(R.id.scanningSize10);
        ProgressDialog progress = (ProgressDialog) dialog();
        waitFor(() -> !progress.isShowing());
        // posts 101 and 102: carol 2 likes 2 comments, erin and frank 1 and 1, bob none;
        // followed users first
        assertEquals(List.of("carol", "bob", "erin", "frank"), names(app.likers));
        // The progress maximum is the number of posts actually scanned: two here, though ten were
        // asked for.
        assertEquals(2, progress.getMax());
        // The swipe tip is hidden once results are shown.
        assertEquals(View.GONE, tab(4).findViewById(R.id.swipe_tip).getVisibility());
        View carol = row(tab(4), 0);
        assertEquals("2", text(carol, R.id.likesCount));
        assertEquals("2", text(carol, R.id.commentsCount));
        // carol is followed, so her row's button reads unfollow.
        assertEquals(app.getString(R.string.unfollow), text(carol, R.id.unfollow));

        // frank isn't followed: his button follows him, and no history entry is written
        View frank = row(tab(4), 3);
        assertEquals(app.getString(R.string.follow), text(frank, R.id.unfollow));
        // Following frank grows following to five, and he becomes mutual because he already
        // follows alice.
        frank.findViewById(R.id.unfollow).performClick();
        waitFor(() -> app.followInfo.following.size() == 5);
        assertEquals(app.getString(R.string.unfollow), text(row(tab(4), 3), R.id.unfollow));
        assertEquals("frank", app.followInfo.mutual.get(0).getUsername());
        assertFalse(new File(app.getFilesDir(), "history_activity_pallas-1").exists());

        // carol's row view was bound earlier and its button still works; afterwards a freshly
        // bound row 0 offers follow.
        carol.findViewById(R.id.unfollow).performClick();
        waitFor(() -> app.followInfo.following.size() == 4);
        assertEquals(app.getString(R.string.follow), text(row(tab(4), 0), R.id.unfollow));

        // Row 2 is erin; removing her as a follower drops her from both likers and followers.
        row(tab(4), 2).findViewById(R.id.removeFollower).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> app.likers.size() == 3);
        assertEquals(List.of("carol", "bob", "frank"), names(app.likers));
        assertEquals(List.of("carol", "frank", "bob"), names(app.followInfo.followers));

        refresh();
        // After the refresh the server has frank added at the end and carol gone.
        assertEquals(List.of("dave", "bob", "heidi", "frank"), names(app.followInfo.following));
    }

    @Test
    public void ghostCountStopsOnCancel() throws Exception {
        // The stand-in answers under its class lock: holding it keeps the count from finishing
        // before Cancel is pressed.
        synchronized (InstagramServer.class) {
            countGhosts(R.id.scanningSize5);
            // The latest dialog is the count's progress dialog, cancelled while the lock holds the
            // server's answer.
            press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        }
        // A cancelled count ends with an empty likers list, not a null one.
        waitFor(() -> app.likers != null);
        assertTrue(app.likers.isEmpty());

        // the size dialog's own Cancel starts nothing
        swipe(tab(4));
        Dialog sizes = dialog();
        sizes.findViewById(R.id.cancel).performClick();
        assertFalse(sizes.isShowing());
        // The dismissed size dialog is still the latest dialog, so no progress dialog was opened.
        assertSame(sizes, dialog());
    }

    @Test
    public void commentsLoadNewestFirstAndOpenTheirPost() throws Exception {
        // Loading comments needs no size choice; the swipe alone starts it.
        swipe(tab(6));
        ProgressDialog progress = (ProgressDialog) dialog();
        waitFor(() -> !progress.isShowing());
        // Progress ends at two, one step per post loaded.
        assertEquals(2, progress.getProgress());
        View tab = tab(6);
        assertEquals(View.GONE, tab.findViewById(R.id.swipe_tip).getVisibility());
        // Four comments across both posts.
        assertEquals(4, ((ListView) tab.findViewById(R.id.list)).getAdapter().getCount());
        View row = row(tab, 0);
        // Newest first: frank's comment on post 102 heads the list and carol's is last; each row
        // shows "@" and the username, then the text.
        assertEquals("@frank Great shot", text(row, R.id.comment_text));
        assertEquals("@carol Lovely light", text(row(tab, 3), R.id.comment_text));

        // A tap opens the post's page by its code, directed at the Instagram app's package.
        row.findViewById(R.id.comment_root_row).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://instagram.com/p/Bq102", post.getDataString());
        assertEquals("com.instagram.android", post.getPackage());
    }

    @Test
    public void loginRequiredWhileCountingOrLoadingAsksForLoginAgain() throws Exception {
        // The reset drops the session, so both the count and the comment load get a login-required
        // answer.
        InstagramServer.reset();
        countGhosts(R.id.scanningSize5);
        waitFor(TabsTestBase::loginShown);
        assertTrue(loginShown());

        // The first prompt is dismissed so that the second check sees a newly shown one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        swipe(tab(6));
        waitFor(TabsTestBase::loginShown);
        assertTrue(loginShown());
    }
}
