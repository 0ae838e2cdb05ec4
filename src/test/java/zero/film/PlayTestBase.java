/*
 * Shared helpers for the tests that play, download or cast from a poster page. They read the
 * dialog Robolectric recorded last, and use ServerTestBase's waitFor to pump the main looper until
 * an alert is up. They check the quality list's labels, pick a row, and compare the error alert's
 * title and message with the app's string resources. After every test any cast session is ended,
 * so that a session started by one test never reaches the next.
 */
package zero.film;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.framework.CastContext;


import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** What the play, download and cast tests of the movie and series pages share. */
public abstract class PlayTestBase extends ServerTestBase {

    @After
    public void disconnectCast() {
        CastContext cast = CastContext.getSharedInstance();
        if (cast != null) {
            cast.getSessionManager().endCurrentSession(true);
        }
    }

    /** A view of a row of the list in the dialog shown last. */
    protected static View row(int listId, int position, int viewId) {
        // The decor view is laid out first so that the list binds its rows; an unbound position
        // gives a null view holder here.
        RecyclerView list = laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView()).findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The alert dialog (a quality choice, an error, an offer) shown last, once it shows. */
    protected static AlertDialog alert() {
        // Polls until the latest dialog is an AlertDialog that is showing, failing after
        // ServerTestBase's ten-second deadline.
        waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        return (AlertDialog) dialog();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The quality choice: its items, then picks one. */
    protected static void choose(String items, int which) {
        AlertDialog alert = alert();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < alert.getListView().getCount(); i++) {
            labels.append(i == 0 ? "" : ",").append(alert.getListView().getItemAtPosition(i));
        }
        assertEquals(items, labels.toString());
        alert.getListView().performItemClick(null, which, which);
    }

    /**
     * The title is read through the appcompat alertTitle id and the body through
     * android.R.id.message.
     */
    protected static void assertError() {
        AlertDialog alert = alert();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.warning), text(alert, R.id.alertTitle));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_ocurr), text(alert, android.R.id.message));
    }
}
