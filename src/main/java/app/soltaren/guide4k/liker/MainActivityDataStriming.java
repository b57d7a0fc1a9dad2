/*
 * Runs the home screen: it lists guide items fetched from a remote endpoint and routes a tap on
 * each item by its type string. onCreate wires the views and buttons, creates the adapter over the
 * items list it owns and calls the banner and interstitial helpers. When the network is up, it
 * starts one asynchronous Retrofit request whose callback fills items and refreshes the adapter,
 * or shows one of three error panels through showError. The activity is also its own
 * IndexListener: resultCallback points back at it, and onIndexSelected opens the next screen. The
 * pending request is kept in call so onDestroy can cancel it.
 */
package app.soltaren.guide4k.liker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cap.TopNewCaptionClassFast;

import com.ironsource.c.aa;

import telletro.MainActivityBaboons;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tools.BannerAdHelper;
import tools.IndexListener;
import tools.ItmActivityAardvarks;

public class MainActivityDataStriming extends AppCompatActivity implements IndexListener {
    private RecyclerView recyclerView;
    SharedPreferences prefs;
    View loaderView;
    private Call<GuideResponse> call;
    GuideAdapter adapter;
            private Toolbar toolbar;
    private ImageView rateButton, shareButton, errorImage;
    private TextView headerText, descText, tapToRetryText;
    private View errorView;
    private boolean exitPending=false;
    private LinearLayoutManager layoutManager;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long lastBackPressTime=0;
    /**
     * Filled only by the response callback and shared by reference with the adapter, so each
     * change is followed by notifyDataSetChanged.
     */
    final ArrayList<Long> pendingIds = new ArrayList<>();
    private IndexListener resultCallback;
    final ArrayList<GuideResponse.GuideItem> items = new ArrayList();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pangolins);
        String current_app_key= getString(R.string.ironsrc_id);
        aa.a().a(MainActivityDataStriming.this, current_app_key);
        // Preferences file in which the response handler stores the share item's URL.
        prefs = getApplicationContext().getSharedPreferences("lkikefuf88f", 0);
        loaderView = findViewById(R.id.relative_loader);
        errorView= findViewById(R.id.relative_error);
        errorImage=findViewById(R.id.imgErrorImage);
        headerText=findViewById(R.id.txtHeadetText);
        descText=findViewById(R.id.txtDesc);
        tapToRetryText=findViewById(R.id.txtTapToRetry);
        recyclerView = findViewById(R.id.recyclerView);
        toolbar = findViewById(R.id.toolbar);
        rateButton = findViewById(R.id.imgRate);
        shareButton = findViewById(R.id.imgShare);
        setSupportActionBar(toolbar);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting the view intent can throw, for example ActivityNotFoundException when
                // no app handles the link, so a failure is only logged.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.policylink_))));}
                catch (Exception exception){
                    exception.printStackTrace();
                }
            }
        });

        // SafeLayoutManager logs a layout pass that hits an index mismatch instead of letting it
        // end the app.
        layoutManager = new SafeLayoutManager();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GuideAdapter(MainActivityDataStriming.this,items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The adapter reads this field at each tap, so setting it after setAdapter is enough.
        adapter.listener = new GuideAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if(view!=null) {
                    // -1 is RecyclerView.NO_POSITION, reported when the tapped holder is no longer
                    // bound to an item.
                    if (pos!=-1) {
                        GuideResponse.GuideItem currentItem = items.get(pos);
                        // The switch matches the type exactly and case-sensitively; any other type
                        // does nothing.
                        switch (currentItem.type){
                            case "shar":
                                shareApp();
                                break;
                            case "capt":
                                Intent intent = new Intent(MainActivityDataStriming.this, TopNewCaptionClassFast.class);
                                startActivity(intent);
                                break;
                            case "trak":
                                // Hands resultCallback, which is this activity, to the
                                // interstitial helper as its IndexListener.
                                LikesappTuberFast.getInstance().showInterstitialWithCallback(4, resultCallback);
                                break;
                            case "tokt":
                            case "fabl":
                            case "insl":
                                // Build.MODEL is checked case-sensitively for "nexus" or "pixel":
                                // a match opens this app's own store page (the empty token falls
                                // back to the package name), while any other model, or a null one,
                                // opens ItmActivityAardvarks with the item's title, type and web
                                // URL as extras.
                                if(Build.MODEL!=null){
                                    if(Build.MODEL.contains("nexus") || Build.MODEL.contains("pixel")){
                                        openPlayStore("");}else {
                                        Intent inttent=new Intent(MainActivityDataStriming.this, ItmActivityAardvarks.class);
                                        inttent.putExtra("title", currentItem.title);
                                        inttent.putExtra("typp", currentItem.type);
                                        inttent.putExtra("isweb", currentItem.getWebUrl());
                                        startActivity(inttent);}}
                                else { Intent inttent=new Intent(MainActivityDataStriming.this, ItmActivityAardvarks.class);
                                    inttent.putExtra("title", currentItem.title); inttent.putExtra("typp", currentItem.type);
                                    inttent.putExtra("isweb", currentItem.getWebUrl());
                                    startActivity(inttent);
                                }
                                break;
                            case "rate":
                                // The item's web URL is used as the store id; an empty one opens
                                // this app's own page.
                                openPlayStore(currentItem.getWebUrl());
                                break;
                        }
                    }
                }
            }
        };

        BannerAdHelper.loadBanner(this, getWindow().getDecorView().getRootView());

        // Assigned before the request starts; the click listener reads it only when a tap happens,
        // by which time it holds this activity.
        resultCallback = MainActivityDataStriming.this;
        LikesappTuberFast.getInstance().showInterstitial(MainActivityDataStriming.this,true);

        // Without a network the request is never made, so the list stays empty under the "No
        // Internet connection!" panel and call stays null.
        if (AppUtils.isNetworkAvailable(MainActivityDataStriming.this)) {
            errorView.setVisibility(View.GONE);
            loaderView.setVisibility(View.VISIBLE);
            // RetrofitClient caches its Retrofit instance, so only the service proxy is created
            // here.
            ContentApi api =RetrofitClient.getClient().create(ContentApi.class);
             // Kept in a field so onDestroy can cancel it; enqueue runs the request off the main
             // thread and delivers the callbacks on it.
             call = api.getGuide();
            call.enqueue(new Callback<GuideResponse>(){
                @Override
                public void onResponse(Call<GuideResponse> call, Response<GuideResponse> response) {
                    try {
                        // The loader hides on every response, successful or not.
                        loaderView.setVisibility(View.GONE); pendingIds.clear();
                        if (response.isSuccessful()) {
                            // An empty list shows the "No data found" error. A null body, list or
                            // type throws, and the catch below empties the list and shows the
                            // "Something went wrong" error. An unsuccessful response shows no
                            // error view.
                            if (response.body().getTooltk().size() > 0) {
                                // Cleared only once a non-empty list arrives, so earlier items are
                                // replaced rather than appended to.
                                items.clear();
                                if (response.body().getTooltk().size() > 0) {
                                    for (int i = 0; i < response.body().getTooltk().size(); i++) {
                                        // Only enabled items are shown, but the share check below
                                        // runs on every item, disabled ones included.
                                        if (response.body().getTooltk().get(i).enabled){
                                            items.add(response.body().getTooltk().get(i));
                                        }
                                        // For a "shar" item, matched ignoring case, a non-empty
                                        // URL is saved under "which_one_first_shw" and an empty
                                        // one saves "", while a null URL leaves the stored value
                                        // as it was; with several such items, the last one with a
                                        // non-null URL wins.
                                        if(response.body().getTooltk().get(i).type.equalsIgnoreCase("shar")){
                                            String currentUrl = response.body().getTooltk().get(i).getWebUrl();
                                            if (currentUrl != null) {
                                                if (!currentUrl.isEmpty()) {
                                                    prefs.edit().putString("which_one_first_shw", currentUrl).apply();
                                                } else prefs.edit().putString("which_one_first_shw", "").apply();}}}}
                                adapter.notifyDataSetChanged();
                            }
                            else {
                                showError(3);
                            }
                        }
                    }
                    catch (Exception e){
                        // Clearing here drops any items added before the exception, so a
                        // half-filled list is never shown.
                        items.clear();
                        adapter.notifyDataSetChanged();
                        showError(2);
                    }
                }
                @Override
                public void onFailure(Call<GuideResponse> call, Throwable t) {
                    // onDestroy cancels the call, which also reaches onFailure; skipping canceled
                    // calls keeps a destroyed activity's views untouched. Other failures only hide
                    // the loader and show no error panel.
                    if(!call.isCanceled()){
                        t.printStackTrace();
                        if ( loaderView!= null) loaderView.setVisibility(View.GONE);}
                }
            });
        } else {
            showError(1);
        }
    }

    /**
     * Function used to show error
     */
    final void showError(int whichError){
        tapToRetryText.setText("Tap to retry");
        switch (whichError){
            case 1:
                headerText.setText("No Internet connection!");
                descText.setText("You are not connected to the internet_oryx. Make sure Wi-Fi/Mobile data is on and try again.");
                errorImage.setImageResource(R.drawable.internet_oryx);
                break;
            case 2:
                headerText.setText("Something went wrong");
                descText.setText("We're sorry. Something went wrong. Please refresh this page or try later.");
                errorImage.setImageResource(R.drawable.unknown_oryx);
                break;
            case 3:
                headerText.setText("No data found!");
                descText.setText("We can not find any data!");
                errorImage.setImageResource(R.drawable.error_oncillas);
                break;
        }
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Layout manager that swallows index errors thrown while laying out children.
     */
    final class SafeLayoutManager extends LinearLayoutManager {
        SafeLayoutManager() {
            super(MainActivityDataStriming.this);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // RecyclerView throws IndexOutOfBoundsException when its layout state no longer
                // matches the adapter's data; catching it drops the rest of that pass instead of
                // ending the app.
                super.onLayoutChildren(recycler, state);

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onIndexSelected(int loadType) {
        // A finishing activity does not start another screen from a late callback.
        if (isFinishing()) return;
        // runOnUiThread runs at once when already on the main thread and posts otherwise, so the
        // callback may arrive on any thread.
        runOnUiThread(() -> {
            LikesappTuberFast.getInstance().showInterstitial(MainActivityDataStriming.this,true);
            Intent intent1 = new Intent(MainActivityDataStriming.this, MainActivityBaboons.class);
            startActivity(intent1);
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // call is null when there was no network, since the request was never created.
        if( call!=null )call.cancel();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the context before any view is inflated, so its interceptors apply to
        // every view of this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // A press more than 2000 ms after the last recorded one only shows the toast and records
        // its time. For example, presses at 10000 ms and 11500 ms: the first sees 10000 - 0 > 2000
        // and shows the toast, the second sees 1500 and exits.
        if (currentTime - lastBackPressTime > 2000) {
            AppUtils.showToast("Press again to exit",MainActivityDataStriming.this);
            lastBackPressTime = currentTime;
            exitPending=false;
            return;
        }
        exitPending=true;
        Intent i = new Intent(MainActivityDataStriming.this, ExiterVidFoxesNewChat.class);
        i.putExtra("Exitme", true);
        // NEW_TASK with CLEAR_TASK starts the exit screen in a fresh task, removing this activity
        // and everything under it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    /**
     * Function used to share app
     */
    private void shareApp(){
        // The shared text is the share message followed, on a new line, by the app link.
        String shareBody = getString(R.string.sharemessage)
                + "\n" + getString(R.string.applink);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser lets the user pick the target app each time.
        startActivity(Intent.createChooser(sharingIntent, "Share app"));
    }

    private void openPlayStore(String linkToken) {
        String visibleString = linkToken;
        String appPackageName = getPackageName();
        // An empty token means this app's own listing.
        if (linkToken.isEmpty()) {
            visibleString = appPackageName;
        }
        try {
            // The market scheme opens the store app; if no app handles it, startActivity throws
            // and the same id is opened as a web URL instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + visibleString));
            startActivity(intent);
        } catch (Exception anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + visibleString)));
        }
    }
}
