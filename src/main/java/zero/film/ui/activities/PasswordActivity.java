/*
 * Lets the user change their password. Tapping the save layout runs submitForm, which checks the
 * old and new fields for length and the confirmation for an exact match, stopping at the first
 * failure and focusing that field. Once all checks pass, it sends the stored user ID with the old
 * and new passwords through Retrofit's changePassword call while a progress dialog is shown. The
 * callback reads the status in the response body: 200 stores the returned salt and token and
 * closes the screen, 500 marks the old-password field, and any other status or a failed call is
 * shown as a toast.
 */
package zero.film.ui.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zero.film.R;
import zero.film.Util.PreferenceStore;
import zero.film.api.ApiClient;
import zero.film.api.ApiResponse;
import zero.film.api.apiRest;

public class PasswordActivity extends AppCompatActivity {


    private RelativeLayout saveLayout;

    private TextInputEditText newPasswordEditText;
    private TextInputEditText oldPasswordEditText;
    private TextInputEditText confirmPasswordEditText;

    private TextInputLayout newPasswordLayout;
    private TextInputLayout oldPasswordLayout;
    private TextInputLayout confirmPasswordLayout;

    private PreferenceStore preferences;

    /**
     * Created on each submit that passes validation, and dismissed in every branch of both
     * callbacks.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        // Holds ID_USER, which submitForm reads when building the request.
        preferences = new PreferenceStore(getApplicationContext());

        // Must run before setListeners, because saveLayout is null until it is bound here.
        bindViews();
        setListeners();
    }

    private void setListeners() {
        //Listener del boton que guarda
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitForm();

            }
        });
    }

    private void bindViews() {

        newPasswordEditText = findViewById(R.id.text_input_editor_text_activity_password_new);
        confirmPasswordEditText = findViewById(R.id.text_input_editor_text_activity_password_confirm);
        oldPasswordEditText = findViewById(R.id.text_input_editor_text_activity_password_old);

        newPasswordLayout = findViewById(R.id.text_input_layout_activity_password_new);
        oldPasswordLayout = findViewById(R.id.text_input_layout_activity_password_old);
        confirmPasswordLayout = findViewById(R.id.text_input_layout_activity_password_confirm);

        saveLayout = findViewById(R.id.relative_layout_edit_activity_save);

    }


    /**
     * The checks run in a fixed order (old length, new length, then confirmation), so only the
     * first failing field gets an error and focus.
     */
    private void submitForm() {
        // validar todos los campos
        if (!validateLength(oldPasswordEditText, oldPasswordLayout)) {
            return;
        }

        if (!validateLength(newPasswordEditText, newPasswordLayout)) {
            return;
        }

        if (!validatePasswordsMatch()) {
            return;
        }
        // Shown only after all three checks pass, so a rejected form never leaves a dialog open.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.operation_progress));

        String id_user = preferences.getString("ID_USER");
        apiRest apiService = ApiClient.getClient().create(apiRest.class);
        // The raw field text is sent. Trimming is used only for the empty check, so surrounding
        // spaces are part of the password.
        Call<ApiResponse> call = apiService.changePassword(id_user, oldPasswordEditText.getText().toString(),
                newPasswordEditText.getText().toString());

        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                // When Retrofit gets a non-2xx HTTP reply, body() is null, so those replies fall
                // through to the generic server-error toast.
                if (response.body() != null) {
                    int statusCode = response.body().getStatus();
                    final String message = response.body().getMessage();

                    // This is the status field inside the JSON body, not the HTTP status code.
                    if (statusCode == 200) {
                        String salt = "0";
                        String token = "0";
                        // Scans every key/value pair. If a key appears twice, the later value
                        // overwrites the earlier one, and a key that never appears keeps its
                        // initial value.
                        for (int i = 0; i < response.body().getFields().size(); i++) {
                            if (response.body().getFields().get(i).getKey().equals("salt")) {
                                salt = response.body().getFields().get(i).getValue();
                            }
                            if (response.body().getFields().get(i).getKey().equals("token")) {
                                token = response.body().getFields().get(i).getValue();
                            }
                        }
                        // Writes the new salt and token with LOGGED set to TRUE so later reads of
                        // these keys see the credentials from this change.
                        PreferenceStore prefs = new PreferenceStore(getApplicationContext());
                        prefs.putString("SALT_USER", salt);
                        prefs.putString("TOKEN_USER", token);
                        prefs.putString("LOGGED", "TRUE");

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        finish();
                        progressDialog.dismiss();
                    } else if (statusCode == 500) {
                        //clave actual incorrecta
                        oldPasswordEditText.setError(response.body().getMessage());
                        focusAndShowKeyboard(oldPasswordEditText);
                        progressDialog.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

            // Called on network errors or when the reply can't be converted to ApiResponse. The
            // exception's message is shown as-is.
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * A field fails if it is blank after trimming or its untrimmed length is under 6. For example,
     * "abc12" fails at length 5, six spaces fail the blank check, and "  abcd" passes at length 6.
     */
    private boolean validateLength(TextInputEditText editText, TextInputLayout textInputLayout) {
        if (editText.getText().toString().trim().isEmpty() || editText.getText().length() < 6) {
            textInputLayout.setError(getString(R.string.error_short_value));
            focusAndShowKeyboard(editText);
            return false;
        } else {
            // Disabling the error clears any message left by an earlier failed attempt.
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * An exact, case-sensitive comparison with no trimming, so "abc123" and "abc123 " do not
     * match.
     */
    private boolean validatePasswordsMatch() {
        String newPassword = newPasswordEditText.getText().toString();
        String confirm = confirmPasswordEditText.getText().toString();

        if (!newPassword.equals(confirm)) {
            confirmPasswordLayout.setError(getString(R.string.password_confirm_message));
            focusAndShowKeyboard(confirmPasswordEditText);
            return false;
        } else {
            confirmPasswordLayout.setErrorEnabled(false);
        }

        return true;
    }

    private void focusAndShowKeyboard(View view) {
        // Shows the soft keyboard once the view has taken focus
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
