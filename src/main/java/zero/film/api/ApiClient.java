/*
 * Gives the app one shared Retrofit for the REST API and a helper that tells the user about HTTP
 * error replies.
 */
package zero.film.api;

import android.content.Context;
import android.widget.Toast;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import zero.film.config.ApiConfig;

public class ApiClient {
    private static Retrofit retrofit;
    private static String retrofitUrl;

    /**
     * The Retrofit on ApiConfig.baseUrl, built again when the setting has changed since the last call.
     */
    public static synchronized Retrofit getClient() {
        // Comparing with the URL it was last built from means a change to ApiConfig.baseUrl takes
        // effect on the next call. Services already created from the old instance keep the old
        // URL.
        if (retrofit == null || !ApiConfig.baseUrl.equals(retrofitUrl)) {
            retrofitUrl = ApiConfig.baseUrl;
            retrofit = new Retrofit.Builder()
                    .baseUrl(retrofitUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Tells the user when the server answered with an error status; the caller still handles the
     * response itself.
     */
    public static void checkResponse(Context context, Response<?> response) {
        // Only the HTTP status is checked here. A successful reply whose body carries an error
        // status in ApiResponse shows nothing.
        if (!response.isSuccessful() && context != null) {
            Toast.makeText(context, "Erreur du serveur (" + response.code() + ")", Toast.LENGTH_SHORT).show();
        }
    }
}
