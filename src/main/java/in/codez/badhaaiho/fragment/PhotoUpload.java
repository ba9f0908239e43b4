/*
 * Builds the upload screen inside Dashboard from the events stored in the database.
 * onActivityCreated fills the spinner from spinnerItems and wires the buttons, and the cropper's
 * answer comes back through onActivityResult, which sets picture. Submit runs doValidation and
 * then doSendPhotoUploadData. That method sends the picture Base64-encoded with the chosen event's
 * id and the stored user and wedding ids, and its callback shows a success or error dialog. The
 * validation messages and both dialogs' buttons cast the host to Dashboard, so the fragment
 * expects Dashboard as its activity.
 */
package in.codez.badhaaiho.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.activities.Dashboard;
import in.codez.badhaaiho.adapters.CustomSpinnerAdapter;
import in.codez.badhaaiho.api.Post;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.db.DatabaseHandler;
import in.codez.badhaaiho.models.PhotoUploadBody;
import in.codez.badhaaiho.models.PhotoUploadData;
import in.codez.badhaaiho.retrofit.ApiClient;
import in.codez.badhaaiho.server_response.EventList;
import in.codez.badhaaiho.server_response.WedDetailsResponse;
import in.codez.badhaaiho.utils.ProgressBarHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Upload screen: the stored events in a spinner, one picture picked and cropped 1:1 through the
 * cropper, and Submit uploads it to the chosen event with the same dialogs as Photos.
 */
public class PhotoUpload extends Fragment {

    /**
     * The inflated root, kept so that onActivityCreated can find the views after onCreateView has
     * returned.
     */
    View par;
    Spinner eventsSpinner;
    ImageView imageToUpload;
    /**
     * The same list backs the adapter; the spinner listener keeps each item's selected flag in
     * step with the spinner's position.
     */
    List<SpinnerItem> spinnerItems;
    CustomSpinnerAdapter customSpinnerAdapter;
    SharedPreferences sharedPreferences;
    /**
     * Shows a modal dialog while an upload is in flight; both network callbacks hide it.
     */
    private ProgressBarHandler progressBarHandler;
    /**
     * The cropped picture scaled to 500 wide; null until a crop comes back.
     */
    Bitmap picture;

    /**
     * One spinner row: the event's name, whether it is the chosen row, and the event's id.
     */
    public static class SpinnerItem {

        private String title;
        private boolean selected;
        private String eventId;

        /**
         * The title is what the row shows, and eventId is what an upload sends for this row.
         */
        public SpinnerItem(String title, boolean selected, String eventId) {
            this.title = title;
            this.selected = selected;
            this.eventId = eventId;
        }

        public String getTitle() {
            return title;
        }

        public boolean getSelected() {
            return selected;
        }

        /**
         * The item-selected listener calls this on every row, so only the chosen row stays true.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getEventId() {
            return eventId;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container, since the fragment manager attaches the returned view
        // itself.
        par = inflater.inflate(R.layout.fragment_photo_upload, container, false);
        return par;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((Toolbar) getActivity().findViewById(R.id.toolbar)).setTitle(R.string.photo_upload_title);

        // Read here for the ids sent with an upload.
        sharedPreferences = getActivity().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        progressBarHandler = new ProgressBarHandler(getActivity());

        eventsSpinner = (Spinner) par.findViewById(R.id.photo_upload_events);
        imageToUpload = (ImageView) par.findViewById(R.id.photo_upload_image);

        // The first event starts as the chosen one, as the spinner shows it first.
        spinnerItems = new ArrayList<>();
        // Events are read once per view creation, in the order the database returns them; an empty
        // table leaves the spinner with no rows.
        for (EventList eventList : new DatabaseHandler(getActivity()).getAllEvents()) {
            // isEmpty() is true only while the first event is being added, so for Haldi, Mehendi,
            // Sangeet and Wedding only Haldi starts selected.
            spinnerItems.add(new SpinnerItem(eventList.getEventName(), spinnerItems.isEmpty(), eventList.getEventId()));
        }
        customSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), spinnerItems);
        eventsSpinner.setAdapter(customSpinnerAdapter);
        eventsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing position 2 of four rows leaves the flags as false, false, true, false.
                for (int i = 0; i < spinnerItems.size(); i++) {
                    spinnerItems.get(i).setSelected(i == position);
                }
                // Redraws the rows so that the new selected flags show.
                customSpinnerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The cropper opens with a null source; its result is delivered to this fragment's
        // onActivityResult.
        par.findViewById(R.id.photo_upload_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in Photos: a 1:1 crop whose result comes back to this fragment.
                CropImage.activity(null)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(1, 1)
                        .setFixAspectRatio(true)
                        .start(getContext(), PhotoUpload.this);
            }
        });

        par.findViewById(R.id.photo_upload_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doValidation();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers under any other request code are ignored here.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The crop result's URI path is read as a file path.
                Bitmap photo = BitmapFactory.decodeFile(CropImage.getActivityResult(data).getUri().getPath());
                // Because the crop is square, a 1200 by 1200 crop becomes 500 by 500; the height
                // formula also covers a crop that is not square.
                picture = Bitmap.createScaledBitmap(photo, 500, 500 * photo.getHeight() / photo.getWidth(), true);
                imageToUpload.setImageBitmap(picture);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A cancelled crop matches neither branch and keeps the earlier picture, if any.
                Toast.makeText(getActivity(), "Cropping failed!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A picture must be chosen first, then the network must be available.
     */
    private void doValidation() {
        // A missing picture is reported before a missing network, through Dashboard's own error
        // display.
        if (picture == null) {
            ((Dashboard) getActivity()).showerror(getString(R.string.provide_image_error));
        } else if (!Constants.isNetworkAvailable(getActivity())) {
            ((Dashboard) getActivity()).showerror(getString(R.string.no_internet));
        } else {
            doSendPhotoUploadData();
        }
    }

