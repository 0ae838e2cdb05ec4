/*
 * Holds the mutable API address that ApiClient.getClient reads on every call.
 */
package zero.film.config;

public class ApiConfig {
    /**
     * Base URL of the REST API, ending with "/". Tests and the start point it at the stub server's port;
     * ApiClient rebuilds its Retrofit when it changes.
     */
    public static String baseUrl = "http://127.0.0.1:8080/api/";
}
