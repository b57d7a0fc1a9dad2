/*
 * Robolectric tests for the home screen MainActivityDataStriming, which fetches its entries from
 * ContentServer's /guide path. Each test sets a canned answer or goes offline where needed, builds
 * the activity, and then checks the loader and error panels, the header text, the adapter's count
 * and the activities that taps start. Started intents are read back with getNextStartedActivity,
 * which hands them out one at a time in order.
 */
package guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.soltaren.guide4k.liker.ExiterVidFoxesNewChat;
import app.soltaren.guide4k.liker.MainActivityDataStriming;
import app.soltaren.guide4k.liker.R;

import cap.TopNewCaptionClassFast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import stubs.ContentServer;
import tools.ItmActivityAardvarks;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends GuideScreens {

    private Activity home;
    private RecyclerView list;

    private void open() throws Exception {
        // setup drives the activity through its start-up lifecycle, so tests set answers or
        // connectivity before calling open.
        home = Robolectric.buildActivity(MainActivityDataStriming.class).setup().get();
        list = home.findViewById(R.id.recyclerView);
    }

    private void openLoaded() throws Exception {
        open();
        // Tests that need rows use this instead of open, waiting for the default /guide answer to
        // fill the adapter.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private Intent tapRow(int position) {
        // Taps the tolcard view inside the row, not the row itself, and returns the intent that
        // the tap started, or null if it started none.
        tap(list, position, R.id.tolcard);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void listShowsEnabledEntriesWithImagesAndStoresShareUrl() throws Exception {
        openLoaded();
        // The default answer is expected to yield seven rows, so position 6 is the last one.
        assertEquals(7, list.getAdapter().getItemCount());
        layoutAll(list);
        View row = list.findViewHolderForAdapterPosition(6).itemView;
        assertEquals("Rate us", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The image arrives after the rows, so the test polls until the view holds a bitmap
        // drawable.
        waitFor(() -> ((ImageView) row.findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);
        // Checks the string that the load stores in this preferences file under this key.
        assertEquals("admob", home.getSharedPreferences("lkikefuf88f", 0).getString("which_one_first_shw", null));
        assertEquals(View.GONE, home.findViewById(R.id.relative_loader).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.relative_error).getVisibility());
    }

    @Test
    public void offlineShowsNoInternet() throws Exception {
        // Offline is set before open, so the checks can follow at once without waiting.
        setOnline(false);
        open();
        assertEquals("No Internet connection!", text(R.id.txtHeadetText));
        assertEquals(View.VISIBLE, home.findViewById(R.id.relative_error).getVisibility());
    }

    @Test
    public void emptyListShowsNoDataFound() throws Exception {
        // The list is present but empty, which must give a different message from an answer with
        // no list at all.
        ContentServer.answer("/guide", 200, "{\"listd\":[]}");
        open();
        waitFor(() -> home.findViewById(R.id.relative_error).getVisibility() == View.VISIBLE);
        assertEquals("No data found!", text(R.id.txtHeadetText));
    }

    @Test
    public void answersWithoutListOrTypeShowSomethingWentWrong() throws Exception {
        // An empty object has no listd array at all.
        ContentServer.answer("/guide", 200, "{}");
        open();
        waitFor(() -> home.findViewById(R.id.relative_error).getVisibility() == View.VISIBLE);
        assertEquals("Something went wrong", text(R.id.txtHeadetText));

        // Here a list is present, but its entries carry only main, ison and sometimes sub. The
        // same message is expected.
        ContentServer.answer("/guide", 200, "{\"listd\":[{\"main\":\"A\",\"ison\":true},{\"main\":\"B\",\"sub\":\"capt\",\"ison\":true}]}");
        open();
        waitFor(() -> home.findViewById(R.id.relative_error).getVisibility() == View.VISIBLE);
        assertEquals("Something went wrong", text(R.id.txtHeadetText));
        layoutAll(list);
        // A child count of 0 after layout shows that no row was drawn.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void unsuccessfulResponseOnlyHidesLoader() throws Exception {
        // A 500 answer is expected to hide the loader without showing the error panel, leaving the
        // adapter empty, unlike the 200 cases above.
        ContentServer.answer("/guide", 500, "{}");
        open();
        waitFor(() -> home.findViewById(R.id.relative_loader).getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.relative_error).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void rowsBindByTheirGivenPosition() throws Exception {
        openLoaded();
        // The unchecked cast lets the test call onCreateViewHolder and onBindViewHolder with the
        // raw holder type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        // Binding a new holder straight at position 1 shows that the title comes from the position
        // passed in.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Top captions", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void toolbarSharesAndRates() throws Exception {
        // The toolbar buttons don't depend on the list, so there is no need to wait for it to
        // load.
        open();
        home.findViewById(R.id.imgShare).performClick();
        Intent share = shared(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.sharemessage) + "\n" + home.getString(R.string.applink),
                share.getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.imgRate).performClick();
        // The rate button is expected to open the Uri held in the policylink_ string.
        assertEquals(Uri.parse(home.getString(R.string.policylink_)), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void tapsOpenWhatEachTypeAsks() throws Exception {
        openLoaded();
        // Each row opens a different destination: row 0 shares, row 1 opens the captions screen
        // and row 2 opens the tracker screen, named here by its class-name string.
        assertEquals(Intent.ACTION_SEND, shared(tapRow(0)).getAction());
        assertEquals(TopNewCaptionClassFast.class.getName(), tapRow(1).getComponent().getClassName());
        assertEquals("telletro.MainActivityBaboons", tapRow(2).getComponent().getClassName());
        // Row 3 carries the same title, typp and isweb extras that ToolLinksTest passes when it
        // opens ItmActivityAardvarks directly.
        Intent tools = tapRow(3);
        assertEquals(ItmActivityAardvarks.class.getName(), tools.getComponent().getClassName());
        assertEquals("TikTok", tools.getStringExtra("title"));
        assertEquals("tokt", tools.getStringExtra("typp"));
        assertEquals("yes", tools.getStringExtra("isweb"));
        // Row 6, the last one, opens this app's store page.
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), tapRow(6).getData());
    }

    @Test
    public void toolEntriesOpenStorePageOnPixel() throws Exception {
        // The device model is set before open. With it, row 5 is expected to open the same store
        // Uri as row 6.
        ShadowBuild.setModel("pixel 7");
        openLoaded();
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), tapRow(5).getData());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        open();
        // The first back press only shows a toast and starts nothing. No looper time passes before
        // the second press, so it falls within the two-second window and starts
        // ExiterVidFoxesNewChat.
        home.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(ExiterVidFoxesNewChat.class.getName(), exit.getComponent().getClassName());
        // That activity is expected to be finishing right after setup.
        assertTrue(Robolectric.buildActivity(ExiterVidFoxesNewChat.class, exit).setup().get().isFinishing());
    }
}
