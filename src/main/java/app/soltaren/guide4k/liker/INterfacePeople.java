package app.soltaren.guide4k.liker;

import cap.CaptionsResponse;
import cap.TopCaptionsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import tools.LinksResponse;

/**
 * The content server's endpoints, relative to RetrofitClient's base URL.
 */
public interface INterfacePeople {

    @GET("guide")
    Call<MainModelASdAardvarks> dhrthh();

    @GET("categories/{group}")
    Call<TopCaptionsResponse> gtecaps(@Path("group") int group);

    @GET("captions/{id}")
    Call<CaptionsResponse> gtecapslist(@Path("id") String categoryId);

    @GET("links/{type}")
    Call<LinksResponse> GetListofLk(@Path("type") String type);
}
