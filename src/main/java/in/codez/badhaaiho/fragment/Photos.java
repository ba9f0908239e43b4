/*
 * Shows the wedding's photo gallery as a grid filtered by event tabs, and lets the user crop a
 * photo and upload it for the selected event. On start, doServerCallForImages syncs media with the
 * server and writes added and deleted items into the local database. LoadAllMediaData then reads
 * everything back for the All tab, while LoadTabLayoutData builds one tab per stored event and
 * fills hashTabIdEvent. Choosing an event tab runs LoadSubMediaData against the database. The crop
 * flow ends in onActivityResult, which shows the picture in image_to_upload; submit checks it and
 * posts it Base64-encoded through doSendPhotoUploadData, with one isInProgress flag letting only
 * one of sync or upload run at a time.
 */
package in.codez.badhaaiho.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.activities.Dashboard;
import in.codez.badhaaiho.adapters.MediaGridAdapter;
import in.codez.badhaaiho.api.Post;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.db.DatabaseHandler;
import in.codez.badhaaiho.models.GAlleryData;
import in.codez.badhaaiho.models.GalleryBody;
import in.codez.badhaaiho.models.PhotoUploadBody;
import in.codez.badhaaiho.models.PhotoUploadData;
import in.codez.badhaaiho.retrofit.ApiClient;
import in.codez.badhaaiho.server_response.EventList;
import in.codez.badhaaiho.server_response.GallaryMediaList;
import in.codez.badhaaiho.server_response.GalleryResponse;
import in.codez.badhaaiho.server_response.GalleryResponseArray;
import in.codez.badhaaiho.server_response.WedDetailsResponse;
import in.codez.badhaaiho.utils.ProgressBarHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields hold view references found once in onActivityCreated, the two media lists behind the
 * grid, and the upload state. The list fields are replaced from the AsyncTasks' doInBackground;
 * everything else is touched on the main thread.
 */
public class Photos extends Fragment{

    /**
     * Root view inflated in onCreateView; the view lookups in onActivityCreated and isValidImage
     * search it.
     */
    View par;
    public TabLayout tabLayout;
    GridView imageGridView;
    DatabaseHandler databaseHandler;
    private ProgressBarHandler progressBarHandler;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Backs the All tab. LoadAllMediaData replaces it with the database's full media list in
     * reversed order, and it stays empty until that task finishes.
     */
    List<GallaryMediaList> allMediaList;
    LinearLayout noPhotos;
    /**
     * Backs an event tab; each LoadSubMediaData run clears it and then replaces it.
     */
    List<GallaryMediaList> subMediaList;
    private List<EventList> eventsList;
    /**
     * Maps tab position to event id. Position 0 (All) has no entry and events start at 1, so
     * hashTabIdEvent.size()+1 equals the number of tabs.
     */
    HashMap<Integer,String> hashTabIdEvent;
    /**
     * True while a gallery sync or a photo upload is running. Both entry points skip their call
     * when it is set, and their completion paths that reach the UI clear it.
     */
    private boolean isInProgress=false;
    /**
     * Position of the tab whose media the grid shows, not an event id; 0 means All. New selections
     * are compared against it, so picking the tab already shown does not reload.
     */
    int currentTabId=0;
    ImageView upload;
    Button submit;
    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_FILE = 2;
    private static final int REQUEST_CROP_ICON_NEW = 4;
    private Uri imageUri;
    ImageView image_to_upload;
    /**
     * Set to a non-empty value after a successful crop; isValidImage and doSendPhotoUploadData
     * treat an empty value as no image.
     */
    private String image_path_upload;
    /**
     * Becomes true after a successful crop. It is checked before image_path_upload is read,
     * because that field is still null until a crop succeeds.
     */
    private boolean imageUploaded;
    FloatingActionButton retry_upload;

    static final String TAG = "Log";
    Bitmap myBitmap;
    boolean isCamera;
    Uri picUri;
    List<Integer> imageList;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        par = inflater.inflate(R.layout.fragment_photos, container, false);

