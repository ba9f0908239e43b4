/*
 * Tests the wedding-details screen reached from the dashboard by its tile or drawer entry, waiting
 * each time until the bride's name is filled in. It checks the shown text and the venue's map
 * link, a hidden map icon for blank coordinates, and the no-data layout when the bride name is
 * missing. It also checks the error dialog's retry and an early leave through shared EventsTest
 * helpers, editing backend data in place before the screen loads.
 */
package in.codez.badhaaiho;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import in.codez.badhaaiho.activities.Dashboard;

import org.junit.Test;

import java.util.concurrent.Callable;

import static in.codez.badhaaiho.EventsTest.dashboard;
import static in.codez.badhaaiho.EventsTest.drawer;
import static in.codez.badhaaiho.EventsTest.httpErrorThenRetry;
import static in.codez.badhaaiho.EventsTest.leaveBeforeTheAnswer;
import static in.codez.badhaaiho.EventsTest.shown;
import static org.junit.Assert.assertEquals;

/** Job 12 (with 13): the wedding details from the dashboard and the venue's map icon. */
public class WeddingDetailsTest extends AppTest {

    /**
     * Polls until the bride name view exists and holds text, which marks the details as loaded;
     * the null check covers the view not yet being inflated.
     */
    private static void waitForDetails(final Dashboard d) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                TextView bride = (TextView) d.findViewById(R.id.tv_BrideName);
                return bride != null && bride.length() > 0;
            }
        });
    }

    @Test
    public void tileShowsTheDetailsAndTheMapIconOpensTheVenue() {
        Dashboard d = dashboard();
        d.findViewById(R.id.wedding_details_dash).performClick();
        waitForDetails(d);
        assertEquals("Bride\nPriya Sharma\n12 Lake View Road, Udaipur, Rajasthan\nGroom\nRahul Verma\n45 Civil Lines, Jaipur, Rajasthan\n"
                + "14 Feb 2020\nVenue\nThe Lake Palace Lawns, Pichola, Udaipur\n", texts(d.findViewById(R.id.content_flag)));
        d.findViewById(R.id.LocationIcon).performClick();
        // Expects a geo URI built from the venue latitude and longitude, repeating the same pair
        // as its query.
        assertEquals("geo:24.5754,73.6800?q=24.5754,73.6800", EventsTest.mapOpened(d));
    }

    @Test
    public void aVenueWithoutCoordinatesHidesTheMapIconAndNoDetailsShowTheNoDataLayout() {
        // Edits the first wedding record in the backend data in place, so the next load reads
        // blank coordinates.
        JsonObject wedding = backend.data().getAsJsonArray("weddings").get(0).getAsJsonObject();
        wedding.addProperty("wedding_venue_address_latitude", "");
        wedding.addProperty("wedding_venue_address_longitude", "");
        Dashboard d = dashboard();
        drawer(d, R.id.wedding_details);
        waitForDetails(d);
        assertEquals(View.GONE, d.findViewById(R.id.LocationIcon).getVisibility());

        // The same record object is still held, so removing the bride name here affects the reload
        // started through the drawer next.
        wedding.remove("bride_name");
        drawer(d, R.id.wedding_details);
        shown(d, R.id.noDataLayout, -1);
        assertEquals(View.GONE, d.findViewById(R.id.DataLayout).getVisibility());
    }

    @Test
    public void anHttpErrorShowsTheDialogWhoseRetryLoadsAgainAndLeavingEarlyDropsTheAnswer() throws Exception {
        Dashboard d = dashboard();
        httpErrorThenRetry(d, R.id.wedding_details, backend.data(), "weddings");
        waitForDetails(d);

        // Opens events before the details answer arrives.
        leaveBeforeTheAnswer(d, R.id.wedding_details, R.id.our_events);
    }
}
