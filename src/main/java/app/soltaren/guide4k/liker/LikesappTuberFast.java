package app.soltaren.guide4k.liker;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.c.aa;
import com.ironsource.c.ac;
import com.ironsource.c.d.b;
import com.ironsource.c.g.k;

import telletro.FavoritesManager;
import telletro.ipaclient.api.InstagramApi;
import telletro.ipaclient.model.AdConfig;
import telletro.ipaclient.model.AdSlot;
import telletro.ipaclient.model.Comment;

import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import tools.IndexListener;

import java.util.List;

/**
 * The process-wide application object. It keeps one interstitial per network and their
 * pending-load flags, shared by every activity.
 */
public class LikesappTuberFast extends MultiDexApplication {
    public List<Comment> comments;
    public FavoritesManager favorites;
    public List<AdSlot> recentFollowers;
    public List<AdSlot> likers;
    public AdConfig followInfo;
    public InstagramApi instagramApi;
    private InterstitialAd admobInterstitial;
    private Interstitial appnextInterstitial;
    private SharedPreferences prefs;
    private static LikesappTuberFast instance;

    /**
     * Each flag gates one network's load: a load starts only while its flag is true and clears it
     * first, and that network's callbacks set it back. This keeps at most one request per network
     * in flight. Starting true lets the first call load.
     */
    boolean admobLoadPending = true, appnextLoadPending = true, ironSourceLoadPending = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line runs.
        instance = this;
        // Both ad SDKs are initialised here, before any activity can ask for a load.
        MobileAds.initialize(this);
        Appnext.init(this);
        // The application context is passed so these objects keep no reference to an activity.
        instagramApi = InstagramApi.getInstance(getApplicationContext());
        favorites = new FavoritesManager(getApplicationContext());


        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        ViewPump.Builder builder = ViewPump.builder();
        CalligraphyConfig config = new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/PublicSans-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build();
        // The default font path is applied through this interceptor. It must be added to the
        // builder before builder.build() builds the result.
        CalligraphyInterceptor interceptor = new CalligraphyInterceptor(config);
        builder.addInterceptor(interceptor);
        ViewPump.init(builder.build());


    }

    /**
     * This is synchronized on the class, but instance is written in onCreate without that lock.
     */
    public static synchronized LikesappTuberFast getInstance() {
        return instance;
    }


    /**
     * Despite its name this only starts loads and shows nothing. The stored preference sets the
     * order: "all" and "admob" both load AdMob, then Appnext, then ironSource; "appnext" puts
     * Appnext first. Any other stored value loads nothing.
     */
    public final void showInterstitial(AppCompatActivity activity, boolean preloadNow) {


        if (preloadNow) {

            // A missing or finishing activity skips loading entirely.
            if (activity == null) {
                return;
            }

            if (activity.isFinishing()) {
                return;
            }

            // The preferences are opened lazily. All three public ad methods share this file and
            // key.
            if (prefs == null) {
                prefs = getSharedPreferences("lkikefuf88f", Context.MODE_PRIVATE);
            }


            // The default is "all", so with nothing stored the AdMob-first order applies.
            String firstAd = prefs.getString("which_one_first_shw", "all");


            final AppCompatActivity finalActivity = activity;

            // The loads are posted to the UI thread. The other branch runs them on the caller's
            // thread and skips the null and finishing checks.
            activity.runOnUiThread(() -> {
                if (firstAd != null) {

                    if (firstAd.equalsIgnoreCase("all")) {

                        loadAdmobInterstitial(finalActivity);
                        loadAppnextInterstitial(finalActivity);
                        loadIronSourceInterstitial();

                    } else if (firstAd.equalsIgnoreCase("admob")) {

                        loadAdmobInterstitial(finalActivity);
                        loadAppnextInterstitial(finalActivity);
                        loadIronSourceInterstitial();

                    } else if (firstAd.equalsIgnoreCase("appnext")) {

                        loadAppnextInterstitial(finalActivity);
                        loadAdmobInterstitial(finalActivity);
                        loadIronSourceInterstitial();

                    }
                }
            });


        } else {

            if (prefs == null) {
                prefs = getSharedPreferences("lkikefuf88f", Context.MODE_PRIVATE);
            }


            String firstAd = prefs.getString("which_one_first_shw", "all");

            // Same order as the preloadNow branch, but activity is passed as given and may be
            // null.
            if (firstAd != null) {

                if (firstAd.equalsIgnoreCase("all")) {

                    loadAdmobInterstitial(activity);
                    loadAppnextInterstitial(activity);
                    loadIronSourceInterstitial();

                } else if (firstAd.equalsIgnoreCase("admob")) {

                    loadAdmobInterstitial(activity);
                    loadAppnextInterstitial(activity);
                    loadIronSourceInterstitial();

                } else if (firstAd.equalsIgnoreCase("appnext")) {

                    loadAppnextInterstitial(activity);
                    loadAdmobInterstitial(activity);
                    loadIronSourceInterstitial();

                }
            }

        }

    }

    /**
     * The callback gets onIndexSelected(index) once the shown ad closes or fails, or at once when
     * no ad is ready or the preference is unknown. Callers should continue only from the callback.
     */
    public final void showInterstitialWithCallback(final int index, IndexListener callback) {


        if (prefs == null) {
            prefs = getSharedPreferences("lkikefuf88f", Context.MODE_PRIVATE);
        }


        String firstAd = prefs.getString("which_one_first_shw", "all");

        if (firstAd != null) {


            if (firstAd.equalsIgnoreCase("all")) {

                showAdWithFallback(index, callback);

            } else if (firstAd.equalsIgnoreCase("admob")) {

                showAdWithFallback(index, callback);

            } else if (firstAd.equalsIgnoreCase("appnext")) {


                // The callbacks are replaced before showing so that close and error report this
                // call's index. They overwrite those set in loadAppnextInterstitial.
                if (appnextInterstitial != null && appnextInterstitial.isAdLoaded()) {

                    appnextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                        @Override
                        public void adLoaded(String s) {
                            appnextLoadPending = true;
                        }
                    });
                    appnextInterstitial.setOnAdOpenedCallback(new OnAdOpened() {
                        @Override
                        public void adOpened() {
                            appnextLoadPending = true;
                        }
                    });
                    appnextInterstitial.setOnAdClickedCallback(new OnAdClicked() {
                        @Override
                        public void adClicked() {
                            appnextLoadPending = true;
                        }
                    });
                    appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                        @Override
                        public void onAdClosed() {
                            if (callback != null) {
                                callback.onIndexSelected(index);
                            }
                            appnextLoadPending = true;
                        }
                    });
                    appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
                        @Override
                        public void adError(String s) {
                            if (callback != null) {
                                callback.onIndexSelected(index);
                            }
                            appnextLoadPending = true;
                        }
                    });

                    appnextInterstitial.showAd();


                } else if (admobInterstitial != null && admobInterstitial.isLoaded()) {

                    // This replaces the loading listener. Only close and failure hand control
                    // back, and both re-arm the load flag.
                    admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            admobLoadPending = true;
                            if (callback != null) {
                                callback.onIndexSelected(index);
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            admobLoadPending = true;
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            admobLoadPending = true;
                            if (callback != null) {
                                callback.onIndexSelected(index);
                            }
                        }
                    });
                    admobInterstitial.show();

                } else if (aa.a().j()) {

                    k listener = new k() {
                        @Override
                        public void a() {
                            ironSourceLoadPending = true;
                        }

                        @Override
                        public void a(b ironSourceError) {
                            if (callback != null) {
                                callback.onIndexSelected(index);
                            }
                            ironSourceLoadPending = true;

                        }

                        @Override
                        public void b() {
                            ironSourceLoadPending = true;
                        }

                        @Override
                        public void c() {
                            if (callback != null) {
                                callback.onIndexSelected(index);
                            }
                            ironSourceLoadPending = true;
                        }

                        @Override
                        public void d() {
                            ironSourceLoadPending = true;
                        }

                        @Override
                        public void a_(b ironSourceError) {
                            if (callback != null) {
                                callback.onIndexSelected(index);
                            }
                            ironSourceLoadPending = true;
                        }

                        @Override
                        public void e() {
                            ironSourceLoadPending = true;
                        }
                    };


                    // The listener is set before i() is called.
                    aa.a().a(listener);
                    aa.a().i();

                } else {

                    // No network has an ad ready, so the caller is released at once rather than
                    // waiting.
                    if (callback != null) {
                        callback.onIndexSelected(index);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onIndexSelected(index);
                }
            }
        } else {
            if (callback != null) {
                callback.onIndexSelected(index);
            }

        }

    }


    /**
     * Requests only when j() is false and the flag is set. The flag is cleared before the request
     * and every listener method sets it back.
     */
    private void loadIronSourceInterstitial() {

        if (!aa.a().j() && ironSourceLoadPending) {
            ironSourceLoadPending = false;
            k listener = new k() {
                @Override
                public void a() {

                    ironSourceLoadPending = true;

                }

                @Override
                public void a(b ironSourceError) {

                    ironSourceLoadPending = true;

                }

                @Override
                public void b() {

                    ironSourceLoadPending = true;
                }

                @Override
                public void c() {

                    ironSourceLoadPending = true;
                }

                @Override
                public void d() {

                    ironSourceLoadPending = true;
                }

                @Override
                public void a_(b ironSourceError) {

                    ironSourceLoadPending = true;
                }

                @Override
                public void e() {

                    ironSourceLoadPending = true;

                }
            };

            aa.a().a(listener);

            // Requests an interstitial load; every failure is logged and reported to the SDK listener
            aa ironSource = aa.a();
            // After any early return below, ironSourceLoadPending stays false until one of the
            // listener methods is called. If none is called, later calls to this method never
            // request again.
            ironSource.b_3.a(com.ironsource.c.d.c.a_2.API, "loadInterstitial()", 1);
            try {
                if (ironSource.f) {
                    ironSource.b_3.a(com.ironsource.c.d.c.a_2.API,
                            "Interstitial was initialized in demand only mode. Use loadISDemandOnlyInterstitial instead",
                            3);
                    com.ironsource.c.m.a()
                            .a(com.ironsource.c.i.e.a("Interstitial was initialized in demand only mode. Use loadISDemandOnlyInterstitial instead",
                            "Interstitial"));
                    return;
                }
                if (!ironSource.g_3) {
                    ironSource.b_3.a(com.ironsource.c.d.c.a_2.API, "init() must be called before loadInterstitial()", 3);
                    com.ironsource.c.m.a()
                            .a(com.ironsource.c.i.e.a("init() must be called before loadInterstitial()", "Interstitial"));
                    return;
                }
                ac.a_2 initState = ac.a().b();
                if (initState == ac.a_2.INIT_FAILED) {
                    ironSource.b_3.a(com.ironsource.c.d.c.a_2.API, "init() had failed", 3);
                    com.ironsource.c.m.a().a(com.ironsource.c.i.e.a("init() had failed", "Interstitial"));
                    return;
                }
                // While initialisation is still running, this sets ironSource.k and returns
                // without loading, unless c() is true.
                if (initState == ac.a_2.INIT_IN_PROGRESS) {
                    if (ac.a().c()) {
                        ironSource.b_3.a(com.ironsource.c.d.c.a_2.API, "init() had failed", 3);
                        com.ironsource.c.m.a().a(com.ironsource.c.i.e.a("init() had failed", "Interstitial"));
                        return;
                    }
                    ironSource.k = true;
                    return;
                }
                // All three links must be non-null. Otherwise the call is logged and reported as a
                // missing interstitial configuration.
                if (ironSource.c_3 != null && ironSource.c_3.c_3 != null && ironSource.c_3.c_3.b != null) {
                    if (!ironSource.j_2) {
                        ironSource.a.c();
                        return;
                    }
                    if (ironSource.i == null) {
                        ironSource.k = true;
                        return;
                    }
                    ironSource.i.b();
                    return;
                }
                ironSource.b_3.a(com.ironsource.c.d.c.a_2.API, "No interstitial configurations found", 3);
                com.ironsource.c.m.a()
                        .a(com.ironsource.c.i.e.a("the server response does not contain interstitial data",
                        "Interstitial"));
            } catch (Throwable error) {
                // Any Throwable is logged and reported with code 510 instead of reaching the
                // caller. The pending flag stays false here too.
                ironSource.b_3.a(com.ironsource.c.d.c.a_2.API, "loadInterstitial()", error);
                com.ironsource.c.m.a().a(new b(510, error.getMessage()));
            }

        }
    }


    /**
     * The interstitial is created once, with the application context so that it keeps no
     * activity; every activity reuses that same object.
     */
    private void loadAppnextInterstitial(final AppCompatActivity activity) {


        String placementId = getString(R.string.app_next_);

        if (appnextInterstitial == null) {
            appnextInterstitial = new Interstitial(this, placementId);
        }


        // A new load starts only if none is loaded and no earlier request is still pending.
        if (!appnextInterstitial.isAdLoaded() && appnextLoadPending) {
            appnextLoadPending = false;
            appnextInterstitial.loadAd();
        }

        // The callbacks are set again on every call, replacing the ones the show methods install.
        // Opening clears the flag and closing sets it, so no new load starts while this ad is on
        // screen.
        appnextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String s) {
                appnextLoadPending = true;

            }
        });
        appnextInterstitial.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                appnextLoadPending = false;
            }
        });
        appnextInterstitial.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                appnextLoadPending = true;
            }
        });
        appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                appnextLoadPending = true;
            }
        });
        appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                appnextLoadPending = true;
            }
        });


    }

    /**
     * The ad object and its unit id are created once, with the application context.
     */
    private void loadAdmobInterstitial(final AppCompatActivity activity) {
        if (admobInterstitial == null) {
            admobInterstitial = new InterstitialAd(this);
            admobInterstitial.setAdUnitId(getString(R.string.full_id_admob));
        }

        // As with Appnext, the flag is cleared before loadAd so that repeated calls do not stack
        // requests.
        if (!admobInterstitial.isLoaded() && admobLoadPending) {
            admobLoadPending = false;

            // The test device id is added to every request.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.tsest_adm_id)).build();
            admobInterstitial.loadAd(adRequest);

        }

        // This replaces any listener installed by showAdWithFallback or
        // showInterstitialWithCallback. A load call between showing an ad and its close means the
        // index callback does not fire.
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                admobLoadPending = true;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                admobLoadPending = true;
            }

            @Override
            public void onAdClicked() {
                admobLoadPending = true;
            }

            @Override
            public void onAdClosed() {
                admobLoadPending = true;
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

    }


    /**
     * Tries AdMob, then Appnext, then ironSource, then calls back immediately. Only the first
     * network with a ready ad is used.
     */
    private void showAdWithFallback(final int index, IndexListener callback) {

        if (admobInterstitial != null && admobInterstitial.isLoaded()) {


            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    admobLoadPending = true;
                    if (callback != null) {
                        callback.onIndexSelected(index);
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    admobLoadPending = true;
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    admobLoadPending = true;
                    if (callback != null) {
                        callback.onIndexSelected(index);
                    }
                }
            });
            admobInterstitial.show();

        } else if (appnextInterstitial != null && appnextInterstitial.isAdLoaded()) {


            appnextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String s) {
                    appnextLoadPending = true;
                }
            });
            appnextInterstitial.setOnAdOpenedCallback(new OnAdOpened() {
                @Override
                public void adOpened() {
                    appnextLoadPending = true;
                }
            });
            appnextInterstitial.setOnAdClickedCallback(new OnAdClicked() {
                @Override
                public void adClicked() {
                    appnextLoadPending = true;
                }
            });
            appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                @Override
                public void onAdClosed() {
                    if (callback != null) {
                        callback.onIndexSelected(index);
                    }
                    appnextLoadPending = true;

                }
            });
            appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String s) {
                    if (callback != null) {
                        callback.onIndexSelected(index);
                    }
                    appnextLoadPending = true;
                }
            });

            appnextInterstitial.showAd();

        } else if (aa.a().j()) {

            k listener = new k() {
                @Override
                public void a() {
                    ironSourceLoadPending = true;
                }

                @Override
                public void a(b ironSourceError) {
                    if (callback != null) {
                        callback.onIndexSelected(index);
                    }
                    ironSourceLoadPending = true;
                }

                @Override
                public void b() {
                    ironSourceLoadPending = true;
                }

                @Override
                public void c() {
                    if (callback != null) {
                        callback.onIndexSelected(index);
                    }
                    ironSourceLoadPending = true;
                }

                @Override
                public void d() {
                    ironSourceLoadPending = true;
                }

                @Override
                public void a_(b ironSourceError) {
                    if (callback != null) {
                        callback.onIndexSelected(index);
                    }
                    ironSourceLoadPending = true;
                }

                @Override
                public void e() {
                    ironSourceLoadPending = true;
                }
            };


            aa.a().a(listener);
            aa.a().i();


        } else {

            if (callback != null) {
                callback.onIndexSelected(index);
            }
        }

    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes from secondary dex files
        // are available to the SDK setup.
        MultiDex.install(this);
    }

}
