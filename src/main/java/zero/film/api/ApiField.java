/*
 * Gson maps each JSON object's "key" and "value" strings onto these fields; an absent key leaves
 * null.
 */
package zero.film.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One key/value pair of an ApiResponse.
 */
public class ApiField {
    @SerializedName("key")
    @Expose
    private String key;

    @SerializedName("value")
    @Expose
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
