/*
 * Covers changing the profile picture through ProfileEdit. The drawer header's edit control opens
 * the screen, a system picker is answered with a generated image, and ImageCropActivityAll rotates
 * and crops it. Saving then sends the picture to the backend and stores it in preferences. pick()
 * answers the picker with a 300x200 image of red, green and blue vertical thirds and returns the
 * crop screen. pickRotateAndCrop() rotates once, selects, hands the result back under REQUEST_CROP
 * and decodes the file the crop screen returned. is() compares colours per channel with a margin,
 * so scaling and compression do not break pixel checks.
 */
package in.codez.badhaaiho;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.codez.badhaaiho.activities.Dashboard;
import in.codez.badhaaiho.activities.ProfileEdit;
import in.codez.badhaaiho.utils.ImageCropActivityAll;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: change the profile picture from the drawer header (pick, rotate and crop, save). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditTest extends AppTest {

    /** ProfileEdit's request code for the crop screen. */
    static final int REQUEST_CROP = 2;

    /**
     * Answers the system picker with a 300x200 PNG of red, green and blue thirds (left to right),
     * then rotates and selects in the crop screen; gives back the cropped file the screen returns.
     */
    static Bitmap pickRotateAndCrop(ProfileEdit edit) throws Exception {
        ImageCropActivityAll crop = pick(edit);
        crop.findViewById(R.id.rotate).performClick();
        crop.findViewById(R.id.btnSelect).performClick();
        // The result is handed to ProfileEdit before the file is read, so the edit screen also
        // shows the crop.
        deliver(edit, REQUEST_CROP, crop);
        // The imageUri extra holds a file path, not a URI, since it goes straight to decodeFile.
        return BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("imageUri"));
    }

    /** Answers the system picker with that picture; gives the crop screen. */
    static ImageCropActivityAll pick(ProfileEdit edit) throws Exception {
        edit.findViewById(R.id.profile_edit_choose).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        Paint paint = new Paint();
        for (int i = 0; i < 3; i++) {
            paint.setColor(colours[i]);
            // Each third is 100 pixels wide and full height: red covers x 0–99, green 100–199 and
            // blue 200–299.
            canvas.drawRect(i * 100, 0, i * 100 + 100, 200, paint);
        }
        File file = new File(app().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // Receiving the picked image makes ProfileEdit start the crop screen for a result.
        return nextForResult(edit, ImageCropActivityAll.class);
    }

    static boolean is(int pixel, int colour) {
        // Each channel may differ by up to 39, so a pixel of (230, 20, 10) still counts as red.
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 40 && Math.abs(Color.green(pixel) - Color.green(colour)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 40;
    }

    @Test
    public void pickCropAndSaveShowsInDrawer() throws Exception {
        logIn();
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        Dashboard dashboard = controller.get();
        ImageView header = (ImageView) ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.img_profile);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.edit_image).performClick();
        final ProfileEdit edit = next(dashboard, ProfileEdit.class);
        // The dashboard is paused and stopped as if covered by ProfileEdit. Restarting it later is
        // what makes it show the new header picture.
        controller.pause().stop();

        // Turned clockwise the thirds run top to bottom; the 1:1 box is the middle 200x200.
        Bitmap cropped = pickRotateAndCrop(edit);
        // Turned clockwise, the image becomes 200 wide and 300 tall. The middle 200x200 box covers
        // rows 50–249, so red fills rows 0–49, green 50–149 and blue 150–199 of the crop.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertTrue(is(cropped.getPixel(100, 10), Color.RED));
        assertTrue(is(cropped.getPixel(100, 100), Color.GREEN));
        assertTrue(is(cropped.getPixel(100, 190), Color.BLUE));
        assertTrue(is(cropped.getPixel(10, 100), Color.GREEN));
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.profile_edit_image)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());

        edit.findViewById(R.id.profile_edit_save).performClick();
        // Saving finishes the screen only after the server has answered, so the test waits for it.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        // base_image holds the saved picture as Base64; flag 0 is Base64.DEFAULT.
        byte[] stored = Base64.decode(prefs().getString("base_image", ""), 0);
        Bitmap saved = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The stored picture is scaled to 500 wide, with red still at the top.
        assertEquals(500, saved.getWidth());
        assertTrue(is(saved.getPixel(250, 20), Color.RED));
        String pic = backend.data().getAsJsonArray("users").get(0).getAsJsonObject().get("profile_pic").getAsString();
        // The backend's first user record now holds a profile_pic path under uploads/profile_1.
        assertTrue(pic, pic.startsWith("uploads/profile_1"));

        controller.restart().start().resume();
        Bitmap inHeader = ((BitmapDrawable) header.getDrawable()).getBitmap();
        assertEquals(500, inHeader.getWidth());
        // The header shows the 500-wide picture with blue at the bottom.
        assertTrue(is(inHeader.getPixel(250, 480), Color.BLUE));
    }

    @Test
    public void noPictureAnUnwrittenCropOrServerErrorKeepTheOldPicture() throws Exception {
        logIn();
        // A user id the backend does not have makes the later save answer "Unknown user".
        prefs().edit().putString("user_id", "99").commit();
        ProfileEdit edit = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        edit.findViewById(R.id.profile_edit_save).performClick();
        // Idling the main looper lets the snackbar appear. No dialog shows, because nothing is
        // sent without a picture.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snack = (TextView) edit.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(app().getString(R.string.provide_image_error), snack.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // A crop that cannot be written is not handed back: the crop screen stays.
        File storage = Environment.getExternalStorageDirectory();
        // Pointing external storage at a folder that does not exist leaves the crop file
        // unwritable, so Select keeps the crop screen open.
        ShadowEnvironment.setExternalStorageDirectory(new File(storage, "missing").toPath());
        ImageCropActivityAll crop = pick(edit);
        crop.findViewById(R.id.btnSelect).performClick();
        assertFalse(crop.isFinishing());
        // Storage is restored before the second attempt so that crop can be written and returned.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());

        pickRotateAndCrop(edit);
        edit.findViewById(R.id.profile_edit_save).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest instanceof SweetAlertDialog && latest.isShowing();
            }
        });
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Unknown user"));
        // After the refused save nothing was stored under base_image, and the edit screen stays
        // open.
        assertEquals("", prefs().getString("base_image", ""));
        assertFalse(edit.isFinishing());
    }
}
