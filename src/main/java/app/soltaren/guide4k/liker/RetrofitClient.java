/*
 * Lazily builds one shared Retrofit instance for the content API, with one-minute connect and read
 * timeouts and Gson for response bodies. The base URL comes from the content.url system property
 * or a fixed default, read once when the instance is first built; later calls return the cached
 * instance unchanged.
 */
package app.soltaren.guide4k.liker;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {
    private static Retrofit retrofit = null;
    private static OkHttpClient.Builder okHttpBuilder;
    public static Retrofit getClient() {
        if (okHttpBuilder == null) {
            okHttpBuilder = new OkHttpClient.Builder();
            okHttpBuilder.connectTimeout(1, TimeUnit.MINUTES);
            okHttpBuilder.readTimeout(1, TimeUnit.MINUTES);
        }

        if (retrofit==null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("content.url", "https://content.example/"))
                    .client(okHttpBuilder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    // Android's default, stated so that callbacks also reach the main thread when run
                    // on a JVM (Robolectric).
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
