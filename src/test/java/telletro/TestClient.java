/*
 * Helpers for the tracker tests around InstagramApi, the client the app keeps for the whole
 * process. fresh starts InstagramServer, sets the instagram.url property to its address and
 * reloads its data, then calls newClient. newClient clears the client class's private static
 * instance field so that getInstance builds a new client, which it also stores on the application.
 * intercept wraps the client's private httpClient to replace response bodies, and waitFor pumps
 * the main looper.
 */
package telletro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.soltaren.guide4k.liker.LikesappTuberFast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.robolectric.RuntimeEnvironment;

import stubs.InstagramServer;
import telletro.ipaclient.api.InstagramApi;

/**
 * The tracker tests' client: the stand-in server with its data file reloaded, and the app's
 * process-wide client built again as after a restart.
 */
public final class TestClient {

    public static InstagramApi fresh() throws Exception {
        // The property is set before the client is built below.
        System.setProperty("instagram.url", InstagramServer.start());
        InstagramServer.reset();
        return newClient();
    }

    public static InstagramApi newClient() throws Exception {
        Field instance = InstagramApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field before getInstance means no client left by an earlier test is
        // reused.
        instance.set(null, null);
        LikesappTuberFast app = (LikesappTuberFast) RuntimeEnvironment.getApplication();
        return app.instagramApi = InstagramApi.getInstance(app);
    }

    /** Sends the client's requests on to the server; where `body` gives one for a request, the answer carries it instead. */
    public static void intercept(InstagramApi api, Function<HttpUriRequest, String> body) throws Exception {
        Field field = InstagramApi.class.getDeclaredField("httpClient");
        field.setAccessible(true);
        // Keeps the client's own instance, so every request still goes to the server and only the
        // body seen by the caller may change.
        DefaultHttpClient own = (DefaultHttpClient) field.get(api);
        field.set(api, new DefaultHttpClient() {
            @Override
            public CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
                CloseableHttpResponse response = own.execute(request);
                String replaced = body.apply(request);
                if (replaced != null) {
                    // The original body is read to its end before it is replaced, so the
                    // connection is released for the next request.
                    EntityUtils.consume(response.getEntity());
                    response.setEntity(new StringEntity(replaced, "UTF-8"));
                }
                return response;
            }
        });
    }

    /** Runs the UI thread, where the workers post their results, until done or about 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 passes of 20 ms sleep, about 5 s. Unlike the guide helper it asserts
        // nothing, so callers check the outcome themselves.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
