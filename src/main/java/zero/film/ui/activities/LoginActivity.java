/*
 * Checks that both fields are non-empty, posts the credentials, and on status 200 merges the
 * returned fields over defaults before writing the session keys. The progress dialog covers the
 * request and is dismissed first in both callbacks. Status 500 puts the server's message on the
 * password field. A null body or a network failure shows a server-error toast, and any other
 * status does nothing visible. The screen finishes only after a session is stored, so the screen
 * that opened it sees a logged-in state on return.
 */
package zero.film.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zero.film.R;
import zero.film.Util.PreferenceStore;
import zero.film.api.ApiClient;
import zero.film.api.ApiField;
import zero.film.api.ApiResponse;
import zero.film.api.apiRest;

/**
 * Logs in by e-mail and password and stores the session under the keys Signup stores, then goes
 * back to the screen that asked for it.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Kept in a field so the asynchronous callbacks can dismiss the dialog opened in submitLogin.
     */
    private ProgressDialog progressDialog;
    private TextInputLayout emailLayout;
    private EditText emailEdit;
    private TextInputLayout passwordLayout;
    private EditText passwordEdit;
    private TextView loginView;
    private TextView signupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bindViews();
        setListeners();
    }

    public void bindViews() {
        emailLayout = findViewById(R.id.text_input_layout_activity_login_email);
        emailEdit = findViewById(R.id.text_input_editor_text_activity_login_email);
        passwordLayout = findViewById(R.id.text_input_layout_activity_login_password);
        passwordEdit = findViewById(R.id.text_input_editor_text_activity_login_password);
        loginView = findViewById(R.id.text_view_login);
        signupView = findViewById(R.id.text_view_signup);
    }

    public void setListeners() {
        loginView.setOnClickListener(v -> submitLogin());
        // Signup's "sign in" link finishes it, which comes back here.
        signupView.setOnClickListener(v -> startActivity(new Intent(LoginActivity.this, Signup.class)));
    }

    private void submitLogin() {
        // Because || short-circuits, an empty e-mail stops before the password is checked, so only
        // one field shows an error at a time.
        if (!validateFilled(emailEdit, emailLayout) || !validateFilled(passwordEdit, passwordLayout)) {
            return;
        }
        // The dialog is indeterminate and cancels nothing; it stays up until a callback dismisses
        // it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.operation_progress), true);
        // The raw field text is sent untrimmed; the trim in validateFilled only tests for
        // emptiness.
        Call<ApiResponse> call = ApiClient.getClient().create(apiRest.class).login(emailEdit.getText().toString(), passwordEdit.getText().toString());
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                progressDialog.dismiss();
                // Retrofit leaves body() null for a non-2xx response, so HTTP errors land here
                // rather than in the status checks.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus() == 200) {
                    storeSession(response.body());
                } else if (response.body().getStatus() == 500) {
                    // Wrong e-mail or password: the server says which.
                    passwordLayout.setError(response.body().getMessage());
                    focusField(passwordEdit);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the account's fields as Signup does, with the same defaults for the fields the server
     * leaves out, and finishes; a disabled account stores nothing.
     */
    private void storeSession(ApiResponse body) {
        // Defaults go in first and the server fields overwrite them, so a key missing from the
        // answer keeps its default; for example, an answer without "subscribed" stores "FALSE".
        Map<String, String> fields = new HashMap<>();
        String[][] defaults = {{"id", "0"}, {"enabled", "x"}, {"name", "x"}, {"type", "x"}, {"username", "x"},
                {"url", "x"}, {"subscribed", "FALSE"}, {"salt", "0"}, {"token", "0"}};
        for (String[] pair : defaults) {
            fields.put(pair[0], pair[1]);
        }
        for (ApiField field : body.getFields()) {
            fields.put(field.getKey(), field.getValue());
        }
        // Only the exact string "true" passes, so an answer with no "enabled" field keeps the
        // default "x" and counts as disabled.
        if (!fields.get("enabled").equals("true")) {
            Toast.makeText(getApplicationContext(), getString(R.string.account_disabled), Toast.LENGTH_SHORT).show();
            return;
        }
        PreferenceStore prefs = new PreferenceStore(getApplicationContext());
        prefs.putString("ID_USER", fields.get("id"));
        prefs.putString("SALT_USER", fields.get("salt"));
        prefs.putString("TOKEN_USER", fields.get("token"));
        prefs.putString("NAME_USER", fields.get("name"));
        prefs.putString("TYPE_USER", fields.get("type"));
        prefs.putString("USERN_USER", fields.get("username"));
        prefs.putString("IMAGE_USER", fields.get("url"));
        // This is the flag MyListActivity compares with "TRUE" before it loads the list.
        prefs.putString("LOGGED", "TRUE");
        prefs.putString("NEW_SUBSCRIBE_ENABLED", fields.get("subscribed"));
        // The toast shows whatever message the server sent with the successful login.
        Toast.makeText(getApplicationContext(), body.getMessage(), Toast.LENGTH_SHORT).show();
        finish();
    }

    private boolean validateFilled(EditText editText, TextInputLayout layout) {
        // The trim applies to this check only, so a field holding only spaces counts as empty.
        if (editText.getText().toString().trim().isEmpty()) {
            layout.setError(getString(R.string.error_short_value));
            focusField(editText);
            return false;
        }
        // Clears an error left over from a previous attempt.
        layout.setErrorEnabled(false);
        return true;
    }

    private void focusField(View v) {
        // The keyboard is forced visible only when the view actually took focus.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
