/*
 * Loads and lists the events for the wedding whose id is stored in the "my_prefs" preferences.
 * onCreateView inflates the layout, then onActivityCreated finds the views inside it and starts
 * the first load through doNetCheck, so the two must run in that order. doNetCheck checks for a
 * network and for a request already running before calling doEventsCall. doEventsCall builds the
 * request from device details, posts it with Retrofit and handles the reply in a callback. The
 * callback fills the list, shows the empty-events text, or opens a Close/Retry dialog. Close goes
 * back to Home and Retry goes through doNetCheck again.
 */
package in.codez.badhaaiho.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.adapters.EventsAdapter;
import in.codez.badhaaiho.api.Post;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.models.EventsBody;
import in.codez.badhaaiho.models.EventsData;
import in.codez.badhaaiho.retrofit.ApiClient;
import in.codez.badhaaiho.server_response.EventsResponse;
import in.codez.badhaaiho.server_response.EventsResponseArray;
import in.codez.badhaaiho.utils.ProgressBarHandler;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Events extends Fragment {

    /**
     * Root view from onCreateView; onActivityCreated looks up the list and the empty-state text
     * inside it, so it is null until onCreateView has run.
     */
    View par;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // the container itself.
        par = inflater.inflate(R.layout.fragment_events,container,false);

        return par;
    }

    ListView eventList;
    CoordinatorLayout coordinatorLayout;
    /**
     * Holds an empty list until a non-empty reply arrives, which replaces the whole list with the
     * server's list.
     */
    List<EventsResponseArray> eventsArrayList;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    EventsAdapter eventsAdapter;

    ProgressBarHandler progressBarHandler;
    /**
     * Stops requests from overlapping: doNetCheck only starts a call while this is false. The
     * attached callback branches and a failed client build set it back to false, but the detached
     * early returns in the callback leave it as it is.
     */
    Boolean isInprogress = false;

    TextView noData;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((Toolbar) getActivity().findViewById(R.id.toolbar)).setTitle(R.string.events);

        eventList = (ListView) par.findViewById(R.id.events_list);

        // Taken from the host activity and used only as the anchor for the no-internet error in
        // doNetCheck.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinator_dashBoard);

        // The same preferences file Home reads splash_image from; here only wedding_id is read
        // from it.
        sharedPreferences  = getActivity().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        progressBarHandler = new ProgressBarHandler(getActivity());

        eventsArrayList = new ArrayList<EventsResponseArray>();

        noData = (TextView) par.findViewById(R.id.no_events_text);

        // The first request starts as soon as the views and helpers above are ready, because
        // doEventsCall uses each of them.
        doNetCheck();
    }

    /**
     * Entry point for both the first load and the Retry buttons. Offline, it only shows the
     * no_internet error and leaves the flag alone. Online, while a request is running, the call is
     * dropped, so pressing Retry twice does not send two requests.
     */
    private void doNetCheck() {

        if(Constants.isNetworkAvailable(getActivity())) {

            if (!isInprogress) {
                isInprogress = true;
                doEventsCall();
            }

        }
        else {
            Constants.showError(getString(R.string.no_internet),getActivity(),coordinatorLayout);
        }

    }

    private void doEventsCall() {

        // Shown before the request. It is hidden again by the callbacks, or at the end of this
        // method when the client could not be built.
        progressBarHandler.show();

        EventsData eventsData = new EventsData();
        // The app version is sent as the fixed string "1", not read from the installed package.
        eventsData.setApp_version("1");
        // With no stored id the default passed to getString is sent, and the server's reply
        // decides which branch of the callback runs.
        eventsData.setWedding_id(sharedPreferences.getString("wedding_id",""));
        eventsData.setDeviceId(Constants.getDeviceId(getActivity()));
        // The manufacturer is sent as the device name, and the model goes in its own field.
        eventsData.setDeviceName(Build.MANUFACTURER);
        eventsData.setDevice_model(Build.MODEL);
        eventsData.setDevice_type("android");

        EventsBody eventsBody = new EventsBody();
        // Only this wrapper is passed to doEventsCall below; the data object reaches the server
        // inside it.
        eventsBody.setEventsData(eventsData);

        Gson gson = new Gson();

        gson.toJson(eventsData);

        Post apiService = null;
        try {
            // Building the client can throw the certificate, key store and I/O exceptions caught
            // below. Each of them is printed, and the progress is then released after the catches.
            apiService = ApiClient.getClient(getActivity()).create(Post.class);

            Call<EventsResponse> call = apiService.doEventsCall(eventsBody);

            // Retrofit's enqueue runs the request in the background and, on Android, calls back on
            // the main thread. This is why the callbacks can touch views directly.
            call.enqueue(new Callback<EventsResponse>() {
                @Override
                public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
                    // The fragment has been left (replaced) before the answer arrived.
                    if (getActivity() == null) {
                        progressBarHandler.hide();
                        return;
                    }

                    // Only 2xx statuses count as successful; any other status goes to onFailure at
                    // the end of this method.
                    if (response.isSuccessful()) {

                        // An error flag of "0" means the server accepted the request. Any other
                        // value shows the first entry of the server's error list as the dialog
                        // message.
                        if(response.body().getErrFlag().equals("0")){

                            if(response.body().getResponseArray().size() != 0){

                                eventsArrayList = response.body().getResponseArray();
                                // A new adapter is built for every successful reply and bound to
                                // the list the server returned.
                                eventsAdapter = new EventsAdapter(getActivity(),eventsArrayList);
                                eventList.setAdapter(eventsAdapter);


                                // The Handler is created on the main thread, so one second later
                                // the change notice runs there again for the same adapter.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        eventsAdapter.notifyDataSetChanged();
                                    }
                                }, 1000);

                            }
                            else{
                                // An empty array hides the list and shows the no-events text
                                // instead.
                                eventList.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                            }

                            isInprogress = false;
                            progressBarHandler.hide();
                        }
                        else{

                            final SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE);
                            // Back presses and taps outside cannot dismiss the dialog, so the user
                            // must pick Close or Retry.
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
                                            // Close replaces the content_flag container with a new
                                            // Home fragment, which leaves this screen.
                                            Fragment fragment = new Home();
                                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                                            transaction.replace(R.id.content_flag, fragment);
                                            transaction.commit();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            // Retry works because the flag was reset right after
                                            // the dialog was shown, before any button could be
                                            // pressed.
                                            doNetCheck();
                                        }
                                    });

                            sweetAlertDialogView.show();

                            // The buttons are looked up only after show(), once the dialog's views
                            // exist. If either is missing, a log line is written and its default
                            // colour stays.
                            Button confirmButton = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                            Button closeButton = (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);

                            if( confirmButton != null)
                            {
                                Log.e("TAG", "showErrorMsg: Button view Found yep");
                                confirmButton.setBackgroundColor(confirmButton.getResources().getColor(R.color.baseColor));
                            }
                            else{
                                Log.e("TAG", "showErrorMsg: Button view Null :( ");
                            }


                            if( closeButton != null)
                            {
                                Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                                closeButton.setBackgroundColor(closeButton.getResources().getColor(R.color.close_alert_button));
                            }
                            else{
                                Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                            }

                            isInprogress = false;
                            progressBarHandler.hide();
                        }

                    } else {
                        // A non-2xx reply is treated like a transport failure. For example, a 404
                        // becomes an IOException with the message "HTTP 404", but the dialog shows
                        // the fixed text and not this message.
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<EventsResponse> call, Throwable t) {
                    // Same detached check as in onResponse: with no activity, no dialog can be
                    // built, so only the progress is hidden.
                    if (getActivity() == null) {
                        progressBarHandler.hide();
                        return;
                    }

                    // Called when the request could not complete or was answered with an HTTP
                    // error status. It shows the same Close/Retry dialog as the error-flag branch,
                    // but with a fixed message.
                    final SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE);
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
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    transaction.replace(R.id.content_flag, fragment);
                                    transaction.commit();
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

                    // Same look-up and recolouring as in the error-flag branch, after show() for
                    // the same reason.
                    Button confirmButton = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                    Button closeButton = (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);

                    if( confirmButton != null)
                    {
                        Log.e("TAG", "showErrorMsg: Button view Found yep");
                        confirmButton.setBackgroundColor(confirmButton.getResources().getColor(R.color.baseColor));
                    }
                    else{
                        Log.e("TAG", "showErrorMsg: Button view Null :( ");
                    }


                    if( closeButton != null)
                    {
                        Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                        closeButton.setBackgroundColor(closeButton.getResources().getColor(R.color.close_alert_button));
                    }
                    else{
                        Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                    }

                    // Reset before the user can press Retry, so the doNetCheck guard lets the next
                    // request through.
                    isInprogress = false;
                    progressBarHandler.hide();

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
        // apiService stays null when building the client threw one of the caught exceptions. In
        // that case no callback will arrive, so the flag and the progress are released here.
        if (apiService == null) {
            isInprogress = false;
            progressBarHandler.hide();
        }

    }
}
