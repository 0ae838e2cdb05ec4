/*
 * Drives the account screens in Robolectric against the server provided by ServerTestBase. Each
 * test types into the real form fields and clicks the real buttons. It then uses waitFor until the
 * asynchronous reply lands, and checks the field errors, toasts, dialogs and session values stored
 * in prefs. Some checks call the login API directly, with no UI, to prove which passwords the
 * server now accepts. A screen is either reached from the home menu or built directly when only
 * its own behaviour matters.
 */
package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.installations.FirebaseInstallations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zero.film.api.ApiClient;
import zero.film.api.apiRest;
import zero.film.config.ApiConfig;
import zero.film.ui.activities.HomeActivity;
import zero.film.ui.activities.LoadActivity;
import zero.film.ui.activities.LoginActivity;
import zero.film.ui.activities.PasswordActivity;
import zero.film.ui.activities.Signup;

/** Log in, sign up and change the password, from the home screen's account item. */
public class AccountTest extends ServerTestBase {

    /** The screen that the home screen's menu item opens, the app started from its launcher. */
    static <T extends Activity> T fromHome(int item, Class<T> expected) {
        // The app starts at LoadActivity as it would from the launcher. The test waits for that
        // activity to finish, which means it has handed over to the home screen.
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        waitFor(load::isFinishing);
        HomeActivity home = next(load, HomeActivity.class);
        // The account item opens whatever screen the app picks: LoginActivity when logged out,
        // PasswordActivity once logIn has stored a session, as the tests below show.
        shadowOf(home).clickMenuItem(item);
        return next(home, expected);
    }

    /**
     * setText replaces the whole field, so typing again overwrites the value instead of appending
     * to it.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Null when the layout shows no error, which the waitFor conditions below depend on.
     */
    private static CharSequence error(Activity a, int layout) {
        return ((TextInputLayout) a.findViewById(layout)).getError();
    }

    /**
     * Reads the status field of the parsed login reply. The tests below expect 200 for valid
     * credentials and 500 for refused ones.
     */
    private static int status(String email, String password) throws Exception {
        return ApiClient.getClient().create(apiRest.class).login(email, password).execute().body().getStatus();
    }

    @Test
    public void logInStoresTheSessionAndAWrongPasswordShowsTheServersMessage() {
        // With only the email typed, the empty password fails the local length check before any
        // request is sent.
        LoginActivity login = fromHome(R.id.action_account, LoginActivity.class);
        type(login, R.id.text_input_editor_text_activity_login_email, "test@zero.film");
        login.findViewById(R.id.text_view_login).performClick();
        assertEquals(login.getString(R.string.error_short_value), error(login, R.id.text_input_layout_activity_login_password));

        // A wrong password reaches the server. The wait skips the local short-value error that is
        // still shown, so it stops only when the server's message replaces it.
        type(login, R.id.text_input_editor_text_activity_login_password, "faux123");
        login.findViewById(R.id.text_view_login).performClick();
        waitFor(() -> error(login, R.id.text_input_layout_activity_login_password) != null
                && !error(login, R.id.text_input_layout_activity_login_password).equals(login.getString(R.string.error_short_value)));
        assertEquals("E-mail ou mot de passe incorrect", error(login, R.id.text_input_layout_activity_login_password));
        // A refused login stores nothing, so LOGGED still reads as an empty string.
        assertEquals("", prefs.getString("LOGGED"));

        // The correct password for the server's user 1 finishes the screen and stores the id,
        // token and name from the reply.
        type(login, R.id.text_input_editor_text_activity_login_password, "secret1");
        login.findViewById(R.id.text_view_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("TRUE", prefs.getString("LOGGED"));
        assertEquals("1", prefs.getString("ID_USER"));
        assertEquals("tok-alice", prefs.getString("TOKEN_USER"));
        assertEquals("Alice Test", prefs.getString("NAME_USER"));
    }

    @Test
    public void aDisabledAccountIsNotLoggedIn() {
        // Built directly, since only the login reply matters here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.text_input_editor_text_activity_login_email, "bloque@zero.film");
        type(login, R.id.text_input_editor_text_activity_login_password, "secret3");
        login.findViewById(R.id.text_view_login).performClick();
        // A disabled account is reported by a toast, not a field error, so the test waits for any
        // toast to appear.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.account_disabled), ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("LOGGED"));
    }

    @Test
    public void signUpChecksEachFieldMakesTheAccountSendsThePushTokenAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.text_view_signup).performClick();
        Signup signup = next(login, Signup.class);
        // Each row pairs an editor with its layout. Each values row pairs a value that is too
        // short with a valid one. The fields are tried in form order: the short value must raise
        // error_short_value on that field's layout, then the valid value is typed before the next
        // field is tried.
        int[][] steps = {
                {R.id.text_input_editor_text_activity_login_register_name, R.id.text_input_layout_activity_login_register_name},
                {R.id.text_input_editor_text_activity_login_register_last_name, R.id.text_input_layout_activity_login_register_last_name},
                {R.id.text_input_editor_text_activity_login_register_email, R.id.text_input_layout_activity_login_register_email},
                {R.id.text_input_editor_text_activity_login_register_password, R.id.text_input_layout_activity_login_register_password}};
        String[][] values = {{"J", "Jean"}, {"Du", "Dupont"}, {"a@b", "jean@zero.film"}, {"12345", "motdepasse"}};
        for (int i = 0; i < steps.length; i++) {
            type(signup, steps[i][0], values[i][0]);
            signup.findViewById(R.id.text_view_email_login_register).performClick();
            assertEquals(signup.getString(R.string.error_short_value), error(signup, steps[i][1]));
            type(signup, steps[i][0], values[i][1]);
        }
        // A confirmation that differs only in the case of its last letter is refused, so the
        // comparison is case-sensitive.
        type(signup, R.id.text_input_editor_text_activity_login_register_password_confirm, "motdepassE");
        signup.findViewById(R.id.text_view_email_login_register).performClick();
        assertEquals(signup.getString(R.string.password_confirm_message),
                error(signup, R.id.text_input_layout_activity_login_register_password_confirm));