        return par;
    }

    /**
     * Binds the views, wires the pick, re-pick and submit buttons, starts the gallery sync and the
     * tab build, and installs the tab listener. The sync and the tab build run concurrently and
     * neither waits for the other.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

            // The toolbar belongs to the host activity, so it is looked up there rather than in
            // par.
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.photos);

        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        tabLayout=(TabLayout) par.findViewById(R.id.tabs);
        imageGridView=(GridView)par.findViewById(R.id.gridGallery);

        databaseHandler=new DatabaseHandler(getActivity());

        progressBarHandler = new ProgressBarHandler(getActivity());

        // This preferences file holds user_id, wedding_id and last_update_time; the editor is kept
        // so each sync can store its new timestamp.
        sharedPreferences=getActivity().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();

        noPhotos=(LinearLayout)par.findViewById(R.id.no_data);

        retry_upload=(FloatingActionButton)par.findViewById(R.id.retry_upload);

        submit=(Button)par.findViewById(R.id.submit);

        image_to_upload=(ImageView)par.findViewById(R.id.image_to_upload);
        upload=(ImageView)par.findViewById(R.id.image_upload);

        // On Android M and above, CAMERA and WRITE_EXTERNAL_STORAGE must both be granted already.
        // Otherwise the alert sends the user to the app's settings instead of requesting the
        // permissions here; older versions go straight to the cropper.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (ContextCompat.checkSelfPermission(Photos.this.getActivity(),
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(Photos.this.getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        onSelectImageClick();
                    }else {

                        showPermissionAlert();

                    }
                }else{
                    onSelectImageClick();
                }

            }
        });

        // Shown after a crop in place of upload. It repeats the same permission check so the user
        // can pick a different picture.
        retry_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (ContextCompat.checkSelfPermission(Photos.this.getActivity(),
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(Photos.this.getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        onSelectImageClick();
                    }else {

                        showPermissionAlert();

                    }
                }else{
                    onSelectImageClick();
                }

            }
        });
        // Submitting runs doValidation, which decides whether an upload is started.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doValidation();

            }
        });

        // LoadSubMediaData.onPreExecute clears subMediaList and the All tab adapts allMediaList,
        // so both must exist before any tab is chosen or the sync finishes.
        subMediaList=new ArrayList<>();
        allMediaList=new ArrayList<>();

        // Without a network the sync is skipped and an error is shown. The All grid then stays
        // empty, because LoadAllMediaData runs only after a successful sync.
        if (Constants.isNetworkAvailable(getActivity())){

            if (!isInProgress){

                isInProgress=true;
                doServerCallForImages();

            }

        }else{

            ((Dashboard)getActivity()).showerror(getString(R.string.no_internet));

        }

        // AsyncTask.execute runs onPreExecute on this thread at once, so hashTabIdEvent is created
        // before the tab listener below can read it.
        if (getActivity()!=null) {

            new LoadTabLayoutData().execute();

        }

        // Tab positions, not event ids, drive the grid: position 0 shows allMediaList and any
        // other position loads that event's media from the database.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Only position 0 shows the full list loaded by LoadAllMediaData (empty until a sync
                // has loaded it). Other positions query the database for that event in the
                // background.
                if (tab.getPosition()==0){

                    if (currentTabId!=0) {

                        currentTabId = 0;

                        MediaGridAdapter mediaGridAdapter = new MediaGridAdapter(getActivity(), allMediaList);
                        imageGridView.setAdapter(mediaGridAdapter);

                        if (allMediaList.size()==0){

                            noPhotos.setVisibility(View.VISIBLE);
                            imageGridView.setVisibility(View.GONE);

                        }else{

                            noPhotos.setVisibility(View.GONE);
                            imageGridView.setVisibility(View.VISIBLE);

                        }

                        // Resets the title background of every tab, All at position 0 plus one per
                        // event, before the selected one is highlighted.
                        for (int i=0;i<hashTabIdEvent.size()+1;i++){

                            final TabLayout.Tab tabs = tabLayout.getTabAt(i);
                            View view = tabs.getCustomView();
                            TextView tab_title=(TextView)view.findViewById(R.id.tab_title);
                            tab_title.setBackgroundResource(R.drawable.login_button);

                        }

                        // The selected tab's title view gets the highlighted background and is set
                        // back as its custom view.
                        View view = tab.getCustomView();
                        TextView tab_title=(TextView)view.findViewById(R.id.tab_title);
                        tab_title.setBackgroundResource(R.drawable.tab_selected_round);
                        tab.setCustomView(tab_title);

                    }

                }else {

                    // currentTabId is updated before the background load finishes;
                    // LoadAllMediaData reads it to decide which list to show after a sync.
                    if (tab.getPosition()!=currentTabId){

                        // The tab position is passed to the task, which maps it to an event id
                        // through hashTabIdEvent.
                        new LoadSubMediaData().execute(tab.getPosition());
                        currentTabId=tab.getPosition();

                        for (int i=0;i<hashTabIdEvent.size()+1;i++){

                            final TabLayout.Tab tabs = tabLayout.getTabAt(i);
                            View view = tabs.getCustomView();
                            TextView tab_title=(TextView)view.findViewById(R.id.tab_title);
                            tab_title.setBackgroundResource(R.drawable.login_button);

                        }

                        View view = tab.getCustomView();
                        TextView tab_title=(TextView)view.findViewById(R.id.tab_title);
                        tab_title.setBackgroundResource(R.drawable.tab_selected_round);
                        tab.setCustomView(tab_title);
                    }

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Checks run in order: image present, network available, then the shared busy flag. Only if
     * all pass does the upload start, so a sync still running makes submit do nothing and show no
     * message.
     */
    private void doValidation() {
        if (isValidImage()){

            if (Constants.isNetworkAvailable(getActivity())){

                if (!isInProgress){

                    isInProgress=true;
                    doSendPhotoUploadData();

                }

            }else{
                ((Dashboard)getActivity()).showerror(getString(R.string.no_internet));
            }

        }else{
            ((Dashboard)getActivity()).showerror(getString(R.string.provide_image_error));
        }
    }

    /**
     * Builds the upload request from the shown image and the stored user and wedding ids, posts it
     * asynchronously, and reports the result in a dialog. Callers must set isInProgress first; the
     * paths that reach the UI clear it and hide the progress bar.
     */
    private void doSendPhotoUploadData() {

        progressBarHandler.show();

        PhotoUploadData photoUploadData=new PhotoUploadData();

        // Both flags are checked in this order, so image_path_upload, which is null before any
        // crop, is read only after a crop succeeded.
        if (imageUploaded){
            if (!image_path_upload.equals("")) {

                // The picture is taken back from the ImageView rather than from a file, so it is
                // whatever onActivityResult last displayed.
                ImageView iv = (ImageView) getActivity().findViewById(R.id.image_to_upload);
                BitmapDrawable bitmapDrawable = (BitmapDrawable) iv.getDrawable();
                Bitmap bitmap = bitmapDrawable.getBitmap();

                // The crop is fixed at 1:1 and onActivityResult resizes it to 500 wide. The
                // displayed picture is therefore square, and scaleBitmap's square branch returns
                // it at 500 by 500.
                Bitmap resizedBitmap = scaleBitmap(bitmap);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] bb = bos.toByteArray();

                // NO_WRAP keeps the Base64 text on one line, so it fits in a single JSON string
                // value.
                String image = Base64.encodeToString(bb, Base64.NO_WRAP);

                photoUploadData.setBase64image(image);
            }else {

                photoUploadData.setBase64image("");
            }
        }else {
            photoUploadData.setBase64image("");
        }
        photoUploadData.setCaption("");
        // currentTabId is a tab position, so the event id comes from hashTabIdEvent. With All
        // selected there is no key 0, and HashMap.get returns null.
        photoUploadData.setEventId(hashTabIdEvent.get(currentTabId));
        // Both ids come from the preferences file; an empty string is sent if either was never
        // stored.
        photoUploadData.setUserId(sharedPreferences.getString("user_id",""));
        photoUploadData.setWeddingId(sharedPreferences.getString("wedding_id",""));

        PhotoUploadBody photoUploadBody=new PhotoUploadBody();
        photoUploadBody.setPhotoUploadData(photoUploadData);
        Gson gson = new Gson();
        gson.toJson(photoUploadBody);

        Post apiService = null;
        try {
            apiService = ApiClient.getClient(getActivity()).create(Post.class);
            Call<WedDetailsResponse> call = apiService.photoUpload(photoUploadBody);
            call.enqueue(new Callback<WedDetailsResponse>() {
                @Override
                public void onResponse(Call<WedDetailsResponse> call, Response<WedDetailsResponse> response) {
                    // The fragment may have been detached while the call was in flight. Without an
                    // activity no dialog can be built, so only the progress bar is hidden.
                    if (getActivity() == null) {
                        progressBarHandler.hide();
                        return;
                    }
                    if ((response.isSuccessful())){
                        // errFlag "0" means the server accepted the upload. Any other value
                        // carries messages in getErrors, and only the first one is shown.
                        if (response.body().getErrFlag().equals("0")) {
                            final SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialogView.setCancelable(false);
                            sweetAlertDialogView.setTitleText("Success")
                                    .setContentText(getString(R.string.success_upload))
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            sDialog.dismiss();

                                            // Replacing this fragment with a fresh Photos reloads
                                            // the gallery and clears the picked image.
                                            Fragment fragment = new Photos();
                                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                            FragmentTransaction ft = fragmentManager.beginTransaction();
                                            ft.replace(R.id.content_flag, fragment);
                                            ft.commit();

                                        }
                                    })
                                    .show();

                            // The confirm button is looked up after show(), once the dialog has
                            // built its layout. The null check keeps a missing id from crashing
                            // while the button is recoloured.
                            Button btn = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                            if (btn != null) {
                                Log.e("TAG", "showErrorMsg: Button view Found yep");
                                btn.setBackgroundColor(btn.getResources().getColor(R.color.baseColor));
                            } else {
                                Log.e("TAG", "showErrorMsg: Button view Null :( ");
                            }

                            isInProgress=false;

                            progressBarHandler.hide();

                        }else{

                            final SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialogView.setCancelable(false);
                            sweetAlertDialogView.setTitleText("Error")
                                    .setContentText(response.body().getErrors().get(0))
                                    .setCancelText("Close")
                                    .setConfirmText("Retry")
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            sDialog.dismiss();

                                            // Close leaves the gallery for Home; Retry below only
                                            // dismisses, so the user can press submit again with
                                            // the same picture.
                                            Fragment fragment = new Home();
                                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                            FragmentTransaction ft = fragmentManager.beginTransaction();
                                            ft.replace(R.id.content_flag, fragment);
                                            ft.commit();

                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            sDialog.dismiss();

                                        }
                                    });

                            sweetAlertDialogView.show();

                            Button btn = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                            Button btnCl = (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);
                            if (btn != null) {
                                Log.e("TAG", "showErrorMsg: Button view Found yep");
                                btn.setBackgroundColor(btn.getResources().getColor(R.color.baseColor));
                            } else {
                                Log.e("TAG", "showErrorMsg: Button view Null :( ");
                            }
                            if (btnCl != null) {
                                Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                                btnCl.setBackgroundColor(btnCl.getResources().getColor(R.color.close_alert_button));
                            } else {
                                Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                            }

                            isInProgress=false;

                            progressBarHandler.hide();

                        }
                    } else {
                        // A non-2xx status is handled by the same failure dialog, with the status
                        // code in the exception message.
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                }

                // Reached for network errors and non-2xx responses. The dialog offers Close, which
                // goes Home, and Retry, which only dismisses.
                @Override
                public void onFailure(Call<WedDetailsResponse> call, Throwable t) {
                    if (getActivity() == null) {
                        progressBarHandler.hide();
                        return;
                    }

                    final SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialogView.setCancelable(false);
                    sweetAlertDialogView.setTitleText("Error")
                            .setContentText("Server cannot be reached.Please try after sometime.")
                            .setCancelText("Close")
                            .setConfirmText("Retry")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    sDialog.dismiss();

                                    Fragment fragment = new Home();
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                    ft.replace(R.id.content_flag, fragment);
                                    ft.commit();

                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    sDialog.dismiss();

                                }
                            });

                    sweetAlertDialogView.show();

                    Button btn = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                    Button btnCl = (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);
                    if (btn != null) {
                        Log.e("TAG", "showErrorMsg: Button view Found yep");
                        btn.setBackgroundColor(btn.getResources().getColor(R.color.baseColor));
                    } else {
                        Log.e("TAG", "showErrorMsg: Button view Null :( ");
                    }
                    if (btnCl != null) {
                        Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                        btnCl.setBackgroundColor(btnCl.getResources().getColor(R.color.close_alert_button));
                    } else {
                        Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                    }

                    isInProgress=false;

                    progressBarHandler.hide();

                }
            });
        } catch (CertificateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (KeyStoreException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (KeyManagementException e1) {
            e1.printStackTrace();
        }
        // apiService stays null only when building the client threw one of the caught exceptions.
        // No callback will then run, so the busy flag and the progress bar are reset here.
        if (apiService == null) {
            isInProgress=false;
            progressBarHandler.hide();
        }

    }

    /**
     * Handles only the cropper's result. On success it loads the cropped file, resizes it, saves a
     * copy to external storage and shows it in image_to_upload, swapping the pick button for the
     * retry button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
             case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    // Any non-empty value marks a picture as present; isValidImage and
                    // doSendPhotoUploadData only test that it is not empty.
                    image_path_upload = "dfsdf";
                    String filePath = result.getUri().getPath();
                    Bitmap photo = BitmapFactory.decodeFile(filePath);
                    // getResizedBitmap sets the width to 500 and keeps the aspect ratio, so the
                    // square crop becomes 500 by 500.
                    photo = Photos.this.getResizedBitmap(photo, 500);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    // The upload path reads the bitmap from image_to_upload, not from the file
                    // saved here.
                    storeImage(photo);
                    image_to_upload.setImageBitmap(photo);
                    upload.setVisibility(View.GONE);
                    retry_upload.setVisibility(View.VISIBLE);
                    imageUploaded=true;
                }else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(getActivity(), "Cropping failed!", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passing this fragment to start routes the result to this fragment's onActivityResult rather
     * than the activity's. The crop window is locked to a 1:1 square with guidelines shown.
     */
    public void onSelectImageClick() {
        CropImage.activity(null)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1,1)
                .setFixAspectRatio(true)
                .start(getContext(), this);
    }

    /**
     * Warns that the camera and storage permissions are missing. OK opens this app's system
     * settings page, addressed by its package name, where the user can grant them; Cancel just
     * closes the dialog.
     */
    public void showPermissionAlert(){
        final SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialogView.setCancelable(false);
        sweetAlertDialogView.setTitleText(getString(R.string.Permission_title))
                .setContentText(getString(R.string.camera_permission_message))
                .setCancelText("Cancel")
                .setConfirmText("OK")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.dismiss();

                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.dismiss();

                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + Photos.this.getActivity().getPackageName()));
                        startActivity(intent);


                    }
                });

        sweetAlertDialogView.show();

        Button btn = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
        Button btnCl = (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);
        if (btn != null) {
            Log.e("TAG", "showErrorMsg: Button view Found yep");
            btn.setBackgroundColor(btn.getResources().getColor(R.color.baseColor));
        } else {
            Log.e("TAG", "showErrorMsg: Button view Null :( ");
        }
        if (btnCl != null) {
            Log.e("TAG", "showErrorMsg: Button Close view Found yep");
            btnCl.setBackgroundColor(btnCl.getResources().getColor(R.color.close_alert_button));
        } else {
            Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
        }

    }

    /**
     * Returns true only when a crop has succeeded and image_path_upload is non-empty. It encodes
     * the displayed picture the same way doSendPhotoUploadData does, and since
     * Base64.encodeToString returns a string, the null test passes whenever the encoding
     * completes.
     */
    private boolean isValidImage() {
        boolean isValid=false;
        if (imageUploaded){

            if (!image_path_upload.equals("")) {

                String image="";

                ImageView iv = (ImageView) par.findViewById(R.id.image_to_upload);
                BitmapDrawable bitmapDrawable = (BitmapDrawable) iv.getDrawable();
                Bitmap bitmap = bitmapDrawable.getBitmap();

                Bitmap resizedBitmap = scaleBitmap(bitmap);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] bb = bos.toByteArray();

                image= Base64.encodeToString(bb, Base64.NO_WRAP);

                if (image!=null){

                    isValid=true;

                }

            }

        }else{
            isValid=false;
        }
        return isValid;
    }

    // Method for scaling the bitmap to small size image
    private Bitmap scaleBitmap(Bitmap bm) {

        // The longer side becomes 500 pixels and the other side is divided by the same
        // whole-number ratio. Example: 1000 by 600 gives ratio 2, so 500 by 300; 900 by 600 gives
        // ratio 1 after truncation, so 500 by 600; a square becomes 500 by 500.
        int maxWidth = 500;
        int maxHeight = 500;
        int width = bm.getWidth();
        int height = bm.getHeight();

        if (width > height) {
            // landscape
            int ratio = width / maxWidth;
            width = maxWidth;
            height = height / ratio;
        } else if (height > width) {
            // portrait
            int ratio = height / maxHeight;
            height = maxHeight;
            // A portrait height under 500 makes the ratio 0, so instead of dividing, the width is
            // set to half of 500. Example: 300 by 400 becomes 250 by 500.
            if (ratio!=0){
                width = width / ratio;
            }else {
                width=height/2;
            }
        } else {
            // square
            height = maxHeight;
            width = maxWidth;
        }

        Log.v("Pictures", "after scaling Width and height are " + width + "--" + height);

        // Filtering is on, which smooths the result when the bitmap is shrunk.
        bm = Bitmap.createScaledBitmap(bm, width, height, true);
        return bm;

    }

    /**
     * Incremental sync: posts the wedding id with the last sync timestamp, or
     * Constants.DEFAULT_TIMESTAMP the first time, and stores the server's new timestamp. It adds
     * the returned media to the database, removes the deleted ids, and reloads the grid through
     * LoadAllMediaData; callers must set isInProgress first.
     */
    private void doServerCallForImages() {

        progressBarHandler.show();

        GAlleryData gAlleryData=new GAlleryData();
        gAlleryData.setWeddingId(sharedPreferences.getString("wedding_id",""));
        gAlleryData.setLastUpdatedDatetimeTimestamp(sharedPreferences.getString("last_update_time", Constants.DEFAULT_TIMESTAMP));

        GalleryBody galleryBody=new GalleryBody();
        galleryBody.setgAlleryData(gAlleryData);

        Gson gson = new Gson();
        gson.toJson(galleryBody);

        Post apiService = null;
        try {
            apiService = ApiClient.getClient(getActivity()).create(Post.class);
            Call<GalleryResponse> call = apiService.getGallery(galleryBody);
            call.enqueue(new Callback<GalleryResponse>() {
                @Override
                public void onResponse(Call<GalleryResponse> call, Response<GalleryResponse> response) {
                    if (getActivity() == null) {
                        progressBarHandler.hide();
                        return;
                    }
                    if ((response.isSuccessful())){
                        if (response.body().getErrFlag().equals("0")) {

                            // The new timestamp is committed before the media are written, and the
                            // next request sends it instead of the previous one.
                            editor.putString("last_update_time",response.body().getLastUpdatedDatetimeTimestamp());
                            editor.commit();

                            // Only the first element of the response array is read. An empty array
                            // skips the database writes but still reloads the grid.
                            if (response.body().getResponseArray().size()!=0){

                                if (response.body().getResponseArray().get(0).getGallaryMediaList().size()!=0){
                                    for (GallaryMediaList list:response.body().getResponseArray().get(0).getGallaryMediaList()){

                                        databaseHandler.createMedia(list);

                                    }
                                }

                                if (response.body().getResponseArray().get(0).getDeletedGallaryMediaList().size()!=0){
                                    // Deleted items arrive as media id strings and are removed one
                                    // at a time.
                                    for (String mediaId:response.body().getResponseArray().get(0).getDeletedGallaryMediaList()){

                                        databaseHandler.removeSingleMedia(mediaId);

                                    }
                                }

                            }

                                // On this path LoadAllMediaData, not this callback, clears
                                // isInProgress and hides the progress bar.
                                new LoadAllMediaData().execute();

                        }else{

                            final SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialogView.setCancelable(false);
                            sweetAlertDialogView.setTitleText("Error")
                                    .setContentText(response.body().getErrors().get(0))
                                    .setCancelText("Close")
                                    .setConfirmText("Retry")
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            sDialog.dismiss();

                                            Fragment fragment = new Home();
                                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                            FragmentTransaction ft = fragmentManager.beginTransaction();
                                            ft.replace(R.id.content_flag, fragment);
                                            ft.commit();

                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            // Retry repeats the sync. isInProgress was cleared
                                            // when this dialog was built, so the call goes ahead
                                            // unless an upload started in the meantime.
                                            if (Constants.isNetworkAvailable(getActivity())){

                                                if (!isInProgress){

                                                    isInProgress=true;
                                                    doServerCallForImages();

                                                }

                                            }else{

                                                ((Dashboard)getActivity()).showerror(getString(R.string.no_internet));

                                            }
                                            sDialog.dismiss();

                                        }
                                    });

                            sweetAlertDialogView.show();

                            Button btn = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                            Button btnCl = (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);
                            if (btn != null) {
                                Log.e("TAG", "showErrorMsg: Button view Found yep");
                                btn.setBackgroundColor(btn.getResources().getColor(R.color.baseColor));
                            } else {
                                Log.e("TAG", "showErrorMsg: Button view Null :( ");
                            }
                            if (btnCl != null) {
                                Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                                btnCl.setBackgroundColor(btnCl.getResources().getColor(R.color.close_alert_button));
                            } else {
                                Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                            }

                            progressBarHandler.hide();

                            isInProgress=false;

                        }
                    } else {
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                }

                // Reached for network errors and non-2xx responses. Unlike the upload dialog,
                // Retry here reruns the sync, while Close goes Home.
                @Override
                public void onFailure(Call<GalleryResponse> call, Throwable t) {
                    if (getActivity() == null) {
                        progressBarHandler.hide();
                        return;
                    }

                    final SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialogView.setCancelable(false);
                    sweetAlertDialogView.setTitleText("Error")
                            .setContentText("Server cannot be reached.Please try after sometime.")
                            .setCancelText("Close")
                            .setConfirmText("Retry")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    sDialog.dismiss();

                                    Fragment fragment = new Home();
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                    ft.replace(R.id.content_flag, fragment);
                                    ft.commit();

                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    if (Constants.isNetworkAvailable(getActivity())){

                                        if (!isInProgress){

                                            isInProgress=true;
                                            doServerCallForImages();

                                        }

                                    }else{

                                        ((Dashboard)getActivity()).showerror(getString(R.string.no_internet));

                                    }
                                    sDialog.dismiss();

                                }
                            });

                    sweetAlertDialogView.show();

                    Button btn = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                    Button btnCl = (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);
                    if (btn != null) {
                        Log.e("TAG", "showErrorMsg: Button view Found yep");
                        btn.setBackgroundColor(btn.getResources().getColor(R.color.baseColor));
                    } else {
                        Log.e("TAG", "showErrorMsg: Button view Null :( ");
                    }
                    if (btnCl != null) {
                        Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                        btnCl.setBackgroundColor(btnCl.getResources().getColor(R.color.close_alert_button));
                    } else {
                        Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                    }

                    progressBarHandler.hide();

                    isInProgress=false;

                }
            });
        } catch (CertificateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (KeyStoreException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (KeyManagementException e1) {
            e1.printStackTrace();
        }
        if (apiService == null) {
            isInProgress=false;
            progressBarHandler.hide();
        }
    }

    /**
     * Reads all events from the database off the main thread, then builds the tab row: All at
     * position 0 and one tab per event after it, recording each position's event id in
     * hashTabIdEvent. Example: events A and B give tabs All, A, B and the map {1: A's id, 2: B's
     * id}.
     */
    private class LoadTabLayoutData extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {

            hashTabIdEvent = new HashMap<>();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            eventsList=new ArrayList<>();
            eventsList.addAll(databaseHandler.getAllEvents());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            // If the fragment was detached, no tabs are built.
            if (getActivity() == null) {
                progressBarHandler.hide();
                return;
            }

            // All starts with the highlighted background, matching the initial currentTabId of 0.
            tabLayout.addTab(tabLayout.newTab().setText("All"));
            int count=0;
            View custom_tab_all= LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab,null);
            TextView tab_title_all=(TextView)custom_tab_all.findViewById(R.id.tab_title);
            tab_title_all.setBackgroundResource(R.drawable.tab_selected_round);
            tab_title_all.setText("All");
            tabLayout.getTabAt(count).setCustomView(tab_title_all);

            // Every event tab is added first with empty text, so getTabAt can reach each position
            // in the second loop.
            for (EventList eventList:eventsList){

                tabLayout.addTab(tabLayout.newTab().setText(""));

            }

            // count moves to 1, the first event position.
            count++;

            for (EventList eventList:eventsList){

                View custom_tab= LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab,null);
                TextView tab_title=(TextView)custom_tab.findViewById(R.id.tab_title);
                tab_title.setText(eventList.getEventName());
                // Positions follow the order in which getAllEvents returned the events.
                hashTabIdEvent.put(count,eventList.getEventId());
                tabLayout.getTabAt(count).setCustomView(tab_title);
                count++;

            }

        }
    }

    /**
     * Loads one event's media from the database for the tab position passed to execute, reverses
     * it, and shows it in the grid. When the event has no media, the empty-state layout is shown
     * instead.
     */
    private class LoadSubMediaData extends AsyncTask<Integer,Void,Void>{

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Cleared on the main thread first; doInBackground then replaces the reference instead
            // of filling this list.
            subMediaList.clear();

        }

        @Override
        protected Void doInBackground(Integer... params) {

            // The position is mapped to an event id here. Position 0 is never passed, because All
            // uses allMediaList.
            subMediaList=databaseHandler.getSubMedia(hashTabIdEvent.get(params[0]));
            // Reversed from the order the database returns.
            Collections.reverse(subMediaList);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A new adapter is made on each load, since subMediaList now refers to a different
            // list object than the old adapter holds.
            MediaGridAdapter mediaGridAdapter=new MediaGridAdapter(getActivity(),subMediaList);
            imageGridView.setAdapter(mediaGridAdapter);

            if (subMediaList.size()==0){

                noPhotos.setVisibility(View.VISIBLE);
                imageGridView.setVisibility(View.GONE);

            }else{

                noPhotos.setVisibility(View.GONE);
                imageGridView.setVisibility(View.VISIBLE);

            }

        }

    }

    /**
     * Runs after each successful sync. It reads all stored media, reversed, into allMediaList and
     * ends the sync by hiding the progress bar and clearing isInProgress.
     */
    private class LoadAllMediaData extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            allMediaList=databaseHandler.getAllMedia();
            Collections.reverse(allMediaList);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // An event tab chosen meanwhile is reloaded from the synced database instead.
            if (currentTabId==0){
                MediaGridAdapter mediaGridAdapter=new MediaGridAdapter(getActivity(),allMediaList);
                imageGridView.setAdapter(mediaGridAdapter);
                noPhotos.setVisibility(allMediaList.size()==0 ? View.VISIBLE : View.GONE);
                imageGridView.setVisibility(allMediaList.size()==0 ? View.GONE : View.VISIBLE);
            }else{
                new LoadSubMediaData().execute(currentTabId);
            }

            // A successful sync ends here, so the busy flag is cleared only after the grid has
            // been updated or an event reload started.
            progressBarHandler.hide();
            isInProgress=false;

        }

    }

    /**
     * Sets the width to maxSize and derives the height from the width-to-height ratio, truncated
     * to an int. Example with maxSize 500: 1000 by 500 has ratio 2.0 and becomes 500 by 250; 400
     * by 800 has ratio 0.5 and becomes 500 by 1000.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 0) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Writes the bitmap as a full-quality JPEG into the file from getOutputMediaFile. When no file
     * can be made, or writing fails, it only logs, and the picture is still shown and can be
     * uploaded.
     */
    private void storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d(TAG, "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Returns a new file path in a Badhaai folder at the root of external storage, named Badhaai_
     * plus the current time in milliseconds plus .jpg. Returns null when external storage is not
     * mounted or the folder cannot be created; the file itself is not created here.
     */
    private  File getOutputMediaFile(){
        File mediaFile = null;
        Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if(isSDPresent){

            File mediaStorageDir = new File(Environment.getExternalStorageDirectory()+"/Badhaai");

            if (! mediaStorageDir.exists()){
                if (! mediaStorageDir.mkdirs()){

                    return null;
                }
            }
            String mImageName="Badhaai_"+ System.currentTimeMillis() +".jpg";

            mediaFile = new File(mediaStorageDir.getPath() + File.separator+mImageName);

        }

        return mediaFile;
    }

}
