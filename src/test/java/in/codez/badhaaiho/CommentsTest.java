/*
 * Drives CommentsActivity against the seeded backend. Each test logs in, opens the screen with a
 * media id in its intent extra and waits for the heart progress bar to be gone, which marks the
 * comment load as finished. The tests then read rows through texts(), type one character at a time
 * as a keyboard does, and press send. They check the reloaded list, the snackbar for blank input
 * and the dialog that shows the server's refusal.
 */
package in.codez.badhaaiho;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.codez.badhaaiho.activities.CommentsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: reading and posting comments on a picture. */
public class CommentsTest extends AppTest {

    /** Opens a picture's comments the way GalleryActivity's comments button does, once loaded. */
    private static CommentsActivity open(String mediaId) {
        // logIn must run before setup(), because setup() takes the activity through onCreate to
        // resume, and the saved user is needed by then.
        logIn();
        final CommentsActivity a = Robolectric.buildActivity(CommentsActivity.class,
                new Intent(app(), CommentsActivity.class).putExtra("media_id", mediaId)).setup().get();
        // Until the bar is GONE the list may still be empty, so checks made earlier could read no
        // rows.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.progressbar_heart).getVisibility() == View.GONE;
            }
        });
        return a;
    }

    private static void type(CommentsActivity a, String keys) {
        // Appending to the Editable passes each character through the field's input filters, which
        // is how the quote test sees characters dropped.
        for (char c : keys.toCharArray()) ((TextView) a.findViewById(R.id.comment_edittext)).getEditableText().append(c);
    }

    @Test
    public void listsTheComments() {
        CommentsActivity a = open("1");
        // The seed holds one comment for media 1, rendered as name, text, date and time lines in
        // that order.
        assertEquals("Anjali\nSo much fun!\n12 Feb 2020\n01:15 PM\n", texts(a.findViewById(R.id.commentsList)));
        assertEquals(View.GONE, a.findViewById(R.id.noComments).getVisibility());
        a.findViewById(R.id.cancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void postingReloadsWithTheNewCommentLastAndAServerErrorShowsTheDialog() {
        final CommentsActivity a = open("1");
        final ListView list = (ListView) a.findViewById(R.id.commentsList);
        type(a, "Lovely pictures");
        a.findViewById(R.id.send).performClick();
        // Both the adapter count and the laid-out rows must reach two (the seed comment plus the
        // new one); checking only the adapter could pass before getChildAt(1) below exists.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2 && list.getChildCount() == 2;
            }
        });
        assertTrue(texts(list.getChildAt(1)).startsWith("Anjali\nLovely pictures\n"));
        // A successful post leaves the field empty.
        assertEquals("", ((TextView) a.findViewById(R.id.comment_edittext)).getText().toString());

        // The server refuses a comment from a user it doesn't know: the dialog shows its reason.
        prefs().edit().putString("user_id", "99").commit();
        type(a, "Again");
        a.findViewById(R.id.send).performClick();
        // After user_id was changed to 99, this send carries an id the backend rejects, so the
        // wait is for the error dialog rather than a reload.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog;
            }
        });
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Unknown user. Please log in again."));
        // Closing the error dialog with its cancel button also finishes the activity.
        dialog.findViewById(R.id.cancel_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aBlankCommentIsRefusedAndQuotesCannotBeTyped() {
        CommentsActivity a = open("1");
        // Spaces alone count as blank: the snackbar shows the error string, and the backend's
        // comments array still holds only its one seed entry, so nothing was posted.
        type(a, "   ");
        a.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView snack = (TextView) a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(a.getString(R.string.provide_comments_error), snack.getText().toString());
        assertEquals(1, backend.data().getAsJsonArray("comments").size());

        ((TextView) a.findViewById(R.id.comment_edittext)).setText("");
        // The apostrophe and both double quotes are dropped as they are typed, leaving "Its ok".
        type(a, "It's \"ok\"");
        assertEquals("Its ok", ((TextView) a.findViewById(R.id.comment_edittext)).getText().toString());
    }

    @Test
    public void aPictureWithoutCommentsShowsTheNoCommentsText() {
        // Media 2 has no seed comments, so the empty-state text shows and the list is not shown.
        CommentsActivity a = open("2");
        assertEquals(View.VISIBLE, a.findViewById(R.id.noComments).getVisibility());
        assertFalse(a.findViewById(R.id.commentsList).isShown());
    }
}
