/*
 * Lets the user choose a picture, crop it, preview it and send it as the profile picture. The
 * Choose button starts the system picker under SELECT_FILE, and onActivityResult passes the
 * decoded picture on to the crop screen under REQUEST_CROP. When the crop comes back it fills
 * croppedImage and the preview. Save runs doValidation, which calls doSendProfileImage only once a
 * crop exists and the network is up. That method encodes the picture and sends it with the stored
 * ids, and its callback either stores the text and finishes or routes to showErrorDialog.
 */
package in.codez.badhaaiho.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.api.Post;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.models.EditProfileBody;
import in.codez.badhaaiho.models.EditProfileData;
import in.codez.badhaaiho.retrofit.ApiClient;
import in.codez.badhaaiho.server_response.EditProfileResponse;
import in.codez.badhaaiho.utils.ImageCropActivityAll;
import in.codez.badhaaiho.utils.ProgressBarHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the profile picture: a picture from the system picker is cropped through
 * ImageCropActivityAll, shown, and on Save sent to the server. Once the server accepts it, it is
 * stored Base64 under Constants.BASE_64_IMAGE, which Dashboard shows in the drawer header.
 */
public class ProfileEdit extends AppCompatActivity {

    /**
     * Request codes that tell onActivityResult whether an answer is the picker's or the crop
     * screen's; the crop screen is handed REQUEST_CROP as well.
     */
    private static final int SELECT_FILE = 1;
    private static final int REQUEST_CROP = 2;
    ImageView profileImage;
    CoordinatorLayout coordinatorLayout;
    SharedPreferences sharedPreferences;
    /**
     * Its dialog is shown when an upload starts, and hidden in both network callbacks.
     */
    private ProgressBarHandler progressBarHandler;
    /**
     * The cropped picture; null until a crop comes back.
     */
    Bitmap croppedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.profile_edit_coordinator);
        profileImage = (ImageView) findViewById(R.id.profile_edit_image);
        sharedPreferences = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        progressBarHandler = new ProgressBarHandler(this);

        findViewById(R.id.profile_edit_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, SELECT_FILE);
            }
        });

        findViewById(R.id.profile_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doValidation();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop returns here, so croppedImage and the preview keep whatever
        // they held before.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == SELECT_FILE) {
            // The picked picture goes to the crop screen, which hands back the cropped file's
            // path under "imageUri".
            try {
                // The picked content is read through the content resolver; if it cannot be opened,
                // the FileNotFoundException is only logged and no crop screen starts.
                Bitmap picked = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                startActivityForResult(ImageCropActivityAll.startCropGetIntent(this, picked,
                        data.getData().toString(), REQUEST_CROP), REQUEST_CROP);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CROP) {
            // Each crop replaces the previous one, so Save sends the most recently cropped
            // picture.
            croppedImage = BitmapFactory.decodeFile(data.getStringExtra("imageUri"));
            profileImage.setImageBitmap(croppedImage);
        }
    }

    /**
     * A picture must be chosen first, then the network must be available.
     */
    private void doValidation() {
        // The picture is checked before the network, so with neither present only the
        // missing-picture message shows.
        if (croppedImage == null) {
            Constants.showError(getString(R.string.provide_image_error), this, coordinatorLayout);
        } else if (!Constants.isNetworkAvailable(this)) {
            Constants.showError(getString(R.string.no_internet), this, coordinatorLayout);
        } else {
            doSendProfileImage();
        }
    }

    private void doSendProfileImage() {

        // Shown before the encoding below, so the wait covers both the encoding and the request.
        progressBarHandler.show();

        // Scaled to 500 wide like the uploads in Photos; NO_WRAP keeps the text on one line.
        Bitmap resized = Bitmap.createScaledBitmap(croppedImage, 500,
                500 * croppedImage.getHeight() / croppedImage.getWidth(), true);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        resized.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // Declared final so the callback can store the exact text that was sent once the server
        // accepts it.
        final String image = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);

        EditProfileData editProfileData = new EditProfileData();
        // A missing id is sent as an empty string rather than blocking the request.
        editProfileData.setWeddingId(sharedPreferences.getString("wedding_id", ""));
        editProfileData.setUserId(sharedPreferences.getString("user_id", ""));
        editProfileData.setBase64image(image);
        EditProfileBody editProfileBody = new EditProfileBody();
        editProfileBody.setEditProfileData(editProfileData);

        try {
            Post apiService = ApiClient.getClient(this).create(Post.class);
            Call<EditProfileResponse> call = apiService.editProfile(editProfileBody);
            call.enqueue(new Callback<EditProfileResponse>() {
                @Override
                public void onResponse(Call<EditProfileResponse> call, Response<EditProfileResponse> response) {
                    progressBarHandler.hide();
                    // An errFlag of "0" on a 2xx reply means success; any other flag shows the
                    // server's first error message, and a non-2xx status shows the
                    // unreachable-server text.
                    if (response.isSuccessful() && response.body().getErrFlag().equals("0")) {
                        // Dashboard decodes this with Base64.DEFAULT, which reads NO_WRAP text.
                        sharedPreferences.edit().putString(Constants.BASE_64_IMAGE, image).commit();
                        // Finishing only after the commit means the previous screen can already
                        // read the new picture when it resumes.
                        finish();
                    } else if (response.isSuccessful()) {
                        showErrorDialog(response.body().getErrors().get(0));
                    } else {
                        showErrorDialog(getString(R.string.server_unrechable));
                    }
                }

                @Override
                public void onFailure(Call<EditProfileResponse> call, Throwable t) {
                    progressBarHandler.hide();
                    showErrorDialog(getString(R.string.server_unrechable));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close leaves the screen; Retry only dismisses, keeping the picture for another Save.
     */
    private void showErrorDialog(String message) {
        // Not cancelable, so Back cannot dismiss it; one of the two buttons must be pressed.
        SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialogView.setCancelable(false);
        sweetAlertDialogView.setTitleText("Error")
                .setContentText(message)
                .setCancelText("Close")
                .setConfirmText("Retry")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        finish();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                });
        sweetAlertDialogView.show();

        // The buttons are found after show(), once the dialog's layout exists; the null checks
        // skip recolouring if either one is absent.
        Button btn = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
        Button btnCl = (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);
        if (btn != null) {
            btn.setBackgroundColor(getResources().getColor(R.color.baseColor));
        }
        if (btnCl != null) {
            btnCl.setBackgroundColor(getResources().getColor(R.color.close_alert_button));
        }
    }
}
