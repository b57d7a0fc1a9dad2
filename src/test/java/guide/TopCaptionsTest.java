/*
 * Robolectric tests for TopNewCaptionClassFast, which lists caption categories from
 * ContentServer's /categories/105 path and opens CaptiolMainListTubeTips for a tapped one, with
 * its title and id as extras. open lets 700 ms of looper time run after setup, and the tests then
 * wait for the three default categories. Failed fetches and offline starts show dialogs, read
 * through dialogTitle, whose buttons decide whether the screen fetches again.
 */
package guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.soltaren.guide4k.liker.R;

import cap.CaptiolMainListTubeTips;
import cap.TopNewCaptionClassFast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class TopCaptionsTest extends GuideScreens {

    private AppCompatActivity screen;
    private RecyclerView list;

    private void open() {
        screen = Robolectric.buildActivity(TopNewCaptionClassFast.class).setup().get();
        list = screen.findViewById(R.id.recyclerView);
        // Runs the delayed start-up work before the tests begin polling.
        idleFor(700);
    }

    private void assertOpens(int position, String title, String id) {
        // An id of 0 taps the row itself.
        tap(list, position, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CaptiolMainListTubeTips.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("tititit"));
        // The category title and id travel in the tititit and ididid extras.
        assertEquals(id, intent.getStringExtra("ididid"));
    }

    @Test
    public void tapsOpenTheirCategoryEveryThirdThroughTheAd() throws Exception {
        open();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Top Captions for Insta", screen.getSupportActionBar().getTitle());
        // Every position must open its own category, the third included.
        assertOpens(0, "Love", "1");
        assertOpens(1, "Travel", "2");
        assertOpens(2, "Quiet", "3");
    }

    @Test
    public void pullToRefreshRefetches() throws Exception {
        open();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The new answer has one category, so a count of 1 and its extras show the data was
        // replaced.
        ContentServer.answer("/categories/105", 200, "{\"items\":[{\"title\":\"New\",\"id\":\"7\"}]}");
        pullDown(screen.findViewById(R.id.swiperefresh));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertOpens(0, "New", "7");
    }

    @Test
    public void failedRefreshAnsweredNoLeavesNoRowToTap() throws Exception {
        open();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The rows are laid out before the failing refresh, so a child count of 0 at the end shows
        // they were removed.
        layoutAll(list);
        ContentServer.answer("/categories/105", 500, "{}");
        pullDown(screen.findViewById(R.id.swiperefresh));
        waitFor(() -> "Error".equals(dialogTitle()));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // After the Error dialog is answered no, the list is expected to have no row left drawn.
        idleFor(100);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void offlineDialogRetriesUntilOnline() throws Exception {
        setOnline(false);
        open();
        // Offline, the dialog is already showing when open returns, so no wait is needed.
        assertEquals("No Data Found", dialogTitle());
        clickDialogOk();
        // OK while still offline brings back the same dialog; only once the network is on again
        // does OK lead to a successful fetch.
        assertEquals("No Data Found", dialogTitle());
        setOnline(true);
        clickDialogOk();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void errorDialogOkRefetches() throws Exception {
        ContentServer.answer("/categories/105", 500, "{}");
        open();
        waitFor(() -> "Error".equals(dialogTitle()));
        // The reset restores the default answer, so the refetch that OK starts succeeds.
        ContentServer.reset();
        clickDialogOk();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }
}
