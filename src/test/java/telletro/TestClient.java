package telletro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.soltaren.guide4k.liker.LikesappTuberFast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.InstagramServer;
import telletro.ipaclient.api.InstagramApi;

/**
 * The tracker tests' client: the stand-in server with its data file reloaded, and the app's
 * process-wide client built again as after a restart.
 */
public final class TestClient {

    public static InstagramApi fresh() throws Exception {
        System.setProperty("instagram.url", InstagramServer.start());
        InstagramServer.reset();
        return newClient();
    }

    public static InstagramApi newClient() throws Exception {
        Field instance = InstagramApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LikesappTuberFast app = (LikesappTuberFast) RuntimeEnvironment.getApplication();
        return app.adManager = InstagramApi.getInstance(app);
    }

    /** Runs the UI thread, where the workers post their results, until done or about 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
