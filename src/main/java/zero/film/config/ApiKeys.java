/*
 * Keeps one public, non-final static key string that any code may read or replace.
 */
package zero.film.config;

public class ApiKeys {
    public static String apiKey = "YOUR_API_KEY";
}
