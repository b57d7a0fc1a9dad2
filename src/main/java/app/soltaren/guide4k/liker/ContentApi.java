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
public interface ContentApi {

    @GET("guide")
    Call<GuideResponse> getGuide();

    @GET("categories/{group}")
    Call<TopCaptionsResponse> getCategories(@Path("group") int group);

    @GET("captions/{id}")
    Call<CaptionsResponse> getCaptions(@Path("id") String categoryId);

    @GET("links/{type}")
    Call<LinksResponse> getLinks(@Path("type") String type);
}
