/*
 * Checks the settings screen against preferences, the cache directory and the test server. A
 * 1536-byte cache file is shown and cleared, and the three switches are flipped, stored, and read
 * back by a new instance. A long press on the logo copies the key hash built from an injected
 * signature. The policy and support links open their screens, and the support form rejects each
 * empty field in turn before the server keeps the message.
 */
package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.Signature;
import android.util.Base64;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zero.film.ui.activities.PolicyActivity;
import zero.film.ui.activities.SettingsActivity;
import zero.film.ui.activities.SupportActivity;

/** The settings screen, and the policy and support screens it opens. */
public class SettingsTest extends ServerTestBase {

    private static CharSequence text(SettingsActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText();
    }

    @Test
    public void settingsShowAndClearTheCacheStoreTheSwitchesAndShowTheVersion() throws Exception {
        // 1536 bytes of zeros put in the cache directory are expected to show as "1.5 kB", and "0
        // Bytes" after clearing.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "vieux.bin"))) {
            out.write(new byte[1536]);
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String label = settings.getString(R.string.label_cache);
        assertEquals(label + "1.5 kB", text(settings, R.id.text_view_cache_value).toString());
        settings.findViewById(R.id.linear_layout_clea_cache).performClick();
        assertEquals(label + "0 Bytes", text(settings, R.id.text_view_cache_value).toString());
        assertEquals("1.0", text(settings, R.id.text_view_version).toString());

        // The switches start as true, true, false; each click flips one, and the flipped states
        // must be stored as shown and then be read back by a new instance.
        int[] switches = {R.id.switch_button_notification, R.id.switch_button_ads, R.id.switch_button_embed};
        boolean[] before = {true, true, false};
        for (int i = 0; i < switches.length; i++) {
            assertEquals(before[i], ((CompoundButton) settings.findViewById(switches[i])).isChecked());
            settings.findViewById(switches[i]).performClick();
        }
        assertEquals("false", prefs.getString("notifications"));
        assertEquals(1, prefs.getInt("ADS"));
        assertEquals("TRUE", prefs.getString("EMBED"));
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int i = 0; i < switches.length; i++) {
            assertEquals(!before[i], ((CompoundButton) again.findViewById(switches[i])).isChecked());
        }
    }

    @Test
    public void aLongPressOnTheLogoCopiesTheKeyHash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An injected signature replaces the app's. The expected hash is SHA-1 of its bytes in
        // Base64 with DEFAULT flags, which adds a trailing line break, and the copied text must
        // match it exactly.
        Signature signature = new Signature(new byte[]{1, 2, 3, 4});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.image_view_logo_themoviedb).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()), Base64.DEFAULT);
        assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void thePolicyLinkShowsThePolicy() {
        // Reached through AccountTest.fromHome with the settings action id, then the privacy link
        // opens the policy screen.
        SettingsActivity settings = AccountTest.fromHome(R.id.action_settings, SettingsActivity.class);
        settings.findViewById(R.id.linearLayout_policy_privacy).performClick();
        PolicyActivity policy = next(settings, PolicyActivity.class);
        assertEquals(policy.getString(R.string.subscription_policy), ((Toolbar) policy.findViewById(R.id.toolbar)).getTitle());
        assertEquals(policy.getString(R.string.policy_text), ((TextView) policy.findViewById(R.id.text_view_policy)).getText().toString());
    }

    @Test
    public void theSupportLinkSendsAMessageThatTheServerKeeps() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.linearLayout_contact_us).performClick();
        SupportActivity support = next(settings, SupportActivity.class);
        // Each send with field i still empty must flag that field with error_short_value before it
        // is filled. This proves the form checks email, name and message in that order and stops
        // at the first empty one.
        int[] fields = {R.id.text_input_layout_activity_support_email, R.id.text_input_layout_activity_support_name,
                R.id.text_input_layout_activity_support_message};
        String[] values = {"jean@zero.film", "Jean", "Le film 3 ne se lance pas."};
        for (int i = 0; i < fields.length; i++) {
            support.findViewById(R.id.text_view_send_support).performClick();
            assertEquals(support.getString(R.string.error_short_value), ((TextInputLayout) support.findViewById(fields[i])).getError());
            ((TextInputLayout) support.findViewById(fields[i])).getEditText().setText(values[i]);
        }
        // Nothing has reached the server until all three fields are filled.
        assertTrue(server.support().isEmpty());
        support.findViewById(R.id.text_view_send_support).performClick();
        // The screen finishes only after the server's answer, so the toast and the kept message
        // are checked after that.
        waitFor(support::isFinishing);
        assertEquals(support.getString(R.string.message_sended), ShadowToast.getTextOfLatestToast());
        JsonObject kept = server.support().get(0);
        for (int i = 0; i < fields.length; i++) {
            // Fields map by position to the JSON keys email, name and message of the stored
            // message.
            assertEquals(values[i], kept.get(new String[]{"email", "name", "message"}[i]).getAsString());
        }
    }
}
