/*
 * Drives the contacts screen, reached from the dashboard drawer, against the test backend. It
 * checks the list rows and their text. It checks the error dialog shown while the backend is
 * stopped, and that its Retry loads the list once the backend is back. It also reuses the
 * HTTP-error and leave-early helpers from EventsTest.
 */
package in.codez.badhaaiho;

import android.widget.ListView;

import backend.BackendServer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.codez.badhaaiho.activities.Dashboard;

import org.junit.Test;

import java.net.URI;

import static in.codez.badhaaiho.EventsTest.alert;
import static in.codez.badhaaiho.EventsTest.dashboard;
import static in.codez.badhaaiho.EventsTest.drawer;
import static in.codez.badhaaiho.EventsTest.httpErrorThenRetry;
import static in.codez.badhaaiho.EventsTest.leaveBeforeTheAnswer;
import static in.codez.badhaaiho.EventsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 15: the wedding's contacts from the drawer. */
public class ContactsTest extends AppTest {

    @Test
    public void drawerItemListsTheContacts() {
        Dashboard d = dashboard();
        drawer(d, R.id.contact);
        // Waits until the contact list is on screen with exactly 3 rows; in each expected string,
        // every text of the row ends with a newline.
        ListView list = shown(d, R.id.frag_contact_list, 3);
        assertEquals("Bride's Family\nSuresh Sharma\nMob. 9876543210\n", texts(list.getChildAt(0)));
        assertTrue(texts(list).contains("Travel & Stay\nAmit Joshi\nMob. 9900112233\n"));
    }

    @Test
    public void anUnreachableServerShowsTheDialogWhoseRetryLoadsAgain() {
        Dashboard d = dashboard();
        // The port is kept before stopping so that the backend can be started again at the same
        // address backend.url() gave the app.
        int port = URI.create(backend.url()).getPort();
        backend.stop();
        SweetAlertDialog dialog;
        try {
            drawer(d, R.id.contact);
            dialog = alert(null, "Server cannot be reached.");
        } finally {
            // Restarting in finally keeps the backend up for later tests even when the dialog
            // never appears and alert fails.
            backend = BackendServer.start(port);
        }
        // Retry runs against the restarted backend, so the list must reach its 3 rows again.
        dialog.findViewById(R.id.confirm_button).performClick();
        shown(d, R.id.frag_contact_list, 3);
    }

    @Test
    public void anHttpErrorShowsTheDialogWhoseRetryLoadsAgainAndLeavingEarlyDropsTheAnswer() throws Exception {
        Dashboard d = dashboard();
        httpErrorThenRetry(d, R.id.contact, InstaTest.wedding(), "contacts");
        shown(d, R.id.frag_contact_list, 3);

        // Our Events is the screen switched to while the contacts answer is still pending.
        leaveBeforeTheAnswer(d, R.id.contact, R.id.our_events);
    }
}
