/*
 * Checks app-wide start-up behaviour in Robolectric: the App instance from the manifest with Hawk
 * and the image loader ready, and the secure window flag controlled by the TITLE_UPDATE
 * preference. It also checks how EU detection, from the SIM country or the default locale, decides
 * whether the settings show the personalised-ads row and which consent reaches IronSource.
 */
package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.ironsource.mediationsdk.IronSource;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import zero.film.ui.activities.PolicyActivity;
import zero.film.ui.activities.SettingsActivity;

public class AppTest extends ServerTestBase {

    @Test
    public void appStartsFromTheManifestAndSecuresEachScreen() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertTrue(Hawk.isBuilt());
        assertTrue(ImageLoader.getInstance().isInited());

        int flags = Robolectric.buildActivity(PolicyActivity.class).setup().get().getWindow().getAttributes().flags;
        // A new screen sets FLAG_SECURE by default. The mask keeps the window's other flags out of
        // the check.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, flags & WindowManager.LayoutParams.FLAG_SECURE);

        // With TITLE_UPDATE set to FALSE, the next screen built no longer sets the flag.
        prefs.putString("TITLE_UPDATE", "FALSE");
        flags = Robolectric.buildActivity(PolicyActivity.class).setup().get().getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void personalisedAdsInTheEuFollowTheSettingsSwitch() throws Exception {
        App app = App.getInstance();
        // A French SIM counts as EU. onCreate is run again so the app hands over consent with that
        // country.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        app.onCreate();
        // Consent starts as true. The switch turns it off, and the next start passes the stored
        // choice.
        assertEquals(true, consent());
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.switch_button_ads).performClick();
        app.onCreate(); // the app's next start
        assertEquals(false, consent());
    }

    @Test
    public void greekAndBritishSimsAndTheLocaleWithoutASimCountAsEu() {
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE));
        Locale locale = Locale.getDefault();
        try {
            for (String sim : new String[]{"gr", "gb"}) {
                telephony.setSimCountryIso(sim);
                // The SIM code is the assertion message, so a failure names the country that was
                // not counted as EU.
                assertEquals(sim, View.VISIBLE, euRow());
            }
            // With no SIM country, the default locale decides. The finally block restores the
            // locale so other tests keep theirs.
            telephony.setSimCountryIso(""); // no SIM card
            Locale.setDefault(Locale.FRANCE);
            assertEquals(View.VISIBLE, euRow());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Whether the settings show the EU users' personalised-ads row. */
    private static int euRow() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.ll_eu_user).getVisibility();
    }

    /** The consent that the app last handed to the ads SDK stand-in. */
    private static Object consent() throws Exception {
        // Reads the private static consent field of the IronSource class through reflection.
        Field consent = IronSource.class.getDeclaredField("consent");
        consent.setAccessible(true);
        return consent.get(null);
    }
}
