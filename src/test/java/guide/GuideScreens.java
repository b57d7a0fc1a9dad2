/*
 * Shared Robolectric helpers for the guide screen tests. A ContentServer is started once per test
 * class and its address is published as the content.url system property, and any canned answers a
 * test set are dropped after each test. Server answers arrive on other threads while the main
 * looper only runs when advanced, so tests move it forward by hand through idleFor and waitFor.
 * The other helpers act as a user would: pulling to refresh, tapping rows, reading and confirming
 * dialogs, and switching connectivity off and on.
 */
package guide;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.ContentServer;

/** What the guide screen tests share: the content stand-in, waiting for its answers, offline. */
abstract class GuideScreens {

    @BeforeClass
    public static void startContentServer() throws Exception {
        // Static and run once per class, so the property is in place before any test in the class
        // builds a screen.
        System.setProperty("content.url", ContentServer.start());
    }

    @After
    public void dropAnswers() {
        // Without this, an answer set by one test would still be served to the next test; after
        // reset the server gives its default responses again.
        ContentServer.reset();
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward, running posted tasks and any delayed tasks whose
        // time falls inside the interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper run until the condition holds (server answers arrive in between). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 passes, each sleeping 25 ms of real time for the server thread and then
        // running 10 ms of looper time. That bounds a wait near 5 s real and 2 s looper time
        // before the assert below fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idleFor(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static NetworkInfo connected;

    static void setOnline(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Keeps the first network info seen in a static field, so a later setOnline(true) can put
        // it back after an offline call has set it to null.
        if (connected == null) connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(online ? connected : null);
    }

    /** Pulls the list down, as a swipe does. */
    static void pullDown(SwipeRefreshLayout swipe) {
        // Calls the layout's private listener field directly, running the screen's refresh handler
        // without any touch gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** Lays out every row of the list at once. */
    static void layoutAll(RecyclerView list) {
        // An exact 1000 by 20000 pixel size gives the list room to bind every row the tests use,
        // so findViewHolderForAdapterPosition does not return null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
    }

    /** Taps the view `id` in row `position` (the row itself when id is 0). */
    static void tap(RecyclerView list, int position, int id) {
        layoutAll(list);
        // The holder is null for a position that was not laid out, which is why layoutAll runs
        // first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        idleFor(10);
    }

    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returning null when no dialog was shown or the latest one is dismissed lets waitFor poll
        // on the title.
        if (dialog == null || !dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static void clickDialogOk() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }

    static Intent shared(Intent chooser) {
        // Shares go through a chooser, and this unwraps the intent the chooser offers so that its
        // action and text can be checked.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
