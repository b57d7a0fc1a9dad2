/*
 * Shared setup and helpers for the tab tests. Before each test it builds a fresh client, resets
 * the unfollow counter and starts the main activity. It then fills in the login dialog the
 * activity shows and waits until the follower lists are loaded. The helpers reach tabs by pager
 * position, bind list rows, trigger pull-to-refresh and dialog buttons, and wait for background
 * work, idling Robolectric's main looper so that posted work runs.
 */
package telletro.tabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import telletro.MainActivityBaboons;
import telletro.TestClient;
import telletro.ipaclient.model.AdConfig;
import telletro.ipaclient.model.AdSlot;
import telletro.unfollow.BaseListAdapter;

/**
 * Logs alice in through the tracker's login dialog against the stand-in server
 * (stubs/data/instagram.json): she is followed by carol, erin, frank and bob, follows carol,
 * dave, bob and heidi, and her posts 101 and 102 carry likes and comments.
 */
abstract class TabsTestBase {
    /**
     * The application object; its followInfo, likers and favorites hold the state the tabs render
     * and the tests assert on.
     */
    LikesappTuberFast app;
    MainActivityBaboons activity;

    @Before
    public void logInAlice() throws Exception {
        // Called for its reset; the returned client is not kept here.
        TestClient.fresh();
        app = (LikesappTuberFast) RuntimeEnvironment.getApplication();
        // The counter is static, so without this reset one test's taps would shift where the
        // feedback prompt appears in the next test.
        BaseListAdapter.unfollowCounter = 0;
        activity = Robolectric.buildActivity(MainActivityBaboons.class).setup().get();
        // With no session, the starting activity shows the login dialog, which is the latest
        // alert.
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.username)).setText("alice");
        ((EditText) login.findViewById(R.id.password)).setText("alice-pass");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Login counts as done only once the lists it triggers have loaded.
        waitFor(() -> app.followInfo != null);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        TestClient.waitFor(done);
    }

    /** Lets the main thread run what workers post for a moment. */
    static void settle() throws InterruptedException {
        // The condition turns true on its sixteenth poll, so settle lasts as long as
        // TestClient.waitFor takes for sixteen polls.
        waitFor(new BooleanSupplier() {
            int polls;

            public boolean getAsBoolean() {
                return ++polls > 15;
            }
        });
    }

    static List<String> names(List<AdSlot> users) {
        List<String> names = new ArrayList<>();
        for (AdSlot user : users) names.add(user.getUsername());
        return names;
    }

    /** Reloads the lists from the server, as the refresh menu item does. */
    void refresh() throws InterruptedException {
        // The wait compares references, so it ends when a new AdConfig is in place, whatever its
        // contents.
        AdConfig shown = app.followInfo;
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitFor(() -> app.followInfo != shown);
    }

    /** Shows the tab and returns its root view. */
    View tab(int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        // Idling lets the pager create and attach the fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by the tag "android:switcher:" plus the pager id and the position,
        // the tag FragmentPagerAdapter gives its pages.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** A freshly bound row of the tab's list. */
    static View row(View tab, int position) {
        ListView list = tab.findViewById(R.id.list);
        // A null convertView makes the adapter build a new row from the current data; the row is
        // never attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** Pulls the list down, as a swipe does. */
    static void swipe(View tab) throws Exception {
        // mListener is private in SwipeRefreshLayout, so it is read by reflection and called
        // directly, as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.findViewById(R.id.swipe_refresh))).onRefresh();
    }

    /** Presses a dialog button; the dialog hands the press on through the main looper. */
    static void press(Dialog dialog, int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)).performClick();
        // The click is handed on through the main looper, so idling it runs the button's listener
        // before press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static boolean loginShown() {
        // The login prompt is recognized by being shown with the R.string.login title.
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest.isShowing() && RuntimeEnvironment.getApplication().getString(R.string.login)
                .equals(shadowOf(latest).getTitle().toString());
    }
}
