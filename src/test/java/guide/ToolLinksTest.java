/*
 * Robolectric tests for ItmActivityAardvarks, which gets title, typp and isweb extras and shows a
 * grid of links fetched from ContentServer under /links/ followed by typp. Rows appear only after
 * a delay, so loadAfterDelay advances the looper 3600 ms before polling. With isweb "no", a tapped
 * link starts INActivityVidearn; with "yes", it is opened as an ACTION_VIEW Uri. The other tests
 * cover the error panel, starting offline and pull to refresh.
 */
package guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.soltaren.guide4k.liker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ContentServer;
import tools.INActivityVidearn;
import tools.ItmActivityAardvarks;

@RunWith(RobolectricTestRunner.class)
public class ToolLinksTest extends GuideScreens {

    private AppCompatActivity screen;
    private RecyclerView grid;

    private void open(String title, String type, String isWeb) {
        // These extras use the same keys the home screen's tool row passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItmActivityAardvarks.class)
                .putExtra("title", title).putExtra("typp", type).putExtra("isweb", isWeb);
        screen = Robolectric.buildActivity(ItmActivityAardvarks.class, intent).setup().get();
        grid = screen.findViewById(R.id.appRecyclerview);
    }

    private void loadAfterDelay(int count) throws Exception {
        // The 3600 ms of looper time covers the screen's delay before rows appear, and the wait
        // that follows gives the server's answer time to arrive.
        idleFor(3600);
        waitFor(() -> grid.getAdapter().getItemCount() == count);
    }

    @Test
    public void gridAfterDelayOpensTappedLinkInViewer() throws Exception {
        open("Instagram", "insl", "no");
        // The action bar title is the title extra followed by " tools".
        assertEquals("Instagram tools", screen.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relative_loader).getVisibility());
        loadAfterDelay(2);
        // The grid is laid out in two columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        tap(grid, 1, 0);
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(INActivityVidearn.class.getName(), link.getComponent().getClassName());
        // The intent for this link is expected to carry isblk set to 1.
        assertEquals(1, link.getIntExtra("isblk", 0));
        Activity viewer = Robolectric.buildActivity(INActivityVidearn.class, link).setup().get();
        assertEquals("Insta", viewer.getTitle().toString());
        // The viewer is expected to show the link's URL as the first child of its content view.
        TextView shown = (TextView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.instagram.com/reels/", shown.getText().toString());
    }

    @Test
    public void webLinksOpenExternally() throws Exception {
        open("TikTok", "tokt", "yes");
        loadAfterDelay(2);
        tap(grid, 0, 0);
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // With isweb "yes", the tapped link leaves the app as a view Uri instead of going to the
        // viewer.
        assertEquals(Uri.parse("https://www.tiktok.com/"), link.getData());
    }

    @Test
    public void errorViewTapReloads() throws Exception {
        // An empty object has no tllnks list, so the error panel shows; the reset below restores
        // the default answer before the retry.
        ContentServer.answer("/links/fabl", 200, "{}");
        open("Facebook", "fabl", "no");
        idleFor(3600);
        View error = screen.findViewById(R.id.relative_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        ContentServer.reset();
        // Tapping the error panel itself starts the reload, again after the same delay.
        error.performClick();
        loadAfterDelay(1);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void offlineShowsErrorView() throws Exception {
        // Offline is set before open, so the error panel shows at once and the loader is never
        // left visible.
        setOnline(false);
        open("Facebook", "fabl", "no");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relative_error).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.relative_loader).getVisibility());
    }

    @Test
    public void pullToRefreshRefetches() throws Exception {
        open("Facebook", "fabl", "no");
        loadAfterDelay(1);
        // The new answer has three entries, so a count of 3 proves that the pull fetched again
        // instead of keeping the one default row.
        ContentServer.answer("/links/fabl", 200, "{\"tllnks\":[{\"main\":\"A\"},{\"main\":\"B\"},{\"main\":\"C\"}]}");
        SwipeRefreshLayout swipe = screen.findViewById(R.id.mSwipeRefreshLayout);
        pullDown(swipe);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);

        // an unsuccessful answer empties the grid, and no stale row stays drawn
        layoutAll(grid);
        ContentServer.answer("/links/fabl", 500, "{}");
        pullDown(swipe);
        // Waits for the refresh indicator to stop, then gives 100 ms more so that the emptied grid
        // lays itself out before its children are counted.
        waitFor(() -> !swipe.isRefreshing());
        idleFor(100);
        assertEquals(0, grid.getChildCount());
    }
}
