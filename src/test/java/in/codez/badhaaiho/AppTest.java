package in.codez.badhaaiho;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;

import in.codez.badhaaiho.activities.Dashboard;
import in.codez.badhaaiho.db.DatabaseHandler;
import in.codez.badhaaiho.retrofit.ApiClient;
import in.codez.badhaaiho.server_response.EventList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup: one backend stand-in per test JVM on a free loopback port, the app pointed at it,
 * its seed state restored and the app's permissions granted before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer backend;

    @Before
    public void setUpBackend() {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("badhaaiho.base_url", backend.url() + "api/");
            System.setProperty("badhaaiho.instagram_url", backend.url() + "instagram");
        }
        backend.reset();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("my_prefs", 0);
    }

    /** Stores what Login stores for the seed wedding's seed user, with its events. */
    protected static void logIn() {
        prefs().edit().putString("user_id", "1").putString("wedding_id", "Ng==")
                .putString("user_name", "Anjali").putString("session", "1").commit();
        DatabaseHandler db = new DatabaseHandler(app());
        String[] names = {"Haldi", "Mehendi", "Sangeet", "Wedding"};
        for (int i = 0; i < names.length; i++) {
            EventList event = new EventList();
            event.setEventId(String.valueOf(i + 1));
            event.setEventName(names[i]);
            db.createEvents(event);
        }
    }

    /** Logs in and opens Dashboard, waiting for its first screen, Photos, to show its grid. */
    protected static Dashboard dashboard() {
        logIn();
        final Dashboard d = Robolectric.buildActivity(Dashboard.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((GridView) d.findViewById(R.id.gridGallery)).getAdapter() != null;
            }
        });
        return d;
    }

    /** The text of the newest snackbar shown in the activity's window, or null. */
    protected static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> found = new ArrayList<View>();
        collect(activity.getWindow().getDecorView(), R.id.snackbar_text, found);
        return found.isEmpty() ? null : ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    protected static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            collect(((ViewGroup) view).getChildAt(i), id, found);
    }

    /** Runs the main looper, letting network answers arrive, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until nothing is left in flight: no Retrofit call and no AsyncTask
     * (on AsyncTask's serial executor) whose answer has not yet reached the main looper, and no
     * main-looper work those answers started.
     */
    protected static void settle() throws Exception {
        do {
            shadowOf(Looper.getMainLooper()).idle();
            final AtomicBoolean done = new AtomicBoolean();
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                public void run() {
                    done.set(true);
                }
            });
            // Waits without running the main looper, so no answer is handled before the check below.
            for (long end = System.currentTimeMillis() + 60000; !done.get() || calls() > 0; ) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Waits, without running the main looper, until every Retrofit call has answered: the answers wait there. */
    protected static void awaitCalls() throws Exception {
        for (long end = System.currentTimeMillis() + 60000; calls() > 0; ) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static int calls() throws Exception {
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient(app()).callFactory()).dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount();
    }

    /** Waits for the activity to start another one, checks its class and brings it up. */
    protected static <T extends Activity> T next(final Activity from, Class<T> type) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one for a result, checks its class and brings it up. */
    protected static <T extends Activity> T nextForResult(final Activity from, Class<T> type) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivityForResult() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished child's result back to the activity that asked for it. */
    protected static void deliver(Activity from, int requestCode, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(from).callOnActivityResult(requestCode, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of a view tree, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
