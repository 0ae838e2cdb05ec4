/*
 * Drives account sign-up: it reads name, last name, email and password from the layout, checks
 * them locally, then posts a registration request through the Retrofit client. A 200 status whose
 * returned fields mark the account enabled leads to three steps: the user's values are saved in
 * PreferenceStore, a fresh Firebase installation token is fetched, and updateToken sends that
 * token to the server before HomeActivity opens. onCreate must call bindViews before setListeners,
 * because the click handlers and validators read the view fields that bindViews fills. The
 * progressDialog field is shown for each network request and is dismissed in each Retrofit
 * callback.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zero.film.R;
import zero.film.Util.PreferenceStore;
import zero.film.api.ApiResponse;
import zero.film.api.ApiClient;
import zero.film.api.apiRest;

public class Signup extends AppCompatActivity {

    /**
     * Shared by both network steps: updateToken replaces it with a new dialog after the
     * registration dialog has been dismissed.
     */
    private ProgressDialog progressDialog;
    private TextInputLayout emailLayout;
    private EditText emailEdit;
    private TextInputLayout passwordConfirmLayout;
    private EditText passwordConfirmEdit;
    private TextInputLayout nameLayout;
    private TextInputLayout lastNameLayout;
    private TextInputLayout passwordLayout;
    private EditText passwordEdit;
    private EditText nameEdit;
    private EditText lastNameEdit;
    private TextView signinView;
    private TextView registerEmailView;
    private TextView termsView;
    /**
     * Set in onCreate and replaced in updateToken; registerAccount writes through its own local
     * instance instead.
     */
    private PreferenceStore prefs;
    /**
     * Holds the Firebase installation token from the latest successful fetch; it is sent to the
     * server as newToken.
     */
    String installationToken;

    /**
     * Compares the raw texts exactly and case-sensitively, with no trimming, so "abc123" against
     * "abc123 " fails. On a match the error is cleared by disabling it.
     */
    private boolean validatePasswordMatch() {

        if (!(passwordConfirmEdit.getText().toString().equals(passwordEdit.getText().toString()))) {

            passwordConfirmLayout.setError(getString(R.string.password_confirm_message));
            focusField(passwordConfirmEdit);

            return false;
        } else {

            passwordConfirmLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so only one field shows an
     * error and takes focus at a time.
     */
    private void submitRegistration(View v) {

        if (!validateName()) {
            return;
        }

        if (!validateLastName()) {
            return;
        }

        if (!validateEmail()) {
            return;
        }

        if (!validatePassword()) {
            return;
        }

        if (!validatePasswordMatch()) {
            return;
        }


        // The full name is joined with one space, so "Ana" and "Lopez" become "Ana Lopez". The
        // account type is the literal "email", and the image is a fixed URL.
        registerAccount(
                emailEdit.getText().toString(),
                passwordEdit.getText().toString(),
                nameEdit.getText().toString() + " " + lastNameEdit.getText().toString(),
                "email",
                "https://lh3.googleusercontent.com/-XdUIqdMkCWA/AAAAAAAAAAI/AAAAAAAAAAA/4252rscbv5M/photo.jpg");
    }

    private void focusField(View v) {

        // requestFocus returns false when the view cannot take focus; the keyboard mode changes
        // only when focus succeeds.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private boolean validateEmail() {
        if (emailEdit.getText().toString().trim().isEmpty() || emailEdit.getText().length() < 5) {

            emailLayout.setError(getString(R.string.error_short_value));
            focusField(emailEdit);

            return false;
        } else {

            emailLayout.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateName() {

        // Requires at least 2 raw characters after the trimmed-empty test, so "Al" passes and "A"
        // fails.
        if (nameEdit.getText().toString().trim().isEmpty() || nameEdit.getText().length() < 2) {

            nameLayout.setError(getString(R.string.error_short_value));
            focusField(nameEdit);

            return false;
        } else {

            nameLayout.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateLastName() {

        // Same pattern as the first name but with a minimum of 3 characters, so "Li" fails.
        if (lastNameEdit.getText().toString().trim().isEmpty() || lastNameEdit.getText().length() < 3) {

            lastNameLayout.setError(getString(R.string.error_short_value));
            focusField(lastNameEdit);

            return false;
        } else {

            lastNameLayout.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validatePassword() {

        // The password is not trimmed, so any six characters pass, including six spaces.
        if (passwordEdit.getText().toString().isEmpty() || passwordEdit.getText().length() < 6) {
            passwordLayout.setError(getString(R.string.error_short_value));
            focusField(passwordEdit);

            return false;
        } else {
            passwordLayout.setErrorEnabled(false);
        }

        return true;
    }

    private static void onTermsClick(View v) {
    }

    public void setListeners() {
        termsView.setOnClickListener(v -> onTermsClick(v));
        signinView.setOnClickListener(v -> onSigninClick(v));
        registerEmailView.setOnClickListener(v -> submitRegistration(v));
    }

    /**
     * Closes this screen, returning to whichever activity started it.
     */
    private void onSigninClick(View v) {
        finish();
    }

    public void bindViews() {

        emailEdit = findViewById(R.id.text_input_editor_text_activity_login_register_email);
        passwordEdit = findViewById(R.id.text_input_editor_text_activity_login_register_password);
        emailLayout = findViewById(R.id.text_input_layout_activity_login_register_email);
        nameEdit = findViewById(R.id.text_input_editor_text_activity_login_register_name);
        lastNameEdit = findViewById(R.id.text_input_editor_text_activity_login_register_last_name);
        passwordConfirmLayout = findViewById(R.id.text_input_layout_activity_login_register_password_confirm);
        passwordConfirmEdit = findViewById(R.id.text_input_editor_text_activity_login_register_password_confirm);
        nameLayout = findViewById(R.id.text_input_layout_activity_login_register_name);
        lastNameLayout = findViewById(R.id.text_input_layout_activity_login_register_last_name);
        passwordLayout = findViewById(R.id.text_input_layout_activity_login_register_password);
        registerEmailView = findViewById(R.id.text_view_email_login_register);
        termsView = findViewById(R.id.text_view_terms_and_conditions);
        signinView = findViewById(R.id.text_view_signin);
    }

    /**
     * The register call takes its arguments in a different order from this method: full name
     * first, then email, password, type and image URL.
     */
    public void registerAccount(String correo, String pass, String nombreCompleto, String tipo, String Url) {
        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.creating_account), true);
        Call<ApiResponse> call = ApiClient.getClient().create(apiRest.class).register(nombreCompleto, correo, pass, tipo, Url);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                // A null body, as with a non-2xx HTTP reply, falls through to the generic
                // server-error toast.
                if (response.body() != null) {
                    if (response.body().getStatus() == 200) {
                        // Each default stays in place when the server omits that key; for example,
                        // a missing "subscribed" key leaves "FALSE" stored.
                        String id = "0";
                        String enabled = "x";
                        String nameUser = "x";
                        String type = "x";
                        String usern = "x";
                        String url = "x";
                        String suscribe = "FALSE";
                        String salt="0";
                        String token="0";


                        // Each field's key is tested against every known name. If a key repeats,
                        // the last value wins.
                        for(int i=0;i<response.body().getFields().size();i++){

                            if(response.body().getFields().get(i).getKey().equals("salt")){salt = response.body().getFields().get(i).getValue();}
                            if(response.body().getFields().get(i).getKey().equals("token")){token = response.body().getFields().get(i).getValue();}
                            if(response.body().getFields().get(i).getKey().equals("id")){id = response.body().getFields().get(i).getValue();}
                            if(response.body().getFields().get(i).getKey().equals("name")){nameUser = response.body().getFields().get(i).getValue();}
                            if(response.body().getFields().get(i).getKey().equals("type")){type = response.body().getFields().get(i).getValue();}
                            if(response.body().getFields().get(i).getKey().equals("username")){usern = response.body().getFields().get(i).getValue();}
                            if(response.body().getFields().get(i).getKey().equals("url")){url = response.body().getFields().get(i).getValue();}
                            if(response.body().getFields().get(i).getKey().equals("enabled")){enabled = response.body().getFields().get(i).getValue();}
                            if(response.body().getFields().get(i).getKey().equals("subscribed")){suscribe = response.body().getFields().get(i).getValue();}
                        }

                        // Requires the exact lowercase text "true"; "TRUE" or a missing key takes
                        // the disabled-account branch and nothing is saved.
                        if(enabled.equals("true")){
                            PreferenceStore prefs = new PreferenceStore(getApplicationContext());
                            prefs.putString("ID_USER",id);
                            prefs.putString("SALT_USER",salt);
                            prefs.putString("TOKEN_USER",token);
                            prefs.putString("NAME_USER",nameUser);
                            prefs.putString("TYPE_USER",type);
                            prefs.putString("USERN_USER",usern);
                            prefs.putString("IMAGE_USER",url);
                            prefs.putString("LOGGED","TRUE");
                            prefs.putString("NEW_SUBSCRIBE_ENABLED",suscribe);
                            // These copies are needed because token, id and nameUser are
                            // reassigned in the loop, and the anonymous listener may only capture
                            // effectively final locals.
                            String finalToken = token;
                            String finalId = id;
                            String finalNameUser = nameUser;
                            // Passing true forces Firebase to refresh the installation token
                            // rather than return a cached one.
                            FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
                                @Override
                                public void onComplete(Task<InstallationTokenResult> task) {

                                    // If the token fetch fails, updateToken is never called and
                                    // the user is told. The preferences written above stay saved.
                                    if (!task.isSuccessful() || task.getResult() == null) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    installationToken = task.getResult().getToken();
                                    // The id is parsed from its text form; if the server sent no
                                    // id, the default "0" becomes 0.
                                    updateToken(Integer.parseInt(finalId),
                                            finalToken, installationToken, finalNameUser);
                                }
                            });
                        }else{
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.account_disabled),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    // This is a separate check, not an else branch. A 200 status skips it, and
                    // statuses other than 200 and 500 only reach the dismissal below.
                    if (response.body().getStatus() == 500) {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(Signup.this)
                                .setTitle(getString(R.string.warning))
                                .setMessage(getString(R.string.mail_alredy_used))
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.dismiss();
                                    // Once the user presses OK, the server's message is shown
                                    // under the email field and the keyboard is brought up there.
                                    emailLayout.setError(response.body().getMessage());
                                    focusField(emailEdit);
                                })
                                .setNegativeButton(getString(R.string.reset_password), (dialog, which) -> {
                                    dialog.dismiss();
                                    // The reset option only shows a short toast and closes the
                                    // dialog.
                                    Toast.makeText(Signup.this, "Un instant", Toast.LENGTH_SHORT).show();
                                })
                                .show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                }
                // Runs on every path where a response arrived, including the 200 case before the
                // token fetch completes. For that reason updateToken shows its own dialog.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    public void updateToken(Integer id, String token, String newToken, String name) {
        // The dialog text is the account-creation string with "update" appended.
        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.creating_account) + "update", true);
        Call<ApiResponse> call = ApiClient.getClient().create(apiRest.class).editToken(id, token, newToken, name);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // isSuccessful checks only for an HTTP 2xx code; the status inside the body is not
                // examined here.
                if (response.isSuccessful()) {
                    prefs = new PreferenceStore(Signup.this);
                    // Rewrites NAME_USER with the name passed in, which is the server-returned
                    // name captured in registerAccount.
                    prefs.putString( "NAME_USER",name) ;
                    // Shows the server's message from the response body to the user.
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    Intent intent = new Intent(Signup.this,HomeActivity.class );
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    // Finishing here means pressing back from HomeActivity does not return to the
                    // sign-up form.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before bindViews, because findViewById looks up views in it.
        setContentView(R.layout.activity_signup);
        // Created before any click can reach updateToken, which replaces it later.
        prefs = new PreferenceStore(this);
        bindViews();
        setListeners();
    }

}
