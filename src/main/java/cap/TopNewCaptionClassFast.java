/*
 * Lists top caption entries fetched with getCategories(105) and opens CaptiolMainListTubeTips for
 * the tapped entry, passing its title and id under the extra keys that screen reads. onCreate
 * wires the adapter's click listener and pull-to-refresh, then starts the first load 700 ms later.
 * Each request is stored in captionsCall, and TopCaptionsCallback applies its result to captions,
 * adapter, noDataText, loader, swipeRefresh and loadEnabled. When a click goes through an
 * interstitial, onIndexSelected later opens the entry saved in selectedTitle and selectedId.
 * onDestroy drops the pending first load and cancels the latest request.
 */
package cap;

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

public class TopNewCaptionClassFast extends AppCompatActivity implements IndexListener {

    /**
     * Package-private, like loader, captions, adapter, noDataText, page and loadEnabled, because
     * TopCaptionsCallback and the dialog listeners read and write these fields directly.
     */
    SwipeRefreshLayout swipeRefresh;
    RelativeLayout loader;

    /**
     * Holds only the most recently enqueued request; every load path overwrites it, so onDestroy
     * cancels just that one.
     */
    Call<TopCaptionsResponse> captionsCall;
    /**
     * Created on the main thread during construction; it carries only the delayed first load,
     * which onDestroy removes.
     */
    final Handler handler = new Handler();

    /**
     * Shared by reference with the adapter, so TopCaptionsCallback changes it in place and then
     * calls notifyDataSetChanged.
     */
    final List<TopCaptionsResponse.TopCaptionItem> captions = new ArrayList<>();
    TopCaptionAdapter adapter;

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    TextView noDataText;
    private FrameLayout adFrame;

    private IndexListener adListener;

    /**
     * Zero makes TopCaptionsCallback replace the list; a non-zero value makes it drop the last
     * entry and append.
     */
    int page = 0;
    /**
     * Starts at 1 and grows before the modulo test, so the 2nd, 5th and 8th clicks go through the
     * interstitial.
     */
    private int clickCount = 1;
    private int selectedPosition = 0;
    boolean loadEnabled = true;

    /**
     * The title and id are captured at click time, so a deferred open in onIndexSelected uses the
     * entry that was tapped even if the list changes afterwards.
     */
    private String selectedTitle = "";
    private String selectedId = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_captions_pallas);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noDataText = (TextView) findViewById(R.id.nodata);
        loader = (RelativeLayout) findViewById(R.id.relativeLoader);
        adFrame = (FrameLayout) findViewById(R.id.showadFrme);

        loader.setVisibility(View.GONE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Top Captions for Insta");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        adListener = this;
        BannerAdHelper.loadBanner(this, getWindow().getDecorView().getRootView());
        LikesappTuberFast.getInstance().showInterstitial(this, true);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager1);
        recyclerView.setHasFixedSize(true);

        adapter = new TopCaptionAdapter(this, captions);
        recyclerView.setAdapter(adapter);

        // Reads the tapped entry's title and id at once, then either opens the caption list
        // directly or defers the open behind an interstitial.
        adapter.clickListener = new TopCaptionAdapter.CaptionClickListener() {
            @Override
            public void onCaptionClick(int position) {
                selectedPosition = position;
                selectedTitle = captions.get(selectedPosition).title;
                selectedId = captions.get(selectedPosition).id;

                clickCount = clickCount + 1;

                // every third click shows an interstitial first
                if ((clickCount % 3) == 0) {
                    // The caption screen isn't opened here; onIndexSelected opens it with the
                    // title and id saved above.
                    LikesappTuberFast.getInstance().showInterstitialWithCallback(3, adListener);
                } else {
                    Intent ben = new Intent(TopNewCaptionClassFast.this, CaptiolMainListTubeTips.class);
                    ben.putExtra("tititit", selectedTitle);
                    // Concatenating with "" always yields a String extra, which the caption screen
                    // reads with getString; a null id becomes the text "null".
                    ben.putExtra("ididid", "" + selectedId);
                    startActivity(ben);
                }


            }
        };

        // On pull-to-refresh the spinner is forced on, then switched off at once when offline, so
        // it doesn't spin without a request.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AppUtils.checkConnection(TopNewCaptionClassFast.this);
                swipeRefresh.setRefreshing(true);
                if (!AppUtils.isNetworkAvailable(getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                }
                // The request runs after this callback returns. It resets page to 0 so the list is
                // replaced, and clears loadEnabled until TopCaptionsCallback sets it back.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isNetworkAvailable(getBaseContext())) {
                            page = 0;
                            loadEnabled = false;
                            ContentApi jsonPlaceHolderApi = RetrofitClient.getClient().create(ContentApi.class);
                            captionsCall = jsonPlaceHolderApi.getCategories(105);
                            captionsCall.enqueue(new TopCaptionsCallback(TopNewCaptionClassFast.this));
                        } else {
                            AppUtils.showToast("No Internet Connection !", TopNewCaptionClassFast.this);
                        }
                    }
                });
            }
        });

        // The loader stays up until TopCaptionsCallback hides it. The first request waits 700 ms
        // on the field handler, so onDestroy can remove it before it starts.
        loader.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The handler already runs on the main thread, so runOnUiThread executes this body
                // immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isNetworkAvailable(getBaseContext())) {
                            ContentApi jsonPlaceHolderApi = RetrofitClient.getClient().create(ContentApi.class);
                            captionsCall = jsonPlaceHolderApi.getCategories(105);
                            captionsCall.enqueue(new TopCaptionsCallback(TopNewCaptionClassFast.this));
                        } else {
                            // When offline at start, a non-cancellable dialog appears whose OK
                            // goes to TopRefreshListener; if it can't be shown, nothing else
                            // happens.
                            try {
                                new androidx.appcompat.app.AlertDialog.Builder(TopNewCaptionClassFast.this)
                                        .setTitle("No Data Found")
                                        .setMessage("Please click ok to Refresh..")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new TopRefreshListener(TopNewCaptionClassFast.this))
                                        .show();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        }, 700);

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


    /**
     * Wrapping the base context with ViewPump makes this activity's layout inflation pass through
     * ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Completes a click deferred behind the interstitial. It returns early once the activity is
     * finishing, so nothing is launched from a closing screen, and it posts to the UI thread
     * before starting the next activity.
     */
    @Override
    public void onIndexSelected(int position) {
        if (isFinishing())
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Another interstitial is requested before the caption screen opens with the saved
                // title and id.
                LikesappTuberFast.getInstance().showInterstitial(TopNewCaptionClassFast.this, true);
                Intent ben = new Intent(TopNewCaptionClassFast.this, CaptiolMainListTubeTips.class);
                ben.putExtra("tititit", selectedTitle);
                ben.putExtra("ididid", "" + selectedId);
                startActivity(ben);
            }
        });
    }
}
