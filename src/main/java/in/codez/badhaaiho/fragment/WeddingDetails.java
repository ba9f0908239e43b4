/*
 * Loads one wedding's details from the server and shows them in a fragment laid out over the host
 * activity's toolbar and coordinator layout. Once the activity exists, onActivityCreated binds the
 * views and calls doNetCheck, which starts getWeddingDetails only when the network is up and no
 * request is already running. getWeddingDetails reads the wedding id from shared preferences,
 * posts it through Retrofit, and on success fills the bride, groom, date and venue views from the
 * first record returned. Server errors, HTTP failures and network failures all show a blocking
 * dialog whose Retry goes back through doNetCheck and whose Close finishes the host activity. The
 * isInProgress flag is shared state between these steps and is cleared when a request ends with
 * the fragment still attached.
 */
package in.codez.badhaaiho.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.activities.Map;
import in.codez.badhaaiho.api.Post;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.models.WedDetailsBody;
import in.codez.badhaaiho.models.WedDetailsData;
import in.codez.badhaaiho.retrofit.ApiClient;
import in.codez.badhaaiho.server_response.WedDetailsResponse;
import in.codez.badhaaiho.server_response.WedDetailsResponseArray;
import in.codez.badhaaiho.utils.ProgressBarHandler;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All views, including the toolbar and coordinator layout, are looked up through the host activity
 * rather than through this fragment's own view.
 */