    private void doSendPhotoUploadData() {

        // Shown before compressing, so the wait covers the encoding too.
        progressBarHandler.show();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Already scaled when the crop arrived, so it is only compressed here, as a JPEG at
        // quality 100.
        picture.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        // With no stored events nothing is selected and the event id is left out, as on Photos'
        // "All" tab.
        SpinnerItem spinnerItem = (SpinnerItem) eventsSpinner.getSelectedItem();

        PhotoUploadData photoUploadData = new PhotoUploadData();
        // NO_WRAP keeps the Base64 text on one line.
        photoUploadData.setBase64image(Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        // This screen has no caption field, so an empty caption is always sent.
        photoUploadData.setCaption("");
        photoUploadData.setEventId(spinnerItem == null ? null : spinnerItem.getEventId());
        // A missing id is sent as an empty string.
        photoUploadData.setUserId(sharedPreferences.getString("user_id", ""));
        photoUploadData.setWeddingId(sharedPreferences.getString("wedding_id", ""));

        PhotoUploadBody photoUploadBody = new PhotoUploadBody();
        photoUploadBody.setPhotoUploadData(photoUploadData);

        try {
            Post apiService = ApiClient.getClient(getActivity()).create(Post.class);
            Call<WedDetailsResponse> call = apiService.photoUpload(photoUploadBody);
            call.enqueue(new Callback<WedDetailsResponse>() {
                @Override
                public void onResponse(Call<WedDetailsResponse> call, Response<WedDetailsResponse> response) {
                    progressBarHandler.hide();
                    // The screen has been left (replaced) before the answer arrived.
                    if (getActivity() == null) return;
                    // An errFlag of "0" on a 2xx reply counts as uploaded; any other flag shows
                    // the server's first error, and a non-2xx status shows the unreachable-server
                    // text.
                    if (response.isSuccessful() && response.body().getErrFlag().equals("0")) {
                        showSuccessDialog();
                    } else if (response.isSuccessful()) {
                        showErrorDialog(response.body().getErrors().get(0));
                    } else {
                        showErrorDialog(getString(R.string.server_unrechable));
                    }
                }

                @Override
                public void onFailure(Call<WedDetailsResponse> call, Throwable t) {
                    progressBarHandler.hide();
                    // Same guard as in onResponse: the dialogs below need a live activity.
                    if (getActivity() == null) return;
                    showErrorDialog(getString(R.string.server_unrechable));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK puts a fresh Upload screen in place, ready for another picture.
     */
    private void showSuccessDialog() {
        // Not cancelable, so only OK closes it, which makes sure the screen is reset.
        SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialogView.setCancelable(false);
        sweetAlertDialogView.setTitleText("Success")
                .setContentText(getString(R.string.success_upload))
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // A new PhotoUpload replaces this one, so the chosen picture and the
                        // selected event start over.
                        sDialog.dismiss();
                        ((Dashboard) getActivity()).switchFragment(new PhotoUpload());
                    }
                })
                .show();
        colourButtons(sweetAlertDialogView);
    }

    /**
     * As in Photos: Close shows Home, Retry only dismisses.
     */
    private void showErrorDialog(String message) {
        SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialogView.setCancelable(false);
        sweetAlertDialogView.setTitleText("Error")
                .setContentText(message)
                .setCancelText("Close")
                .setConfirmText("Retry")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Close leaves the upload screen for Home, discarding the chosen picture.
                        sDialog.dismiss();
                        ((Dashboard) getActivity()).switchFragment(new Home());
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Retry only dismisses, keeping the picture and the event so that Submit
                        // can send them again.
                        sDialog.dismiss();
                    }
                });
        sweetAlertDialogView.show();
        colourButtons(sweetAlertDialogView);
    }

    /**
     * The dialog's buttons exist only once it is shown.
     */
    private void colourButtons(SweetAlertDialog sweetAlertDialogView) {
        // Both dialogs call this after show(); the success dialog has no visible Close button, so
        // the null check only guards against a missing view.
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
