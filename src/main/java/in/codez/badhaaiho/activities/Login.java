package in.codez.badhaaiho.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.api.Post;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.db.DatabaseHandler;
import in.codez.badhaaiho.models.LoginBody;
import in.codez.badhaaiho.models.LoginData;
import in.codez.badhaaiho.retrofit.ApiClient;
import in.codez.badhaaiho.server_response.EventList;
import in.codez.badhaaiho.server_response.LoginResponse;
import in.codez.badhaaiho.server_response.LoginResponseArray;
import in.codez.badhaaiho.utils.ProgressBarHandler;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs a guest into a wedding with a name and the wedding code. On success the user, the wedding,
 * the session, the splash image and the wedding's events are stored, then the pre-wedding picture
 * (when the wedding has one) or Dashboard opens.
 */
public class Login extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    CoordinatorLayout coordinatorLayout;
    EditText name, weddingCode;
    Button login;
    ProgressBarHandler progressBarHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        sharedPreferences = getSharedPreferences("my_prefs", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        databaseHandler = new DatabaseHandler(this);
        progressBarHandler = new ProgressBarHandler(this);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_login);
        name = (EditText) findViewById(R.id.login_name);
        weddingCode = (EditText) findViewById(R.id.login_wedding_code);
        login = (Button) findViewById(R.id.login_button);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doValidation();
            }
        });
    }

    /**
     * Checks, in order, for a name, a wedding code and the network. Blank text counts as empty, but
     * the text is sent as typed.
     */
    private void doValidation() {
        if (name.getText().toString().trim().length() == 0) {
            Constants.showError(getString(R.string.login_name_error), Login.this, coordinatorLayout);
        } else if (weddingCode.getText().toString().trim().length() == 0) {
            Constants.showError(getString(R.string.login_code_error), Login.this, coordinatorLayout);
        } else if (Constants.isNetworkAvailable(Login.this)) {
            doLogin();
        } else {
            Constants.showError(getString(R.string.no_internet), Login.this, coordinatorLayout);
        }
    }

    /**
     * Sends the login built like SplashScreen's version check; the modal progress dialog keeps a
     * second tap from sending it again.
     */
    private void doLogin() {
        LoginData loginData = new LoginData();
        loginData.setName(name.getText().toString());
        // Goes out under the key wedding_code.
        loginData.setWedding_id(weddingCode.getText().toString());
        loginData.setApp_version(Constants.APP_VERSION);
        loginData.setDeviceId(Constants.getDeviceId(this));
        loginData.setDeviceName(android.os.Build.MANUFACTURER);
        loginData.setDevice_model(android.os.Build.MODEL);
        loginData.setDevice_type("android");

        LoginBody loginBody = new LoginBody();
        loginBody.setLoginData(loginData);

        // This JSON only goes to the log; Retrofit serialises loginBody itself.
        Log.i("json", new Gson().toJson(loginBody));

        try {
            Post apiservice = ApiClient.getClient(this).create(Post.class);
            Call<LoginResponse> call = apiservice.doLogin(loginBody);
            progressBarHandler.show();

            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    progressBarHandler.hide();
                    if (response.isSuccessful()) {
                        if (response.body().getErrFlag().equals("0")) {
                            onLoggedIn(response.body());
                        } else {
                            // An unknown wedding code: Close leaves the fields to be corrected.
                            showErrorDialog(response.body().getErrors().get(0), false);
                        }
                    } else {
                        // A non-2xx HTTP status gets the same error dialog as a network failure.
                        showErrorDialog(getString(R.string.server_unrechable), true);
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    progressBarHandler.hide();
                    showErrorDialog(getString(R.string.server_unrechable), true);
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
     * Stores the session and the wedding's events (tbl_events is emptied first, as SplashScreen
     * does), then opens the pre-wedding picture when type_of_media is "image" and a link is given,
     * else Dashboard.
     */
    private void onLoggedIn(LoginResponse loginResponse) {
        LoginResponseArray user = loginResponse.getResponseArray().get(0);
        editor.putString(Constants.USER_ID, user.getUser_id());
        editor.putString(Constants.WEDDING_ID, user.getWedding_id());
        editor.putString(Constants.USER_NAME, name.getText().toString());
        editor.putString(Constants.SESSION, "1");
        editor.putString(Constants.SPLASH_IMAGE, user.getSplash_screen_image());
        editor.commit();

        SQLiteDatabase database = databaseHandler.getWritableDatabase();
        database.execSQL("DELETE FROM tbl_events");
        for (EventList events : loginResponse.getEventList()) {
            databaseHandler.createEvents(events);
        }

        Intent intent;
        if ("image".equals(user.getType()) && user.getImage_video_link() != null && !user.getImage_video_link().equals("")) {
            intent = new Intent(Login.this, SplashScreenPreDashBoard.class);
            intent.putExtra("image_url", user.getImage_video_link());
        } else {
            intent = new Intent(Login.this, Dashboard.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * The error dialog of the other screens, with its buttons recoloured. Retry sends again from
     * the fields; Close finishes the screen when closeFinishes, else only dismisses.
     */
    private void showErrorDialog(String message, final boolean closeFinishes) {
        SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(Login.this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialogView.setCancelable(false);
        sweetAlertDialogView.setTitleText("Error").setContentText(message).setCancelText("Close").setConfirmText("Retry")
                .showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                if (closeFinishes)
                    finish();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                doValidation();
            }
        });

        sweetAlertDialogView.show();
        // Looked up after show(), once the dialog's content view exists.
        Button confirmButton = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
        Button closeButton = (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);
        if (confirmButton != null) {
            confirmButton.setBackgroundColor(confirmButton.getResources().getColor(R.color.baseColor));
        }
        if (closeButton != null) {
            closeButton.setBackgroundColor(closeButton.getResources().getColor(R.color.close_alert_button));
        }
    }
}