public class WeddingDetails extends Fragment {
    /**
     * Application context, kept so Glide image loads do not hold on to the activity.
     */
    Context context;
    View weddingDetailsView;
    TextView brideName, groomName, brideAddress, groomAddress, wedAddress, wedDate;
    ImageView bridePic, groomPic;
    private ImageView mapIcon;
    /**
     * Rebuilt on every successful response; only its first element is ever shown.
     */
    ArrayList<WedDetailsResponseArray> wedDetailsResponseArrays;
    ProgressBarHandler progressBarHandler;
    SharedPreferences sharedPreferences;
    CoordinatorLayout coordinatorLayout;
    /**
     * Venue coordinates as strings, passed to the map screen; they stay null when the server sends
     * empty values, and in that case the map icon is hidden.
     */
    String venue_latitude, venue_longitude;
    /**
     * Guards against overlapping requests: doNetCheck sets it, and the response and failure
     * handlers clear it before a Retry can be pressed.
     */
    Boolean isInProgress = false;
    LinearLayout noDataLayout, DataLayout;
    private String TAG = "GPS";
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    private GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    String latitude, longitude;
    protected LocationManager locationManager;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        weddingDetailsView = inflater.inflate(R.layout.wedding_details_fragment_new, container, false);
        context = getActivity().getApplicationContext();
        return weddingDetailsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fade animation for the host activity's pending transition.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.wedding_details));
        progressBarHandler = new ProgressBarHandler(getActivity());
        // Same preferences file that supplies wedding_id in getWeddingDetails.
        sharedPreferences = getActivity().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinator_dashBoard);
        noDataLayout = (LinearLayout) getActivity().findViewById(R.id.noDataLayout);
        DataLayout = (LinearLayout) getActivity().findViewById(R.id.DataLayout);
        mapIcon = (ImageView) getActivity().findViewById(R.id.LocationIcon);
        brideName = (TextView) getActivity().findViewById(R.id.tv_BrideName);
        brideAddress = (TextView) getActivity().findViewById(R.id.tv_BrideAddress);
        bridePic = (ImageView) getActivity().findViewById(R.id.BrideImage);
        groomName = (TextView) getActivity().findViewById(R.id.tv_GroomName);
        groomAddress = (TextView) getActivity().findViewById(R.id.tv_GroomAddress);
        groomPic = (ImageView) getActivity().findViewById(R.id.GroomImage);
        wedDate = (TextView) getActivity().findViewById(R.id.tv_WeddingDate);
        wedAddress = (TextView) getActivity().findViewById(R.id.tv_WeddingAddress);

        // The font is loaded from assets on each call and applied in bold only to the two names
        // and the date.
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        brideName.setTypeface(custom_font, Typeface.BOLD);
        groomName.setTypeface(custom_font, Typeface.BOLD);
        wedDate.setTypeface(custom_font, Typeface.BOLD);
        // The request starts before the map click listener is set; this is harmless because the
        // response is delivered asynchronously, after this method returns.
        doNetCheck();
        mapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Extras are read by the map activity under the keys "lat" and "lon"; both values
                // come from the first response record.
                Intent intent = new Intent(getActivity(), Map.class);
                intent.putExtra("lat", venue_latitude);
                intent.putExtra("lon", venue_longitude);
                startActivity(intent);
            }
        });
    }

    /**
     * A request starts only when the network is up and isInProgress is false, so repeated Retry
     * taps while a call is pending start nothing. Without network, an error is shown in the
     * coordinator layout and the flag is left unchanged.
     */
    private void doNetCheck() {
        if (Constants.isNetworkAvailable(getActivity()) == true) {
            if (isInProgress == false) {
                isInProgress = true;
                getWeddingDetails();
            }
        } else {
            Constants.showError(getString(R.string.no_internet), getActivity(), coordinatorLayout);
        }
    }

    /**
     * Builds the request body, gets a Retrofit service, and enqueues the call; the result is
     * delivered to the anonymous callback rather than returned.
     */
    public void getWeddingDetails() {
        progressBarHandler.show();
        final WedDetailsData wedDetailsData = new WedDetailsData();
        // When wedding_id is missing, an empty string is sent and the server decides how to
        // answer.
        wedDetailsData.setWeddingId(sharedPreferences.getString("wedding_id", ""));
        WedDetailsBody wedDetailsBody = new WedDetailsBody();
        wedDetailsBody.setWedDetailsData(wedDetailsData);
        Gson gson = new Gson();
        // The JSON string is only logged; Retrofit serializes wedDetailsBody itself when the call
        // is sent.
        String wed = gson.toJson(wedDetailsBody);
        Log.i("wed", wed);

        Post apiService = null;
        try {
            // The client setup can throw several checked security and IO exceptions; each one is
            // only printed, leaving apiService null.
            apiService = ApiClient.getClient(getActivity()).create(Post.class);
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
        // With no service there is no callback to clear the flag or hide the spinner, so both are
        // reset here, or the next doNetCheck would be ignored.
        if (apiService == null) {
            isInProgress = false;
            progressBarHandler.hide();
            return;
        }
        // enqueue runs the call off the main thread, and Retrofit on Android delivers onResponse
        // and onFailure on the main thread, so views can be touched directly.
        Call<WedDetailsResponse> call = apiService.getWedDetails(wedDetailsBody);
        call.enqueue(new Callback<WedDetailsResponse>() {

            @Override
            public void onResponse(Call<WedDetailsResponse> call, Response<WedDetailsResponse> response) {
                // The fragment has been left (replaced) before the answer arrived.
                if (getActivity() == null) {
                    progressBarHandler.hide();
                    return;
                }
                if (response.isSuccessful()) {
                    // An errFlag of "0" marks success; any other value means the body carries an
                    // errors list, whose first entry becomes the dialog text.
                    if (response.body().getErrFlag().equals("0")) {
                        if (response.body().getWedDetailsResponseArray() != null) {
                            wedDetailsResponseArrays = new ArrayList<>();
                            // Records are copied into a new list, replacing any list from an
                            // earlier attempt.
                            for (WedDetailsResponseArray wedDetailsResponseArray : response.body().getWedDetailsResponseArray()) {
                                wedDetailsResponseArrays.add(wedDetailsResponseArray);
                            }

                            // Both coordinates must be non-empty to enable the map; for example,
                            // latitude "" with any longitude hides the icon and leaves
                            // venue_latitude and venue_longitude unchanged.
                            if (!wedDetailsResponseArrays.get(0).getWeddingVenueAddressLatitude().equals("") && !wedDetailsResponseArrays.get(0).getWeddingVenueAddressLongitude().equals("")) {
                                venue_latitude = wedDetailsResponseArrays.get(0).getWeddingVenueAddressLatitude();
                                venue_longitude = wedDetailsResponseArrays.get(0).getWeddingVenueAddressLongitude();
                            } else {
                                mapIcon.setVisibility(View.GONE);
                            }
                            brideName.setText(wedDetailsResponseArrays.get(0).getBrideName());
                            brideAddress.setText(wedDetailsResponseArrays.get(0).getBrideAddress());
                            // The placeholder image is shown while the photo loads; dontAnimate
                            // skips Glide's fade when the image is swapped in.
                            Glide.with(context).load(wedDetailsResponseArrays.get(0).getBrideImage()).dontAnimate().placeholder(R.drawable.ic_person).into(bridePic);
                            groomName.setText(wedDetailsResponseArrays.get(0).getGroomName());
                            groomAddress.setText(wedDetailsResponseArrays.get(0).getGroomAddress());
                            Glide.with(context).load(wedDetailsResponseArrays.get(0).getGroomImage()).dontAnimate().placeholder(R.drawable.ic_person).into(groomPic);
                            wedDate.setText(wedDetailsResponseArrays.get(0).getWeddingDate());
                            wedAddress.setText(wedDetailsResponseArrays.get(0).getWeddingVenueAddress());
                        } else {

                            // A null record array means no wedding data, so the detail layout is
                            // swapped for the empty-state layout.
                            DataLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        // Reached for both the filled and the empty case, so a later doNetCheck
                        // can run again.
                        isInProgress = false;
                        progressBarHandler.hide();
                    } else {
                        // Not cancelable, so Back or an outside tap cannot dismiss it; the user
                        // must choose Close, which finishes the activity, or Retry, which calls
                        // doNetCheck again.
                        SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialogView.setCancelable(false);
                        sweetAlertDialogView.setTitleText("Error")
                                .setContentText(response.body().getErrors().get(0).toString())
                                .setCancelText("Close")
                                .setConfirmText("Retry")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        getActivity().finish();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        doNetCheck();
                                    }
                                });
                        sweetAlertDialogView.show();
                        // Buttons are looked up only after show(), because the dialog's layout is
                        // inflated when it is first shown; the null checks cover the case where
                        // either id is not found.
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
                        // Cleared after the dialog is shown, so Retry passes the isInProgress
                        // check in doNetCheck.
                        isInProgress = false;
                        progressBarHandler.hide();

                    }
                } else {
                    // A non-2xx HTTP status goes through the same path as a network failure; for
                    // example, a 500 reply becomes an IOException with message "HTTP 500" and
                    // shows the server-unreachable dialog.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<WedDetailsResponse> call, Throwable t) {
                // Also reached from onResponse on HTTP errors; when the fragment is no longer
                // attached, no dialog can be built, so only the spinner is hidden.
                if (getActivity() == null) {
                    progressBarHandler.hide();
                    return;
                }
                // Same dialog layout as the server-error case, but with a fixed message, since
                // neither a network failure nor an HTTP error carries an errors list.
                SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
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
                                getActivity().finish();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                doNetCheck();

                            }
                        });
                sweetAlertDialogView.show();
                // Same button recoloring as in onResponse, looked up after show() for the same
                // reason.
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
                // Reset last so that the Retry pressed in the dialog above can start a new request
                // through doNetCheck.
                isInProgress = false;
                progressBarHandler.hide();
            }
        });
    }


}
