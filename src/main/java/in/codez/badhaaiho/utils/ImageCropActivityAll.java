/*
 * Lets the user crop a bitmap inside a fixed square frame, rotate it in 90-degree steps, and save
 * the crop as a JPEG file in external storage. The bitmap is handed over through a static field
 * set by startCropGetIntent or setImageBitmap, so one of these must run before the activity
 * starts. The saved file's absolute path returns to the caller as the "imageUri" extra of the
 * launching intent, with RESULT_OK. Cancel simply goes back, so the caller gets no path.
 */
package in.codez.badhaaiho.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageView;

import in.codez.badhaaiho.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Activity to crop and rotate an image.
 * Started via startCropGetIntent(...).
 */
public class ImageCropActivityAll extends AppCompatActivity {

    /**
     * Static so a large bitmap need not travel inside the intent; all instances share it and the
     * last value set wins.
     */
    private static Bitmap imageBitmap;
    CropImageView cropImage;
    String imageUri = "";
    private Intent callingIntent;
    private int rotateAngle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        // Kept so the result can reuse the launching intent and its extras.
        callingIntent = getIntent();

        ImageView rotate = (ImageView) findViewById(R.id.rotate);
        final Button txt_cancel_img_crp = (Button) findViewById(R.id.txt_cancel_img_crp);
        txt_cancel_img_crp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cropImage = (CropImageView) findViewById(R.id.cropImage);
        if (getIntent().hasExtra("imageUri")) {
            imageUri = getIntent().getStringExtra("imageUri");
        }

        if (imageBitmap != null)
            cropImage.setImageBitmap(imageBitmap);

        if (getIntent().hasExtra("wedding_image"))
            cropImage.setAspectRatio(1, 1);
        else
            cropImage.setAspectRatio(1, 1);

        // Fixes the frame at the 1:1 ratio set above, so resizing keeps it square.
        cropImage.setFixedAspectRatio(true);

        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An OutOfMemoryError while rotating a large bitmap is only logged, and the
                    // image stays unrotated.
                    rotateAngle += 90;
                    cropImage.rotateImage(90);
                } catch (java.lang.OutOfMemoryError e) {
                    e.printStackTrace();
                }

            }
        });

        final Button btnSelect = (Button) findViewById(R.id.btnSelect);

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bitmap newImage = cropImage.getCroppedImage();
                    // The current time in milliseconds in the name keeps successive crops from
                    // overwriting each other.
                    File destination = new File(Environment.getExternalStorageDirectory(),
                            "salesampm_new_crop_" + System.currentTimeMillis() + ".jpg");


                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Quality 100 and the whole JPEG are buffered in memory before the file is
                    // written.
                    newImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                    // A file that cannot be written is not handed back: the screen stays open.
                    FileOutputStream fo = null;
                    try {
                        destination.createNewFile();
                        fo = new FileOutputStream(destination);
                        fo.write(bytes.toByteArray());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        // An IOException from close reaches the outer catch, which logs it, so no
                        // result is returned.
                        if (fo != null) fo.close();
                    }
                    // The shared source bitmap is recycled, so a fresh one must be set before the
                    // next launch.
                    imageBitmap.recycle();
                    // Replaces the incoming imageUri extra with the saved file's absolute path,
                    // not a content URI.
                    callingIntent.putExtra("imageUri", destination.getAbsolutePath());
                    setResult(Activity.RESULT_OK, callingIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    public static void setImageBitmap(Bitmap imageBitmap) {
        ImageCropActivityAll.imageBitmap = imageBitmap;
    }

    /**
     * Only builds the intent: bmp goes into the static field and fileUri into the imageUri extra.
     * The caller must start the intent for a result to get the cropped path back.
     */
    public static Intent startCropGetIntent(Activity activity, Bitmap bmp, String fileUri, int requestCode) {
        Intent cropIntent = new Intent(activity, ImageCropActivityAll.class);
        imageBitmap = bmp;
        cropIntent.putExtra("imageUri", fileUri);
        return cropIntent;
    }

}
