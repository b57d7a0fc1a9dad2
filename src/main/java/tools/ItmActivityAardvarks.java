/*
 * Screen that fetches tool links for the category named in the intent extras, shows them in a
 * two-column grid, and opens a tapped link either in an external viewer or in INActivityVidearn.
 * onCreate wires the views, starts one native ad load and an interstitial, then calls loadTools,
 * which shows a loader and sends the request after a 3600 ms delay. Pull-to-refresh and taps on
 * the error panel repeat the request. A tapped position is stored in selectedIndex and acted on
 * later through the IndexListener callback. onDestroy drops the pending delay, cancels the last
 * call and destroys the native ad.
 */
package tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.soltaren.guide4k.liker.AppUtils;
import app.soltaren.guide4k.liker.ContentApi;
import app.soltaren.guide4k.liker.LikesappTuberFast;
import app.soltaren.guide4k.liker.R;
import app.soltaren.guide4k.liker.RetrofitClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ItmActivityAardvarks extends AppCompatActivity implements View.OnClickListener, IndexListener {

    private final int limit = 0;
    private final int offset = 0;
    /**
     * The same list object is handed to LinkAdapter, so the request callbacks clear and refill it
     * in place and then notify the adapter; replacing the list would detach it from the adapter.
     */
    final ArrayList<LinksResponse.Link> links = new ArrayList<>();
    /**
     * Holds the most recently enqueued request; each load or refresh overwrites it, and onDestroy
     * cancels whichever one it holds.
     */
    Call<LinksResponse> call;
    /**
     * Created on the main thread, so the delayed load runs on the UI thread; onDestroy clears its
     * queue.
     */
    final Handler handler = new Handler();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private String title = "";
    private IndexListener listener;
    /**
     * Position of the last tapped item; onIndexSelected reads this field rather than its own
     * argument.
     */
    private int selectedIndex = 0;
    LinkAdapter adapter;
    AdLoader adLoader;
    UnifiedNativeAd nativeAd;
    SwipeRefreshLayout swipeRefresh;
    View loaderView;
    private TextView loaderMessage;
    TextView headerText, descText, retryText, dummyText;
    View errorView;
    ImageView errorImage;
    RelativeLayout adContainer;
    /**
     * Category key from the "typp" extra, passed to getLinks on every request.
     */
    String type = "";
    /**
     * When it equals "yes" in any case, taps open the primary URL through ACTION_VIEW instead of
     * INActivityVidearn.
     */
    private String isWeb = "";

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.view_guide_penguins);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // With no extras, title, type and isWeb keep their empty defaults and the action bar title
        // stays unchanged.
        if (extras != null) {
            title = extras.getString("title");
            type = extras.getString("typp");
            isWeb = extras.getString("isweb");
            // For example, a title of "Insta" is shown as "Insta tools"; the raw title is kept for
            // the label choice in onIndexSelected.
            getSupportActionBar().setTitle(title + " tools");
        }

        errorImage = findViewById(R.id.imgErrorImage);
        recyclerView = findViewById(R.id.appRecyclerview);
        adContainer = findViewById(R.id.relsome);
        dummyText = findViewById(R.id.txtDummy);

        // The native ad callback fills an inflated template and puts it into adContainer, hiding
        // dummyText.
        adLoader = new AdLoader.Builder(this, getString(R.string.native_id_admob))
                .forUnifiedNativeAd(unifiedNativeAd -> {

                    // Proceeds only when the loader reports that it is no longer loading, and
                    // skips all view work on a finishing activity.
                    if (!adLoader.isLoading()) {
                        if (isFinishing()) {
                            return;

                        }
                        // Inflated with a null parent, so the template gets its layout params only
                        // when it is added to adContainer.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.native_gogle_layout, null);
                        // Each asset view is registered with the ad view before the ad is
                        // attached, so the SDK knows which views show which assets.
                        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
                        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                        adView.setBodyView(adView.findViewById(R.id.ad_body));
                        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                        adView.setIconView(adView.findViewById(R.id.ad_icon));
                        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                        adContainer.setVisibility(View.VISIBLE);
                        dummyText.setVisibility(View.GONE);

                        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

                        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
                        // check before trying to display them.
                        NativeAd.Image icon = unifiedNativeAd.getIcon();

                        // INVISIBLE rather than GONE keeps the icon's space, so the template
                        // layout does not shift.
                        if (icon == null) {
                            adView.getIconView().setVisibility(View.INVISIBLE);
                        } else {
                            ((ImageView) adView.getIconView()).setImageDrawable(
                                    icon.getDrawable());
                            adView.getIconView().setVisibility(View.VISIBLE);
                        }


                        if (unifiedNativeAd.getAdvertiser() == null) {
                            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                        } else {
                            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                            adView.getAdvertiserView().setVisibility(View.VISIBLE);
                        }

                        // Assign native ad object to the native view.
                        adView.setNativeAd(unifiedNativeAd);
                        // Kept so onDestroy can release it.
                        nativeAd = unifiedNativeAd;
                        // Clearing first keeps at most one ad view in the container.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);

                    }
                })
                .withAdListener(new AdListener() {
                    // Failures do nothing, so dummyText stays visible, since the success path is
                    // the only place that hides it.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                }).build();

        // Asks for a single native ad, with the same test device registration as the banner.
        adLoader.loadAds(new AdRequest.Builder().addTestDevice(getString(R.string.tsest_adm_id)).build(), 1);
        // Stored so the click lambda can pass this activity as the callback target.
        listener = this;
        LikesappTuberFast.getInstance().showInterstitial(this, true);
        swipeRefresh = findViewById(R.id.mSwipeRefreshLayout);

        loaderView = findViewById(R.id.relative_loader);
        loaderMessage = findViewById(R.id.txtLoaderMsg);
        errorView = findViewById(R.id.relative_error);
        headerText = findViewById(R.id.txtHeadetText);
        descText = findViewById(R.id.txtDesc);
        retryText = findViewById(R.id.txtTapToRetry);

        // Two columns per row; index errors during layout are logged rather than thrown.
        layoutManager = new SafeGridLayoutManager();
        // List changes never resize the RecyclerView itself, so fixed size is declared.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new LinkAdapter(links);
        recyclerView.setAdapter(adapter);
        // links is still empty here; it fills only when a request succeeds.
        adapter.notifyDataSetChanged();


        adapter.itemClickListener = (view, position) -> {
            // -1 is RecyclerView.NO_POSITION, returned when the holder lost its binding before the
            // click, and such taps are dropped.
            if (view != null && position != -1) {
                selectedIndex = position;
                // Only the index is recorded here; the navigation happens when onIndexSelected is
                // called back on listener.
                LikesappTuberFast.getInstance().showInterstitialWithCallback(5, listener);
            }
        };


        // When offline, the spinner stops right away. The posted block checks connectivity again
        // before requesting, and shows the toast when offline.
        swipeRefresh.setOnRefreshListener(() -> {
            swipeRefresh.setRefreshing(true);
            if (!AppUtils.isOnline(ItmActivityAardvarks.this)) {
                swipeRefresh.setRefreshing(false);
            }
            // A new Handler is used rather than the field, so this post is not removed in
            // onDestroy.
            new Handler().post(() -> {
                if (AppUtils.isOnline(ItmActivityAardvarks.this)) {
                    ContentApi apiService = RetrofitClient.getClient().create(ContentApi.class);
                    // Reassigning call lets onDestroy cancel a refresh that is still in flight.
                    call = apiService.getLinks(type);
                    call.enqueue(new retrofit2.Callback<LinksResponse>() {
                        @Override
                        public void onResponse(Call<LinksResponse> call, Response<LinksResponse> response) {
                            try {
                                loaderView.setVisibility(View.GONE);
                                // The list is cleared and the adapter notified before success is
                                // checked, so a non-2xx response (e.g. HTTP 404) leaves an empty
                                // grid with no error panel.
                                links.clear();
                                adapter.notifyDataSetChanged();
                                if (response.isSuccessful()) {
                                    // A null body or a null links list throws here and falls into
                                    // the catch, which shows the error panel.
                                    links.addAll(response.body().links);
                                    hideError();

                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                // The error panel is shown with blank texts and the internet_oryx
                                // image, the same look onFailure uses.
                                retryText.setText("");
                                headerText.setText("");
                                descText.setText("");
                                errorImage.setImageResource(R.drawable.internet_oryx);
                                errorView.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }
                            // Runs whether or not the response was usable, so the spinner always
                            // stops and the list is visible again.
                            swipeRefresh.setRefreshing(false);
                            swipeRefresh.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(Call<LinksResponse> call, Throwable t) {
                            // A call canceled by onDestroy skips every UI update, because those
                            // views belong to a closing screen.
                            if (!call.isCanceled()) {
                                t.printStackTrace();
                                retryText.setText("");
                                headerText.setText("");
                                descText.setText("");
                                errorImage.setImageResource(R.drawable.internet_oryx);
                                errorView.setVisibility(View.VISIBLE);
                                if (loaderView != null) {
                                    loaderView.setVisibility(View.GONE);
                                }
                                swipeRefresh.setRefreshing(false);
                                swipeRefresh.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    swipeRefresh.setRefreshing(false);
                    // Reached when the connection dropped between the refresh gesture and this
                    // posted block.
                    AppUtils.showToast("Please connect to internet_oryx", ItmActivityAardvarks.this);
                }
            });

        });


        errorView.setOnClickListener(this);

        loadTools();


    }

    /**
     * Shared by the first load and retries from the error panel. Online, it hides the error, shows
     * the loader with the list hidden, and requests after 3600 ms; offline, it shows the error
     * panel with the error_oncillas image and sends no request.
     */
    private void loadTools() {
        if (AppUtils.isOnline(this)) {
            hideError();
            loaderMessage.setText("Loading Tools...");
            loaderView.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);

            // Posted through the handler field so onDestroy can remove it before it runs.
            handler.postDelayed(() -> {
                ContentApi apiService = RetrofitClient.getClient().create(ContentApi.class);
                call = apiService.getLinks(type);
                call.enqueue(new retrofit2.Callback<LinksResponse>() {
                    @Override
                    public void onResponse(Call<LinksResponse> call, Response<LinksResponse> response) {
                        try {
                            loaderView.setVisibility(View.GONE);
                            links.clear();
                            adapter.notifyDataSetChanged();
                            if (response.isSuccessful()) {
                                // No hideError call is needed here, because loadTools hid the
                                // panel before the delay.
                                links.addAll(response.body().links);

                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            retryText.setText("");
                            headerText.setText("");
                            descText.setText("");
                            errorImage.setImageResource(R.drawable.internet_oryx);
                            errorView.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                        // loadTools hid swipeRefresh; this shows the list again even when the
                        // response was not usable.
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Call<LinksResponse> call, Throwable t) {
                        if (!call.isCanceled()) {
                            t.printStackTrace();
                            retryText.setText("");
                            headerText.setText("");
                            descText.setText("");
                            errorImage.setImageResource(R.drawable.internet_oryx);
                            errorView.setVisibility(View.VISIBLE);
                            if (loaderView != null) {
                                loaderView.setVisibility(View.GONE);
                            }
                            swipeRefresh.setRefreshing(false);
                            swipeRefresh.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }, 3600);
        } else {
            showError();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the error panel registers this listener, so a tap on it retries the load.
        if (view.getId() == R.id.relative_error) {
            loadTools();
        }
    }

    @Override
    public final void onIndexSelected(int index) {
        if (isFinishing())
            return;

        runOnUiThread(() -> {
            // Uses selectedIndex, the position stored at tap time; it must still be inside links,
            // which a refresh clears and refills.
            final LinksResponse.Link link = links.get(selectedIndex);

            // The primary URL goes to whichever app handles ACTION_VIEW; if none does, the thrown
            // exception is caught and logged, and the screen stays put.
            if (isWeb.equalsIgnoreCase("yes")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.primaryUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            Intent i;


            // The lowercase title picks the label: "inst" is checked before "tok", and anything
            // else, including an empty title, becomes "Fb". For example, "TikTok tools" gives
            // "Tok".
            if (title.toLowerCase().contains("inst")) {
                i = new Intent(ItmActivityAardvarks.this, INActivityVidearn.class);
                i.putExtra("title", "Insta");

            } else if (title.toLowerCase().contains("tok")) {
                i = new Intent(ItmActivityAardvarks.this, INActivityVidearn.class);
                i.putExtra("title", "Tok");

            } else {
                i = new Intent(ItmActivityAardvarks.this, INActivityVidearn.class);
                i.putExtra("title", "Fb");
            }

            // Both URLs and the block flag travel under the keys "main", "tut" and "isblk".
            i.putExtra("main", link.primaryUrl);
            i.putExtra("tut", link.secondaryUrl);
            i.putExtra("isblk", link.isBlocked);
            startActivity(i);

        });
    }

    /**
     * Used only for the offline case at load time; request failures show internet_oryx instead.
     */
    private void showError() {
        retryText.setText("");
        headerText.setText("");
        descText.setText("");
        errorImage.setImageResource(R.drawable.error_oncillas);
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation behaves like Back; every other item is also reported as handled by
        // returning true.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    // Grid layout manager that logs index errors during layout instead of crashing.
    final class SafeGridLayoutManager extends GridLayoutManager {

        SafeGridLayoutManager() {
            super(ItmActivityAardvarks.this, 2);
        }

        @Override
        public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // A load still waiting out its 3600 ms delay never starts.
        handler.removeCallbacksAndMessages(null);
        // Retrofit reports a canceled call through onFailure, where the isCanceled checks skip all
        // UI work.
        if (call != null) {
            call.cancel();
        }
        // Releases the resources held by the last native ad shown.
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        super.onDestroy();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
