package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zero.film.ui.activities.PolicyActivity;

public class AppTest extends ServerTestBase {

    @Test
    public void appStartsFromTheManifestAndSecuresEachScreen() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertTrue(Hawk.isBuilt());
        assertTrue(ImageLoader.getInstance().isInited());

        int flags = Robolectric.buildActivity(PolicyActivity.class).setup().get().getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, flags & WindowManager.LayoutParams.FLAG_SECURE);

        prefs.putString("TITLE_UPDATE", "FALSE");
        flags = Robolectric.buildActivity(PolicyActivity.class).setup().get().getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
