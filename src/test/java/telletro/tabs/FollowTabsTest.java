/*
 * Drives the follow-related tabs of the main screen through the real UI against the stub server,
 * with alice logged in by TabsTestBase. Tests click rows and header buttons and answer dialogs
 * with press. They then wait on app.followInfo, the shared lists the tabs render, until it reaches
 * the expected state after the background calls. The cases cover single unfollows with their
 * history, the whitelist star, bulk unfollow from either end with Cancel and with refusals, the
 * feedback prompt that takes the place of some unfollow taps, and the login prompt when the
 * session has expired.
 */
package telletro.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.soltaren.guide4k.liker.R;

import com.varunest.sparkbutton.SparkButton;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.InstagramServer;
import telletro.HistActivityAddaxes;
import telletro.TestClient;
import telletro.unfollow.BaseListAdapter;

/**
 * The "I follow" tab (5) lists carol, dave, bob and heidi; the Unfollowers tab (0) shares its
 * header and rows.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTabsTest extends TabsTestBase {

    /**
     * alice's followed usernames, in the order the lists hold them.
     */
    private List<String> following() {
        return names(app.followInfo.following);
    }

    @Test
    public void unfollowOneUserFilesHistoryAndDropsHimFromTheLists() throws Exception {
        // The follower list saved by the last load had heidi, who has left since.
        try (PrintWriter writer = new PrintWriter(new File(app.getFilesDir(), "followers-1"))) {
            // heidi (8) is saved as a follower, but the server no longer lists her, so the next
            // refresh reports her as an unfollower.
            writer.println("{\"pk\":8,\"username\":\"heidi\"}");
        }
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitFor(() -> !app.followInfo.unfollowers.isEmpty());
        // Row 0 of the Unfollowers tab is heidi; unfollowing her empties that tab and removes her
        // from following and notFollowingBack.
        row(tab(0), 0).findViewById(R.id.unfollow).performClick();
        waitFor(() -> app.followInfo.unfollowers.isEmpty());
        assertEquals(List.of("carol", "dave", "bob"), following());
        // Of carol, dave and bob, only dave doesn't follow back.
        assertEquals(List.of("dave"), names(app.followInfo.notFollowingBack));
        assertEquals(0, ((ListView) tab(0).findViewById(R.id.list)).getAdapter().getCount());

        // The history button starts HistActivityAddaxes; it is built here from that intent to
        // check that the unfollow was filed.
        tab(0).findViewById(R.id.history).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistActivityAddaxes.class.getName(), history.getComponent().getClassName());
        HistActivityAddaxes screen = Robolectric.buildActivity(HistActivityAddaxes.class, history).setup().get();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // Usernames are shown with a leading '@'.
        assertEquals("@heidi", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void starTogglesTheWhitelist() throws Exception {
        View star = row(tab(5), 0).findViewById(R.id.favorite);
        star.performClick();
        assertTrue(app.favorites.containsUser(3));
        // The row is bound afresh, so the checked state is seen to come from the whitelist and not
        // just from the clicked view.
        assertTrue(((SparkButton) row(tab(5), 0).findViewById(R.id.favorite)).isChecked());
        star.performClick();
        assertFalse(app.favorites.containsUser(3));
        assertFalse(((SparkButton) row(tab(5), 0).findViewById(R.id.favorite)).isChecked());
    }

    @Test
    public void bulkUnfollowSkipsWhitelistFromEitherEndAndCancelStopsIt() throws Exception {
        // dave (4) is whitelisted, so bulk unfollow must pass over him.
        app.favorites.addUser(4);
        View header = tab(5);
        // Starting from the bottom, heidi is the first to be unfollowed.
        header.findViewById(R.id.unfollow_from_bottom).performClick();
        // The stand-in answers under its class lock: holding it keeps the first unfollow (heidi)
        // in flight while Cancel is pressed.
        synchronized (InstagramServer.class) {
            press(dialog(), DialogInterface.BUTTON_POSITIVE);
            // The latest dialog here is the progress dialog that the confirmation opened; its
            // negative button cancels the run.
            press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        }
        // Only heidi's unfollow completes; settle then gives any further posted work time to land,
        // showing that no second unfollow ran.
        waitFor(() -> following().size() < 4);
        settle();
        assertEquals(List.of("carol", "dave", "bob"), following());

        // From the top: carol is unfollowed, dave is skipped as whitelisted and bob is unfollowed,
        // which leaves dave.
        tab(5).findViewById(R.id.unfollow_from_top).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        ProgressDialog progress = (ProgressDialog) dialog();
        waitFor(() -> !progress.isShowing());
        assertEquals(List.of("dave"), following());
    }

    @Test
    public void bulkUnfollowMovesOnPastAUserTheServerRefuses() throws Exception {
        // The server refuses only the unfollow of carol (3); every other request passes through.
        TestClient.intercept(app.instagramApi, request ->
                request.getURI().getPath().endsWith("/friendships/destroy/3/") ? "{\"status\":\"fail\"}" : null);
        tab(5).findViewById(R.id.unfollow_from_top).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        ProgressDialog progress = (ProgressDialog) dialog();
        waitFor(() -> !progress.isShowing());
        // carol stays while dave, bob and heidi go, so one refusal doesn't stop the run.
        assertEquals(List.of("carol"), following());
    }

    @Test
    public void bulkUnfollowWithoutListsAsksForRefresh() {
        // With no lists loaded, confirming shows a "Refresh please!" alert instead of starting.
        app.followInfo = null;
        tab(5).findViewById(R.id.unfollow_from_top).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Refresh please!", shadowOf((AlertDialog) dialog()).getTitle().toString());
    }

    @Test
    public void everyFifteenthUnfollowTapAsksForFeedbackInstead() throws Exception {
        // At 14 the next tap is the fifteenth, which shows the Feedback prompt instead of
        // unfollowing.
        BaseListAdapter.unfollowCounter = 14;
        row(tab(5), 0).findViewById(R.id.unfollow).performClick();
        AlertDialog feedback = (AlertDialog) dialog();
        assertEquals("Feedback", shadowOf(feedback).getTitle().toString());
        press(feedback, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        settle();
        // That tap went to the prompt, so all four are still followed.
        assertEquals(4, following().size());

        // once rated, the 30th tap unfollows
        BaseListAdapter.unfollowCounter = 29;
        row(tab(5), 0).findViewById(R.id.unfollow).performClick();
        waitFor(() -> following().size() == 3);
        // carol, who was row 0, is the one unfollowed.
        assertEquals(List.of("dave", "bob", "heidi"), following());
    }

    @Test
    public void loginRequiredDuringAnUnfollowAsksForLoginAgain() throws Exception {
        // The reset drops alice's server session, so the unfollow gets a login-required answer.
        InstagramServer.reset();
        row(tab(5), 0).findViewById(R.id.unfollow).performClick();
        waitFor(TabsTestBase::loginShown);
        assertTrue(loginShown());
        // Nothing was removed from the list.
        assertEquals(4, following().size());
    }
}
