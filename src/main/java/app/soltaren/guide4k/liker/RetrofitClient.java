package app.soltaren.guide4k.liker;

import java.util.concurrent.TimeUnit;

import okhttp3.internal.c_2;
import okhttp3.w;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the HTTP builder and the Retrofit instance on the first call. Later calls return the same
 * cached instance.
 */
public final class RetrofitClient {
    private static Retrofit retrofit = null;
    private static w.a_2 okHttpBuilder;
    public static Retrofit getClient() {
        if (okHttpBuilder == null) {
            okHttpBuilder = new w.a_2();
            okHttpBuilder.x = c_2.a("timeout", TimeUnit.MINUTES);
            okHttpBuilder.y = c_2.a("timeout", TimeUnit.MINUTES);
        }

        if (retrofit==null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://content.example/")
                    .client(new w(okHttpBuilder))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
