package app.soltaren.guide4k.liker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class LauncherAndAdsTest {

    @BeforeClass
    public static void contentServer() throws Exception {
        System.setProperty("content.url", stubs.ContentServer.start());
    }

    @After
    public void resumeFrames() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void launcherPassesTheSplashToTheHomeScreen() {
        ShadowChoreographer.setPaused(true); // the splash logo pulses for ever
        SplashNewDataPeopleGiantSecureAgoutis splash =
                Robolectric.buildActivity(SplashNewDataPeopleGiantSecureAgoutis.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivityDataStriming.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivityDataStriming shown = Robolectric.buildActivity(MainActivityDataStriming.class, home).setup().get();
        assertTrue(shown.findViewById(R.id.recyclerView).isShown());
    }

    @Test
    public void exitExtraClosesTheSplashWithoutStartingHome() {
        ShadowChoreographer.setPaused(true);
        Intent exit = new Intent().putExtra("EXIT", true);
        SplashNewDataPeopleGiantSecureAgoutis splash =
                Robolectric.buildActivity(SplashNewDataPeopleGiantSecureAgoutis.class, exit).setup().get();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void storedPreferenceDecidesWhetherInterstitialsLoad() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LikesappTuberFast app = LikesappTuberFast.getInstance();
        for (String order : new String[]{"none", "appnext"}) {
            app.getSharedPreferences("lkikefuf88f", 0).edit().putString("which_one_first_shw", order).commit();
            app.showInterstitial(activity, true);
            shadowOf(Looper.getMainLooper()).idle();
            boolean loads = !order.equals("none");
            assertEquals(order, loads, field(app, "admobInterstitial") != null);
            assertEquals(order, loads, field(app, "appnextInterstitial") != null);
            // No ad is ever ready: each network reports failure, which re-arms its flag.
            assertTrue(order, app.admobLoadPending && app.appnextLoadPending && app.ironSourceLoadPending);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void callbackIsReleasedAtOnceWhenNoAdIsReady() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LikesappTuberFast app = LikesappTuberFast.getInstance();
        List<Integer> released = new ArrayList<>();
        for (String order : new String[]{"all", "appnext", "none"}) {
            app.getSharedPreferences("lkikefuf88f", 0).edit().putString("which_one_first_shw", order).commit();
            app.showInterstitial(activity, true);
            app.showInterstitialWithCallback(released.size(), released::add);
        }
        assertEquals(List.of(0, 1, 2), released);
        assertFalse(activity.isFinishing());
    }
}
