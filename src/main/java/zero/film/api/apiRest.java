/*
 * Retrofit builds each call from the annotations. The relative path is joined to the base URL,
 * {name} segments are filled from @Path arguments, @Query arguments become URL parameters and
 * @Field arguments become the form body. Gson reads each reply into the entity types, or into a
 * bare number for the Integer calls.
 */
package zero.film.api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import zero.film.ui.entity.Actor;
import zero.film.ui.entity.Comment;
import zero.film.ui.entity.Genre;
import zero.film.ui.entity.HomeData;
import zero.film.ui.entity.Poster;
import zero.film.ui.entity.Season;

/**
 * The REST API, relative to ApiConfig.baseUrl: reads are GET (ids, order and page in the path, free
 * text and credentials in the query), writes are POST with form fields. "user" and "token" are the
 * logged-in user's ID_USER and TOKEN_USER.
 */
public interface apiRest {

    @GET("config/")
    Call<ApiResponse> getConfig();

    @GET("home/")
    Call<HomeData> homeData();

    @GET("search/")
    Call<HomeData> searchData(@Query("query") String query);

    @GET("genre/all/")
    Call<List<Genre>> getGenreList();

    @GET("movie/by/filtres/{genre}/{order}/{page}/")
    Call<List<Poster>> getMoviesByFiltres(@Path("genre") Integer genre, @Path("order") String order, @Path("page") Integer page);

    @GET("serie/by/filtres/{genre}/{order}/{page}/")
    Call<List<Poster>> getSeriesByFiltres(@Path("genre") Integer genre, @Path("order") String order, @Path("page") Integer page);

    @GET("poster/by/filtres/{genre}/{order}/{page}/")
    Call<List<Poster>> getPostersByFiltres(@Path("genre") Integer genre, @Path("order") String order, @Path("page") Integer page);

    @GET("poster/by/id/{id}/")
    Call<Poster> getPosterById(@Path("id") Integer id);

    @GET("poster/by/actor/{id}/")
    Call<List<Poster>> getPosterByActor(@Path("id") Integer id);

    @GET("movie/random/")
    Call<List<Poster>> getRandomMovies(@Query("genres") String genres);

    @GET("role/by/poster/{id}/")
    Call<List<Actor>> getRolesByPoster(@Path("id") Integer id);

    @GET("season/by/serie/{id}/")
    Call<List<Season>> getSeasonsBySerie(@Path("id") Integer id);

    @GET("comment/by/poster/{id}/")
    Call<List<Comment>> getCommentsByPoster(@Path("id") Integer id);

    /**
     * page is a path segment and search a query parameter, so a null search sends no search
     * parameter at all.
     */
    @GET("actor/all/{page}/")
    Call<List<Actor>> getActorsList(@Path("page") Integer page, @Query("search") String search);

    @GET("mylist/{user}/")
    Call<List<Poster>> getMyList(@Path("user") Integer user, @Query("token") String token);

    /**
     * id and user fill the path in that order, token and type go in the query, and Gson reads the
     * reply as a bare JSON number.
     */
    @GET("mylist/check/{id}/{user}/")
    Call<Integer> CheckMyList(@Path("id") Integer id, @Path("user") Integer user, @Query("token") String token, @Query("type") String type);

    @GET("notification/{user}/")
    Call<HomeData> listNotification(@Path("user") Integer user, @Query("token") String token);

    /**
     * Takes the same four values as CheckMyList, but sends them as form fields in the POST body
     * instead of in the path and query.
     */
    @FormUrlEncoded
    @POST("mylist/add/")
    Call<Integer> AddMyList(@Field("id") Integer id, @Field("user") Integer user, @Field("token") String token, @Field("type") String type);

    /**
     * The view, download and share counters send only the id and read back a bare number.
     */
    @FormUrlEncoded
    @POST("movie/add/view/")
    Call<Integer> addMovieView(@Field("id") Integer id);

    @FormUrlEncoded
    @POST("movie/add/download/")
    Call<Integer> addMovieDownload(@Field("id") Integer id);

    @FormUrlEncoded
    @POST("episode/add/view/")
    Call<Integer> addEpisodeView(@Field("id") Integer id);

    @FormUrlEncoded
    @POST("episode/add/download/")
    Call<Integer> addEpisodeDownload(@Field("id") Integer id);

    @FormUrlEncoded
    @POST("poster/add/share/")
    Call<Integer> addPosterShare(@Field("id") Integer id);

    /**
     * value is a float written into the form as its decimal text, so 4.5f is sent as "4.5".
     */
    @FormUrlEncoded
    @POST("rate/poster/add/")
    Call<ApiResponse> addPosterRate(@Field("user") String user, @Field("token") String token, @Field("poster") Integer poster, @Field("value") float value);

    @FormUrlEncoded
    @POST("comment/poster/add/")
    Call<ApiResponse> addPosterComment(@Field("user") String user, @Field("token") String token, @Field("poster") Integer poster, @Field("comment") String comment);

    @FormUrlEncoded
    @POST("support/add/")
    Call<ApiResponse> addSupport(@Field("email") String email, @Field("name") String name, @Field("message") String message);

    @FormUrlEncoded
    @POST("user/register/")
    Call<ApiResponse> register(@Field("name") String name, @Field("email") String email, @Field("password") String password, @Field("type") String type, @Field("image") String image);

    @FormUrlEncoded
    @POST("user/login/")
    Call<ApiResponse> login(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("user/password/")
    Call<ApiResponse> changePassword(@Field("user") String user, @Field("password") String password, @Field("new_password") String newPassword);

    /**
     * user is an Integer here but a String in addPosterRate, addPosterComment and changePassword;
     * either way it reaches the server as form text.
     */
    @FormUrlEncoded
    @POST("user/token/")
    Call<ApiResponse> editToken(@Field("user") Integer user, @Field("token") String token, @Field("new_token") String newToken, @Field("name") String name);
}
