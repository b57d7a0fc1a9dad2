/*
 * Robolectric tests for the tracker screen MainActivityBaboons against InstagramServer, with a new
 * client for each test. The tests drive the screen through its AlertDialogs: login fills the
 * username and password, then waits until another dialog replaces the login dialog or
 * app.followInfo is set, which is how loaded lists are detected. From there the tests check tab
 * titles and counts, two-factor and failed logins, switching and logging out of saved accounts,
 * and a saved session the server no longer accepts.
 */
package telletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static telletro.TestClient.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import telletro.ipaclient.api.CookieBundle;
import telletro.ipaclient.model.AdSlot;
import telletro.unfollow.BaseFollowFragment;

/**
 * The tracker screen against the stand-in server (accounts in stubs/data/instagram.json).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private LikesappTuberFast app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each starts with the server's data reloaded and a new client.
        TestClient.fresh();
        app = (LikesappTuberFast) RuntimeEnvironment.getApplication();
    }

    private static AlertDialog dialog() {
        // Tests compare this dialog by identity to tell when a new one has replaced the last.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Fills the shown login dialog and waits for the next dialog or the loaded lists. */
    private void login(String username, String password) throws InterruptedException {
        AlertDialog login = dialog();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Cleared so that the wait below can tell lists loaded by this login from earlier ones.
        app.followInfo = null;
        click(login, DialogInterface.BUTTON_POSITIVE);
        // Ends on whichever outcome comes first, so callers check afterwards which one happened.
        waitFor(() -> dialog() != login || app.followInfo != null);
    }

    /** Button clicks reach their listener through the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the listener before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BaseFollowFragment tab(MainActivityBaboons activity, int position) {
        // Pager fragments are tagged with the pager id and position, so this finds only tabs the
        // pager has already created.
        return (BaseFollowFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static void clickMenu(MainActivityBaboons activity, int id) {
        shadowOf(activity).clickMenuItem(id);
    }

    @Test
    public void passwordLoginFillsTabsWithCountsAndSearchMarksMatch() throws Exception {
        // The follower list saved by the last run still had heidi, who has left since.
        AdSlot heidi = new AdSlot();
        heidi.userId = 8L;
        heidi.username = "heidi";
        // Writes heidi into followers-1, user 1 being alice, as the follower list saved by an
        // earlier run.
        try (PrintWriter writer = new PrintWriter(new File(app.getFilesDir(), "followers-1"))) {
            writer.println(new Gson().toJson(heidi));
        }
        MainActivityBaboons activity = Robolectric.buildActivity(MainActivityBaboons.class).setup().get();
        login("alice", "alice-pass");

        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Unfollowers (1) counts heidi, who is in the saved list but no longer a follower; Ghosts
        // and Comments show no count.
        assertEquals(Arrays.asList("Unfollowers (1)", "Recent (4)", "Mutual (2)", "Fans (2)", "Ghosts",
                "I follow (4)", "Comments"), titles);
        assertEquals("alice", activity.getTitle().toString());
        // The first tab's adapter holds that single entry.
        assertEquals(1, tab(activity, 0).adapter.getCount());

        // "I follow" lists carol, dave, bob, heidi; the query matches dave's full name.
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(5);
        // Idling lets the pager create the tab at position 5 before the search is run.
        shadowOf(Looper.getMainLooper()).idle();
        clickMenu(activity, R.id.action_search);
        AlertDialog search = dialog();
        ((EditText) shadowOf(search).getView()).setText("DUNN");
        click(search, DialogInterface.BUTTON_POSITIVE);
        View row = tab(activity, 5).adapter.getView(1, null, new ListView(activity));
        CharSequence fullName = ((TextView) row.findViewById(R.id.fullname)).getText();
        assertEquals("Dave Dunn", fullName.toString());
        assertEquals(1, ((Spanned) fullName).getSpans(0, fullName.length(), TextAppearanceSpan.class).length);
    }

    @Test
    public void twoFactorLoginAsksForTheCode() throws Exception {
        MainActivityBaboons activity = Robolectric.buildActivity(MainActivityBaboons.class).setup().get();
        // bob's login ends on another dialog asking for the code, not on loaded lists.
        login("bob", "bob-pass");
        AlertDialog code = dialog();
        assertEquals("Security code", shadowOf(code).getTitle().toString());
        ((EditText) shadowOf(code).getView()).setText("123456");
        click(code, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> app.followInfo != null);

        // Once the code is accepted, the session holds bob's userId, 2, and his two followers are
        // loaded.
        assertEquals(Long.valueOf(2), app.instagramApi.session.userId);
        assertEquals("bob", activity.getTitle().toString());
        assertEquals(2, app.followInfo.followers.size());
    }

    @Test
    public void failedLoginAsksAgainWithTheReason() throws Exception {
        Robolectric.buildActivity(MainActivityBaboons.class).setup();
        login("alice", "wrong");
        // A wrong password brings the login dialog back with the server's reason, still showing
        // for another try.
        assertEquals("The password you entered is incorrect.", shadowOf(dialog()).getMessage().toString());
        assertTrue(dialog().isShowing());

        // grace's account is held at a checkpoint
        login("grace", "grace-pass");
        // A checkpointed account gets the try_later message, loads no lists and saves no session.
        assertEquals(app.getString(R.string.try_later), shadowOf(dialog()).getMessage().toString());
        assertNull(app.followInfo);
        assertTrue(app.instagramApi.loadSessions().isEmpty());
    }

    @Test
    public void savedAccountsSwitchAndLogout() throws Exception {
        MainActivityBaboons activity = Robolectric.buildActivity(MainActivityBaboons.class).setup().get();
        login("alice", "alice-pass");
        clickMenu(activity, R.id.action_accounts);
        // The positive button of the accounts dialog is expected to show a login dialog for adding
        // another account.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        login("carol", "carol-pass");
        assertEquals("carol", activity.getTitle().toString());

        clickMenu(activity, R.id.action_accounts);
        ListView accounts = dialog().getListView();
        // Both logins are saved, with alice listed first.
        assertEquals(2, accounts.getAdapter().getCount());
        assertEquals("alice", ((TextView) accounts.getAdapter().getView(0, null, accounts)).getText().toString());
        // Cleared so that the wait detects lists reloaded for the chosen account.
        app.followInfo = null;
        shadowOf(dialog()).clickOnItem(0);
        waitFor(() -> app.followInfo != null);
        // alice's saved cookies carry the requests now
        assertEquals(Long.valueOf(1), app.instagramApi.session.userId);
        // alice has four followers, against carol's own lists shown before the switch.
        assertEquals(4, app.followInfo.followers.size());

        clickMenu(activity, R.id.action_accounts);
        app.followInfo = null;
        // Logging out the current account, alice, goes back to carol, leaving one saved session.
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> app.followInfo != null);
        assertEquals("carol", activity.getTitle().toString());
        assertEquals(1, app.instagramApi.loadSessions().size());

        clickMenu(activity, R.id.action_accounts);
        // Logging out the last account clears the session and shows the login dialog again.
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(app.instagramApi.loadSessions().isEmpty());
        assertNull(app.instagramApi.session);
        assertEquals(app.getString(R.string.login), shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void loginRequiredAnswerAsksForLoginAgain() throws Exception {
        // A saved session whose cookies the server no longer knows.
        CookieBundle stale = new CookieBundle();
        stale.primaryKey = "alice";
        stale.userId = 1L;
        stale.cookieData = new byte[0];
        app.instagramApi.setSession(stale);
        // The client is rebuilt after setSession and before the screen starts.
        app.instagramApi.initHttpClient();
        Robolectric.buildActivity(MainActivityBaboons.class).setup();
        // login is not called, so the screen reaches the login dialog on its own.
        waitFor(() -> dialog() != null);
        assertEquals(app.getString(R.string.login), shadowOf(dialog()).getTitle().toString());
        assertNull(app.followInfo);
    }
}