        type(signup, R.id.text_input_editor_text_activity_login_register_password_confirm, "motdepasse");
        signup.findViewById(R.id.text_view_email_login_register).performClick();
        // On success the screen finishes and starts HomeActivity. The server's data gives the new
        // account id 4.
        waitFor(signup::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        assertEquals("TRUE", prefs.getString("LOGGED"));
        assertEquals("4", prefs.getString("ID_USER"));
        assertEquals("Bienvenue Jean Dupont", ShadowToast.getTextOfLatestToast());
        // The push token the server stored for user 4 must equal this device's Firebase
        // installation token.
        String push = FirebaseInstallations.getInstance().getToken(false).getResult().getToken();
        assertEquals(push, server.user(4).get("push").getAsString());
        // The new account can now log in without the UI.
        assertEquals(200, status("jean@zero.film", "motdepasse"));
    }

    /** The signup form filled for Jean Dupont with the given email, and sent. */
    private static Signup signUp(String email) {
        // Returns right after the click, leaving each caller to wait for the outcome it expects.
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        type(signup, R.id.text_input_editor_text_activity_login_register_name, "Jean");
        type(signup, R.id.text_input_editor_text_activity_login_register_last_name, "Dupont");
        type(signup, R.id.text_input_editor_text_activity_login_register_email, email);
        type(signup, R.id.text_input_editor_text_activity_login_register_password, "motdepasse");
        type(signup, R.id.text_input_editor_text_activity_login_register_password_confirm, "motdepasse");
        signup.findViewById(R.id.text_view_email_login_register).performClick();
        return signup;
    }

    @Test
    public void signUpWithAnEmailAlreadyUsedShowsTheDialog() {
        // The test expects the server to treat an address that differs from the existing test
        // account only in case as already used.
        Signup signup = signUp("TEST@zero.film");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(signup.getString(R.string.mail_alredy_used), ((TextView) dialog.findViewById(android.R.id.message)).getText());
        // Confirming the dialog puts the server's own message under the email field, and no
        // session is stored.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> error(signup, R.id.text_input_layout_activity_login_register_email) != null);
        assertEquals("Cette adresse e-mail est déjà utilisée", error(signup, R.id.text_input_layout_activity_login_register_email));
        assertEquals("", prefs.getString("LOGGED"));
    }

    @Test
    public void signUpWhoseTokenUpdateTheServerRefusesSaysSoAndFreesTheForm() {
        Signup signup = signUp("jean@zero.film");
        // The account is made; the token update that follows goes where the server answers 404.
        ApiConfig.baseUrl = server.root() + "ailleurs/";
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(signup.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
        // The server error dismisses the progress dialog, while the session that sign-up stored is
        // kept.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("TRUE", prefs.getString("LOGGED"));
    }

    @Test
    public void changePasswordChecksTheFieldsRefusesAWrongOldOneAndTheNewOneLogsIn() throws Exception {
        // logIn stores the session of the server's user 1, so the account item leads to the
        // password screen.
        logIn();
        PasswordActivity password = fromHome(R.id.action_account, PasswordActivity.class);
        type(password, R.id.text_input_editor_text_activity_password_old, "secret1");
        // A five-letter new password is refused locally as too short, before any request.
        type(password, R.id.text_input_editor_text_activity_password_new, "court");
        password.findViewById(R.id.relative_layout_edit_activity_save).performClick();
        assertEquals(password.getString(R.string.error_short_value), error(password, R.id.text_input_layout_activity_password_new));
        type(password, R.id.text_input_editor_text_activity_password_new, "nouveau1");
        type(password, R.id.text_input_editor_text_activity_password_confirm, "nouveau2");
        password.findViewById(R.id.relative_layout_edit_activity_save).performClick();
        // A confirmation that differs from the new password is caught locally as well.
        assertEquals(password.getString(R.string.password_confirm_message), error(password, R.id.text_input_layout_activity_password_confirm));

        // Only the old password is wrong now. The server's refusal is shown on the old field's
        // EditText rather than its layout, and secret1 still logs in.
        type(password, R.id.text_input_editor_text_activity_password_old, "pasleben");
        type(password, R.id.text_input_editor_text_activity_password_confirm, "nouveau1");
        password.findViewById(R.id.relative_layout_edit_activity_save).performClick();
        EditText old = password.findViewById(R.id.text_input_editor_text_activity_password_old);
        waitFor(() -> old.getError() != null);
        assertEquals("Mot de passe actuel incorrect", old.getError().toString());
        assertEquals(200, status("test@zero.film", "secret1"));

        // After success the server issues a new token, which replaces tok-alice in prefs. Only the
        // new password logs in; the old one gets status 500.
        type(password, R.id.text_input_editor_text_activity_password_old, "secret1");
        password.findViewById(R.id.relative_layout_edit_activity_save).performClick();
        waitFor(password::isFinishing);
        assertEquals(server.user(1).get("token").getAsString(), prefs.getString("TOKEN_USER"));
        assertNotEquals("tok-alice", prefs.getString("TOKEN_USER"));
        assertEquals(200, status("test@zero.film", "nouveau1"));
        assertEquals(500, status("test@zero.film", "secret1"));
    }
}
