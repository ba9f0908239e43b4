/*
 * Shows a splash image, waits three seconds, then either hands off to PermissionManager on API 23
 * and above or calls one of two proceed methods directly. The image is the stored splash_image URL
 * loaded with Glide, or a default layout when none is stored. The proceed methods check the
 * network and the isInprogress flag, then post a version check through Retrofit; the deep-link
 * path also sends a separate request that saves bride, groom and logo values into shared
 * preferences. A successful check opens Login when no session is stored, or caches the splash
 * image and events and opens Dashboard; every error shows a dialog whose Retry reveals the retry
 * button. The preferences, editor, database handler and in-progress flag are shared by onCreate,
 * the timer thread, the click listener and the Retrofit callbacks.
 */
package in.codez.badhaaiho.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.api.Post;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.db.DatabaseHandler;
import in.codez.badhaaiho.marshmellowPermission.PermissionManager;
import in.codez.badhaaiho.models.DeepLinkingBody;
import in.codez.badhaaiho.models.DeepLinkingData;
import in.codez.badhaaiho.models.VersionCheckBody;
import in.codez.badhaaiho.models.VersionCheckData;
import in.codez.badhaaiho.retrofit.ApiClient;
import in.codez.badhaaiho.server_response.DeepLinkingResponse;
import in.codez.badhaaiho.server_response.EventList;
import in.codez.badhaaiho.server_response.VersionCheckResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {

    /**
     * Preferences file "my_prefs": read for splash_image, from_deep_link, wedding_id, user_id,
     * firebase_id and the session key, and written with splash_image, bride_name, groom_name and
     * deep_link_logo.
     */
    SharedPreferences sharedPreferences;
    DatabaseHandler databaseHandler;
    /**
     * Every write through this editor is saved with commit(), which writes synchronously.
     */
    SharedPreferences.Editor editor;
    Button retry;
    ImageView img_bg;
    RelativeLayout defaultLayout;
    CoordinatorLayout coordinatorLayout;
    /**
     * Set to true just before a version check starts, so timer, retry and permission calls cannot
     * start a second check while one is pending. It goes back to false only where the callback
     * shows an error dialog; the success paths finish the activity instead.
     */
    Boolean isInprogress = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        // No enter animation; the outgoing activity fades out.
        overridePendingTransition(0, R.anim.fade_out);


        sharedPreferences = getSharedPreferences("my_prefs", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_splash_screen);

        retry = (Button) findViewById(R.id.retry);

        databaseHandler = new DatabaseHandler(this);
        sharedPreferences = getSharedPreferences("my_prefs", MODE_PRIVATE);

        img_bg = (ImageView) findViewById(R.id.img_bg);

        defaultLayout = (RelativeLayout) findViewById(R.id.relative_default);


        // A missing or empty splash_image shows the default layout. Otherwise the layout is hidden
        // and the cached URL is loaded into img_bg. The URL is saved only by a successful version
        // check with a session, so until then the default layout shows.
        if (sharedPreferences.getString("splash_image", "").equals(""))
            defaultLayout.setVisibility(View.VISIBLE);
        else {
            defaultLayout.setVisibility(View.GONE);
            Glide.with(this).load(sharedPreferences.getString("splash_image", "")).into(img_bg);
        }

        editor = sharedPreferences.edit();


        // Sleeping 3000 ms on a separate thread keeps the splash on screen without blocking the UI
        // thread. The next step sits in finally, so it still runs if the sleep is interrupted.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // On Android 6.0 (M) and above the permission flow takes over; its outcome is
                    // handled in onActivityResult under REQUEST_ALL_PERMISSION.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        PermissionManager.checkAllPermission(SplashScreen.this);
                    } else {

                        // A stored from_deep_link of exactly "1" takes the deep-link path; any
                        // other value, or none, takes the normal path. Both touch views, so they
                        // run on the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (sharedPreferences.getString("from_deep_link", "").equals("1"))
                                    proceedWithFullPermissionDeepLink();
                                else
                                    proceedWithFullPermission();
                            }
                        });
                    }
                }
            }
        };

        timerThread.start();

        // The retry button is hidden while a check runs and shown by a dialog's Retry. It repeats
        // the permission step on M and above, and below that it always takes the normal path,
        // never the deep-link path.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    PermissionManager.checkAllPermission(SplashScreen.this);
                } else {

                    proceedWithFullPermission();
                }
            }
        });
    }

    /**
     * Without a network, this only shows the no_internet message in coordinatorLayout and leaves
     * isInprogress untouched, so a later call can still start a check. With a network and no check
     * pending, it empties tbl_events before the request, so the table starts empty before the
     * response's events are written.
     */
    private void proceedWithFullPermission() {

        if (Constants.isNetworkAvailable(SplashScreen.this)) {

            if (!isInprogress) {
                deleteTables();
                isInprogress = true;
                doVersionCheck();
            }
        } else {
            Constants.showError(getResources().getString(R.string.no_internet), SplashScreen.this, coordinatorLayout);
        }
    }

    /**
     * Unlike the normal path, this leaves tbl_events as it is. It enqueues both requests one after
     * the other; they are independent async calls, so either response may arrive first.
     */
    private void proceedWithFullPermissionDeepLink() {

        if (Constants.isNetworkAvailable(SplashScreen.this)) {

            if (!isInprogress) {
                isInprogress = true;
                doDeepLinking();
                doVersionCheck();
            }
        } else {
            Constants.showError(getResources().getString(R.string.no_internet), SplashScreen.this, coordinatorLayout);
        }
    }


    /**
     * The request is built from stored ids, and a missing id is sent as "". It also carries
     * app_version "1", the device id, manufacturer, model and device_type "android". Retrofit runs
     * the call on a background thread and delivers the callbacks on the main thread, which lets
     * them touch views and start activities.
     */
    private void doVersionCheck() {


        // Hidden while the request is pending; only a dialog's Retry shows it again.
        retry.setVisibility(View.GONE);


        VersionCheckData versionCheckData = new VersionCheckData();
        versionCheckData.setApp_version("1");
        versionCheckData.setWedding_id(sharedPreferences.getString("wedding_id", ""));
        versionCheckData.setUser_id(sharedPreferences.getString("user_id", ""));
        versionCheckData.setFirebase_id(sharedPreferences.getString("firebase_id", ""));
        versionCheckData.setDeviceId(Constants.getDeviceId(this));
        versionCheckData.setDeviceName(android.os.Build.MANUFACTURER);
        versionCheckData.setDevice_model(android.os.Build.MODEL);
        versionCheckData.setDevice_type("android");

        VersionCheckBody versionCheckBody = new VersionCheckBody();
        versionCheckBody.setVersionCheckData(versionCheckData);

        // The JSON string is built only for the log; Retrofit serializes versionCheckBody itself.
        String json = new Gson().toJson(versionCheckBody);
        Log.i("json", json);

        // Building the client can throw certificate, key store, IO and TLS setup exceptions. Each
        // is only printed, so no request is sent and no dialog appears.
        try {
            Post apiservice = ApiClient.getClient(this).create(Post.class);

            Call<VersionCheckResponse> call = apiservice.doVersionCheck(versionCheckBody);

            call.enqueue(new Callback<VersionCheckResponse>() {
                @Override
                public void onResponse(Call<VersionCheckResponse> call, Response<VersionCheckResponse> response) {


                    // Outcomes: HTTP success with errFlag "0" navigates away; HTTP success with
                    // any other errFlag shows the update warning; a non-2xx status and a transport
                    // failure both show the generic server error dialog.
                    if (response.isSuccessful()) {

                        if (response.body().getErrFlag().equals("0")) {

                            // A missing session key defaults to "0", so a user who never stored a
                            // session also goes to Login. That branch skips caching the splash
                            // image and events.
                            if (sharedPreferences.getString(Constants.SESSION, "0").equals("0")) {
                                Intent loginIntent = new Intent(SplashScreen.this, Login.class);
                                startActivity(loginIntent);
                                finish();

                            } else {

                                // Only the first element's splash image is kept. onCreate reads it
                                // on the next launch, so a new image appears one launch later.
                                if (!(response.body().getResponseArray().size() == 0)) {
                                    editor.putString("splash_image", response.body().getResponseArray().get(0).getSplash_image());
                                    editor.commit();
                                }

                                if (!(response.body().getEventList().size() == 0)) {
                                    // Each event from the response is passed to createEvents in
                                    // response order.
                                    for (EventList events : response.body().getEventList()) {

                                        databaseHandler.createEvents(events);
                                    }

                                }
                                // finish() removes the splash from the back stack, so Back from
                                // Dashboard does not return here.
                                Intent dashIntent = new Intent(SplashScreen.this, Dashboard.class);
                                startActivity(dashIntent);
                                finish();

                            }


                        } else {
                            // The dialog shows the first server error message and cannot be
                            // dismissed by back or outside taps. Close finishes the activity;
                            // Retry only dismisses it and reveals the retry button, which starts
                            // the next check.
                            SweetAlertDialog sweetAlertDialogView;
                            sweetAlertDialogView = new SweetAlertDialog(SplashScreen.this, SweetAlertDialog.WARNING_TYPE);
                            sweetAlertDialogView.setCancelable(false);
                            sweetAlertDialogView.setTitleText("Newer version available").setContentText(response.body().getErrors().get(0)).setCancelText("Close").setConfirmText("Retry")
                                    .showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    finish();


                                }
                            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    retry.setVisibility(View.VISIBLE);
                                }
                            });


                            sweetAlertDialogView.show();
                            // The buttons can only be looked up after show() has inflated the
                            // dialog. Each colour is applied only if its button is found; a
                            // missing one is just logged.
                            Button confirmButton = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                            Button closeButton = (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);

                            if (confirmButton != null) {
                                Log.e("TAG", "showErrorMsg: Button view Found yep");
                                confirmButton.setBackgroundColor(confirmButton.getResources().getColor(R.color.baseColor));
                            } else {
                                Log.e("TAG", "showErrorMsg: Button view Null :( ");
                            }
                            if (closeButton != null) {
                                Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                                closeButton.setBackgroundColor(closeButton.getResources().getColor(R.color.close_alert_button));
                            } else {
                                Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                            }

                            // Cleared so that a press of the revealed retry button can start a
                            // fresh check.
                            isInprogress = false;
                        }
                    } else {
                        // Non-2xx HTTP status: same dialog behaviour as the warning above, with a
                        // fixed server-unreachable message.
                        SweetAlertDialog sweetAlertDialogView;
                        sweetAlertDialogView = new SweetAlertDialog(SplashScreen.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialogView.setCancelable(false);
                        sweetAlertDialogView.setTitleText("Error").setContentText("Server cannot be reached.Please try after sometime.").setCancelText("Close").setConfirmText("Retry")
                                .showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                finish();

                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                retry.setVisibility(View.VISIBLE);
                            }
                        });


                        sweetAlertDialogView.show();
                        Button confirmButton = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                        Button closeButton = (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);

                        if (confirmButton != null) {
                            Log.e("TAG", "showErrorMsg: Button view Found yep");
                            confirmButton.setBackgroundColor(confirmButton.getResources().getColor(R.color.baseColor));
                        } else {
                            Log.e("TAG", "showErrorMsg: Button view Null :( ");
                        }
                        if (closeButton != null) {
                            Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                            closeButton.setBackgroundColor(closeButton.getResources().getColor(R.color.close_alert_button));
                        } else {
                            Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                        }

                        isInprogress = false;
                    }
                }

                // Transport failure, such as no connection or a timeout, gets the same dialog and
                // flag reset as a non-2xx response.
                @Override
                public void onFailure(Call<VersionCheckResponse> call, Throwable t) {


                    SweetAlertDialog sweetAlertDialogView;
                    sweetAlertDialogView = new SweetAlertDialog(SplashScreen.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialogView.setCancelable(false);
                    sweetAlertDialogView.setTitleText("Error").setContentText("Server cannot be reached.Please try after sometime.").setCancelText("Close").setConfirmText("Retry")
                            .showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            finish();

                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            retry.setVisibility(View.VISIBLE);
                        }
                    });


                    sweetAlertDialogView.show();
                    Button confirmButton = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                    Button closeButton = (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);

                    if (confirmButton != null) {
                        Log.e("TAG", "showErrorMsg: Button view Found yep");
                        confirmButton.setBackgroundColor(confirmButton.getResources().getColor(R.color.baseColor));
                    } else {
                        Log.e("TAG", "showErrorMsg: Button view Null :( ");
                    }
                    if (closeButton != null) {
                        Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                        closeButton.setBackgroundColor(closeButton.getResources().getColor(R.color.close_alert_button));
                    } else {
                        Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                    }

                    isInprogress = false;
                }
            });

        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * RESULT_OK continues only when the request code is REQUEST_ALL_PERMISSION and the returned
     * PROCEED_STATUS equals PROCEED_WITH_PERMISSION. Any RESULT_CANCELED result closes the splash,
     * and other result codes do nothing. Continuing always uses the normal path, so from_deep_link
     * is not consulted here.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == Activity.RESULT_OK) {

        /*
        * gets the response back but the value we permit or allow is PROCEED_STATUS
        * here we would like to take user to next screen
        * */

            if (requestCode == PermissionManager.REQUEST_ALL_PERMISSION) {
                // Reads the status from the result Intent's extras bundle.
                int proceedStatus = data.getExtras().getInt("PROCEED_STATUS");
                if (proceedStatus == PermissionManager.PROCEED_WITH_PERMISSION)
                    proceedWithFullPermission();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Removes every row of tbl_events but keeps the table itself.
     */
    public void deleteTables() {
        SQLiteDatabase database = databaseHandler.getWritableDatabase();
        database.execSQL("DELETE FROM tbl_events");
    }

    /**
     * Sends the fixed wedding id literal "Ng==", not the stored wedding_id. The response only
     * fills preferences; nothing here waits for it or navigates.
     */
    public void doDeepLinking() {

        DeepLinkingBody deepLinkingBody = new DeepLinkingBody();

        DeepLinkingData data = new DeepLinkingData();

        data.setWeddingId("Ng==");

        deepLinkingBody.setDeepLinkingData(data);

        String json = new Gson().toJson(deepLinkingBody);
        Log.i("json_deepLinking", json);

        try {
            Post apiservice = ApiClient.getClient(this).create(Post.class);

            Call<DeepLinkingResponse> call = apiservice.deepLinking(deepLinkingBody);

            call.enqueue(new Callback<DeepLinkingResponse>() {
                @Override
                public void onResponse(Call<DeepLinkingResponse> call, Response<DeepLinkingResponse> response) {

                    // Only HTTP success with errFlag "0" and a non-empty array saves the first
                    // entry's bride name, groom name and logo. Every other outcome leaves
                    // preferences unchanged, and the version check continues regardless.
                    if (response.isSuccessful()) {
                        if (response.body().getErrFlag().equals("0")) {
                            if (!(response.body().getDeepLinkingResponseArrays().size() == 0)) {
                                editor.putString("bride_name", response.body().getDeepLinkingResponseArrays().get(0).getBride_name());
                                editor.putString("groom_name", response.body().getDeepLinkingResponseArrays().get(0).getGroom_name());
                                editor.putString("deep_link_logo", response.body().getDeepLinkingResponseArrays().get(0).getLogo());
                                editor.commit();
                            }
                        }
                    }
                }

                // Failures are ignored: no message, and no change to isInprogress.
                @Override
                public void onFailure(Call<DeepLinkingResponse> call, Throwable t) {


                }
            });

        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }
}
