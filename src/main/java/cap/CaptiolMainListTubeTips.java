/*
 * Shows the captions of one category in a pull-to-refresh list, and lets the user copy a caption,
 * share it, or copy it and open a fixed app package. onCreate reads the category id and title from
 * the launching intent. It then wires the adapter's action listener and the refresh listener, and
 * schedules the first load 500 ms later. Every load path stores its request in captionsCall and
 * hands the answer to CaptionsCallback, which writes back into captions, adapter, noDataText,
 * loader, swipeRefresh and loadEnabled. When an action is routed through an interstitial,
 * onIndexSelected later replays it from the saved selectedPosition and selectedAction. onDestroy
 * drops the pending first load and cancels the latest request.
 */
package cap;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.soltaren.guide4k.liker.AppUtils;
import app.soltaren.guide4k.liker.ContentApi;
import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;
import app.soltaren.guide4k.liker.RetrofitClient;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import tools.BannerAdHelper;
import tools.IndexListener;

/**
 * Implements IndexListener so the activity itself can be handed to the interstitial call and
 * finish a deferred caption action in onIndexSelected.
 */
public class CaptiolMainListTubeTips extends AppCompatActivity implements IndexListener {

    /**
     * Package-private, like loader, captions, adapter, noDataText, page, categoryId and
     * loadEnabled, because CaptionsCallback and the dialog listeners in this package read and
     * write these fields directly.
     */
    SwipeRefreshLayout swipeRefresh;
    RelativeLayout loader;

    /**
     * Holds only the most recently enqueued request; each load path overwrites it, so onDestroy
     * can cancel only the latest one.
     */
    Call<CaptionsResponse> captionsCall;
    /**
     * Built while the activity is constructed on the main thread, so its runnables run on the UI
     * thread; it carries only the delayed first load, which onDestroy clears.
     */
    final Handler handler = new Handler();

    /**
     * The same list object is passed to the adapter, so CaptionsCallback clears, trims and refills
     * it in place and then calls notifyDataSetChanged; replacing the reference would detach it
     * from the adapter.
     */
    final List<CaptionsResponse.CaptionItem> captions = new ArrayList<>();
    CaptionListAdapter adapter;

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    TextView noDataText;
    private FrameLayout adFrame;

    /**
     * Always set to this activity and passed as the listener to showInterstitialWithCallback;
     * onIndexSelected is this activity's side of that listener.
     */
    private IndexListener adListener;

    /**
     * Zero marks a fresh load, which makes CaptionsCallback empty the list before adding; a
     * non-zero value makes it drop the trailing entry and append instead.
     */
    int page = 0;
    private int retryCount = 0;
    private int lastPosition = 0;
    /**
     * The tapped position and action code are kept in fields so an action deferred behind an
     * interstitial can still be carried out in onIndexSelected.
     */
    private int selectedPosition = 0;
    private int selectedAction = 0;
    private int actionCount = 1;

    /**
     * Overwritten from the intent extra and sent as the getCaptions argument on every load,
     * including those made by the dialog listeners; it becomes null if the extras lack the key.
     */
    String categoryId = "";
    private String title = "";

