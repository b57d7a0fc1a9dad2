package guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.soltaren.guide4k.liker.R;

import cap.CaptiolMainListTubeTips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class CaptionListTest extends GuideScreens {

    private AppCompatActivity screen;
    private RecyclerView list;

    private void open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptiolMainListTubeTips.class)
                .putExtra("tititit", "Travel").putExtra("ididid", id);
        screen = Robolectric.buildActivity(CaptiolMainListTubeTips.class, intent).setup().get();
        list = screen.findViewById(R.id.recyclerView);
        idleFor(500);
    }

    private void openLoaded() throws Exception {
        open("2");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    private String clipboard() {
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void rowActionsCopyShareAndOpenInstagram() throws Exception {
        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "com.instagram.android.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android"), instagram);
        openLoaded();
        assertEquals("Travel", screen.getSupportActionBar().getTitle());

        tap(list, 0, R.id.btn_copy);
        assertEquals("Collect moments, not things.", clipboard());
        assertEquals("Caption Copied.", ShadowToast.getTextOfLatestToast());

        tap(list, 1, R.id.btn_share);
        Intent share = shared(shadowOf(screen).getNextStartedActivity());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Wander often, wonder always. For more Captions Download"));

        tap(list, 2, R.id.btn_instagram);
        assertEquals("Passport full, heart fuller.", clipboard());
        assertEquals("com.instagram.android", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("Caption Copied.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutInstagramAsksToInstallIt() throws Exception {
        openLoaded();
        tap(list, 0, R.id.btn_instagram);
        assertEquals("Collect moments, not things.", clipboard());
        assertEquals("Please Install Instagram app!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshRefetches() throws Exception {
        openLoaded();
        ContentServer.answer("/captions/2", 200, "{\"items\":[{\"text\":\"Fresh\"}]}");
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swiperefresh);
        pullDown(swipe);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void refreshToAnEmptyListLeavesNoRowToTap() throws Exception {
        openLoaded();
        layoutAll(list);
        ContentServer.answer("/captions/2", 200, "{\"items\":[]}");
        pullDown(screen.findViewById(R.id.swiperefresh));
        waitFor(() -> screen.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        idleFor(100);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void emptyCategoryShowsNoCaptions() throws Exception {
        open("3");
        TextView noData = screen.findViewById(R.id.nodata);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No captions found", noData.getText().toString());
    }

    @Test
    public void offlineDialogLoadsOnceOnline() throws Exception {
        setOnline(false);
        open("2");
        assertEquals("No Data Found", dialogTitle());
        setOnline(true);
        clickDialogOk();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void unknownCategoryShowsErrorWhoseOkRefetches() throws Exception {
        open("9");
        waitFor(() -> "Error".equals(dialogTitle()));
        ContentServer.answer("/captions/9", 200, "{\"items\":[{\"text\":\"Found\"}]}");
        clickDialogOk();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }
}
