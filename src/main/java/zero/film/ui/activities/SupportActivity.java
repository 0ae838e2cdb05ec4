/*
 * Validates three text fields in order, shows a progress dialog and sends their raw text through
 * addSupport. Each value is read through its TextInputLayout's EditText, so the layouts are the
 * only input views kept. Success shows a sent toast and finishes. An HTTP error or a network
 * failure shows a server-error toast and leaves the form filled for another try.
 */
package zero.film.ui.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zero.film.R;
import zero.film.api.ApiClient;
import zero.film.api.ApiResponse;
import zero.film.api.apiRest;

/**
 * Sends a message to support (e-mail, name, message) through the call MovieActivity's report uses,
 * and closes once it is sent.
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * Stored so both asynchronous callbacks can dismiss it.
     */
    private ProgressDialog progressDialog;
    private TextInputLayout emailLayout;
    private TextInputLayout nameLayout;
    private TextInputLayout messageLayout;
    private TextView sendView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        emailLayout = findViewById(R.id.text_input_layout_activity_support_email);
        nameLayout = findViewById(R.id.text_input_layout_activity_support_name);
        messageLayout = findViewById(R.id.text_input_layout_activity_support_message);
        sendView = findViewById(R.id.text_view_send_support);
        sendView.setOnClickListener(v -> submitForm());
    }

    private void submitForm() {
        // Checks stop at the first empty field, so only it shows an error and takes focus.
        if (!validateFilled(emailLayout) || !validateFilled(nameLayout) || !validateFilled(messageLayout)) {
            return;
        }
        // The dialog stays up until one of the callbacks below dismisses it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.operation_progress), true);
        // Values go out untrimmed, in the order e-mail, name, message.
        ApiClient.getClient().create(apiRest.class).addSupport(textOf(emailLayout), textOf(nameLayout), textOf(messageLayout)).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                progressDialog.dismiss();
                // Only a 2xx response counts as sent; the body is not inspected.
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.message_sended), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String textOf(TextInputLayout layout) {
        // Returns the full text, spaces included, with no trimming.
        return layout.getEditText().getText().toString();
    }

    private boolean validateFilled(TextInputLayout layout) {
        EditText editText = layout.getEditText();
        // Trimmed only for this check, so a field of spaces is rejected.
        if (textOf(layout).trim().isEmpty()) {
            layout.setError(getString(R.string.error_short_value));
            if (editText.requestFocus()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            return false;
        }
        // Clears an error shown by an earlier attempt.
        layout.setErrorEnabled(false);
        return true;
    }
}
