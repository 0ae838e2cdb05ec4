/*
 * Gson fills the three fields from the JSON body. A missing "status" stays 0 and a missing
 * "message" or "fields" stays null, so a reader must allow for null.
 */
package zero.film.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's answer to a write: a status inside the body (200 on success), a message to show and
 * named values.
 */
public class ApiResponse {
    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("fields")
    @Expose
    private List<ApiField> fields;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ApiField> getFields() {
        return fields;
    }
}