    /**
     * Cleared while a swipe refresh is in flight and set back by CaptionsCallback once that
     * request ends.
     */
    boolean loadEnabled = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_captions_main_pampas);

        // Without extras there is no category to load, so the else branch finishes the activity
        // straight away.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            categoryId = bundle.getString("ididid");
            title = bundle.getString("tititit");

            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            noDataText = (TextView) findViewById(R.id.nodata);
            loader = (RelativeLayout) findViewById(R.id.relativeLoader);
            adFrame = (FrameLayout) findViewById(R.id.showadFrme);

            loader.setVisibility(View.GONE);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            adListener = this;
            BannerAdHelper.loadBanner(this, getWindow().getDecorView().getRootView());
            LikesappTuberFast.getInstance().showInterstitial(this, true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Item changes don't alter the RecyclerView's own size, so it can skip re-measuring
            // itself when the adapter reports changes.
            recyclerView.setHasFixedSize(true);

            adapter = new CaptionListAdapter(this, captions);
            recyclerView.setAdapter(adapter);

            // The adapter reports the tapped position and an action code: 1 copies the caption and
            // opens a fixed app package, 2 opens a share chooser, 3 only copies, and any other
            // code does nothing.
            adapter.actionListener = new CaptionListAdapter.CaptionActionListener() {
                @Override
                public void onActionSelected(int position, int action) {
                    selectedPosition = position;
                    selectedAction = action;

                    // The counter starts at 1 and grows before the modulo test. The first action
                    // makes it 2 and runs at once, the second makes it 3 and goes through the
                    // interstitial, and so do the 5th and 8th actions.
                    actionCount++;
                    // every third action shows an interstitial first
                    if ((actionCount % 3) == 0) {
                        // The action is not performed here; onIndexSelected carries it out with
                        // the position and code saved above.
                        LikesappTuberFast.getInstance().showInterstitialWithCallback(3, adListener);
                    } else {
                        if (selectedAction == 1) {
                            // The caption is copied before the launch, so it is on the clipboard
                            // even when the launch fails.
                            copyToClipboard(captions.get(selectedPosition).text);
                            try {
                                // getLaunchIntentForPackage returns null when that package isn't
                                // installed, so startActivity throws. The catch then shows the
                                // install hint, and the copied toast is skipped.
                                startActivity(getPackageManager().getLaunchIntentForPackage("com.instagram.android"));
                                AppUtils.showToast("Caption Copied.", CaptiolMainListTubeTips.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showToast("Please Install Instagram app!", CaptiolMainListTubeTips.this);
                            }
                        } else if (selectedAction == 2) {
                            // The body is the caption text, a fixed promotional sentence and a
                            // store URL built from getPackageName(), so the link points at
                            // whatever package this build runs as.
                            String shareBody = captions.get(selectedPosition).text +
                                    " For more Captions Download\n\n" + "http://play.google.com/store/apps/details?id="
                                    + getPackageName() + "\n";
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                // The chooser lists every app that accepts text/plain; if it can't
                                // be started, the failure is only logged.
                                startActivity(Intent.createChooser(sharingIntent, "Share Caption"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (selectedAction == 3) {
                            copyToClipboard(captions.get(selectedPosition).text);
                            AppUtils.showToast("Caption Copied.", CaptiolMainListTubeTips.this);
                        }
                    }
                }
            };

            // On pull-to-refresh the spinner is forced on, then switched off at once when offline,
            // so it never spins without a request behind it.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    AppUtils.checkConnection(CaptiolMainListTubeTips.this);
                    swipeRefresh.setRefreshing(true);
                    if (!AppUtils.isNetworkAvailable(getBaseContext())) {
                        swipeRefresh.setRefreshing(false);
                    }
                    // The request runs after the current refresh callback returns. It resets page
                    // to 0 so CaptionsCallback replaces the list rather than appending to it.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (AppUtils.isNetworkAvailable(getBaseContext())) {
                                page = 0;
                                loadEnabled = false;
                                ContentApi jsonPlaceHolderApi = RetrofitClient.getClient().create(ContentApi.class);
                                captionsCall = jsonPlaceHolderApi.getCaptions(categoryId);
                                captionsCall.enqueue(new CaptionsCallback(CaptiolMainListTubeTips.this));
                            } else {
                                AppUtils.showToast("No Internet Connection !", CaptiolMainListTubeTips.this);
                            }
                        }
                    });
                }
            });

            // The loader covers the list until CaptionsCallback hides it. The request itself
            // starts 500 ms later on the field handler, so onDestroy can still drop it if the
            // screen closes first.
            loader.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The handler already delivers on the main thread, so runOnUiThread runs this
                    // body immediately.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppUtils.isNetworkAvailable(getBaseContext())) {
                                ContentApi jsonPlaceHolderApi = RetrofitClient.getClient().create(ContentApi.class);
                                captionsCall = jsonPlaceHolderApi.getCaptions(categoryId);
                                captionsCall.enqueue(new CaptionsCallback(CaptiolMainListTubeTips.this));
                            } else {
                                // When offline at start, a non-cancellable dialog appears whose OK
                                // goes to CaptionsRefreshListener; if the dialog can't be shown,
                                // nothing else happens.
                                try {
                                    new androidx.appcompat.app.AlertDialog.Builder(CaptiolMainListTubeTips.this)
                                            .setTitle("No Data Found")
                                            .setMessage("Please click ok to Refresh..")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new CaptionsRefreshListener(CaptiolMainListTubeTips.this))
                                            .show();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
            }, 500);

        } else
            finish();
    }

    /**
     * Puts the text on the primary clip under the label "Caption"; nothing is copied when the
     * clipboard service returns null.
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Caption", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * The toolbar's up arrow behaves like back, and super still runs for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onDestroy() {
        // The first load, if still waiting, never starts; a request in flight is cancelled, so its
        // callback leaves the views alone.
        handler.removeCallbacksAndMessages(null);
        if (captionsCall != null) captionsCall.cancel();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Runs an action that was deferred behind the interstitial, using the position and code saved
     * when the user tapped. It returns early once the activity is finishing, so nothing starts
     * from a closing screen.
     */
    @Override
    public void onIndexSelected(int position) {
        if (isFinishing())
            return;
        // Posted to the UI thread because it touches the clipboard, toasts and startActivity,
        // whichever thread delivers this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Another interstitial is requested before the action; the three branches below
                // match the direct path in onCreate.
                LikesappTuberFast.getInstance().showInterstitial(CaptiolMainListTubeTips.this, true);
                if (selectedAction == 1) {
                    copyToClipboard(captions.get(selectedPosition).text);
                    try {
                        startActivity(getPackageManager().getLaunchIntentForPackage("com.instagram.android"));
                        AppUtils.showToast("Caption Copied.", CaptiolMainListTubeTips.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast("Please Install Instagram app!", CaptiolMainListTubeTips.this);
                    }
                } else if (selectedAction == 2) {
                    String shareBody = captions.get(selectedPosition).text +
                            " For more Captions Download\n\n" + "http://play.google.com/store/apps/details?id="
                            + getPackageName() + "\n";
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(Intent.createChooser(sharingIntent, "Share Caption"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (selectedAction == 3) {
                    copyToClipboard(captions.get(selectedPosition).text);
                    AppUtils.showToast("Caption Copied.", CaptiolMainListTubeTips.this);
                }
            }
        });
    }
}
