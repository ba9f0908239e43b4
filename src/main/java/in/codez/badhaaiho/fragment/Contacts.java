/*
 * Shows the contact list of the current wedding in a ListView. Once the host activity exists,
 * onActivityCreated sets the toolbar title, binds views and calls doNetCheck. doNetCheck starts
 * getContactsLists only when the device is online and no request is running. getContactsLists
 * posts the stored wedding id to the contact-list endpoint: a success fills the list or shows the
 * empty layout, while an error shows a dialog whose Close returns to Home and whose Retry calls
 * doNetCheck again. The reply handlers clear the shared isInProgress flag after showing their
 * result.
 */
package in.codez.badhaaiho.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.adapters.ContactsAdapter;
import in.codez.badhaaiho.api.Post;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.models.ContactBody;
import in.codez.badhaaiho.models.ContactData;
import in.codez.badhaaiho.retrofit.ApiClient;
import in.codez.badhaaiho.server_response.ContactResponse;
import in.codez.badhaaiho.server_response.ContactResponseArray;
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

public class Contacts extends Fragment {

    /**
     * Root view inflated in onCreateView; onActivityCreated looks up the ListView inside it.
     */
    View contacts;
    ListView lv_contacts;
    SharedPreferences sharedPreferences;
    ContactsAdapter contactsAdapter;
    ProgressBarHandler progressBarHandler;
    /**
     * True while a contact request is in flight; doNetCheck refuses to start another until a
     * handler resets it.
     */
    Boolean isInProgress = false;
    CoordinatorLayout coordinatorLayout;
    ArrayList<ContactResponseArray> contactResponseArrays;
    /**
     * Both layouts are found through the activity, not the fragment's own view, so they must exist
     * in the host's view hierarchy.
     */
    LinearLayout noDataLayout,DataLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contacts = inflater.inflate(R.layout.fragment_contacts, container, false);
        return contacts;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The toolbar belongs to the host activity; this screen only changes its title.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.contacts));

        progressBarHandler = new ProgressBarHandler(getActivity());
        sharedPreferences = getActivity().getSharedPreferences(Constants.MY_PREFS, Context.MODE_PRIVATE);
        lv_contacts = (ListView) contacts.findViewById(R.id.frag_contact_list);
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinator_dashBoard);
        noDataLayout=(LinearLayout)getActivity().findViewById(R.id.noDataLayout);
        DataLayout=(LinearLayout)getActivity().findViewById(R.id.DataLayout);
        // Runs last so that every view and the progress handler used by the response callbacks are
        // already assigned.
        doNetCheck();


    }

    private void doNetCheck() {
        // When offline only a Snackbar is shown and isInProgress is left unchanged, so a later
        // call can still start a request.
        if (Constants.isNetworkAvailable(getActivity())) {
            // A second call while a request is pending, such as a quick repeated Retry, does
            // nothing.
            if (isInProgress == false) {
                isInProgress = true;
                getContactsLists();
            }
        } else {
            Constants.showError(getString(R.string.no_internet), getActivity(), coordinatorLayout);
        }
    }

    public void getContactsLists() {
        progressBarHandler.show();
        ContactData contactData = new ContactData();
        // A missing wedding id falls back to an empty string, and the request is still sent with
        // it.
        contactData.setWeddingId(sharedPreferences.getString(Constants.WEDDING_ID,""));
        final ContactBody contactBody = new ContactBody();
        contactBody.setContactData(contactData);
        String js = new Gson().toJson(contactBody);
        // Logs the serialized request JSON under the tag "login" so the sent body can be checked
        // in logcat.
        Log.i("login", js);
        Post apiService = null;
        try {
            // Building the client can throw certificate, key store, algorithm, key management or
            // I/O exceptions; each is only logged and leaves apiService null.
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
        // Clearing the flag here lets a later doNetCheck try again after client creation fails.
        if (apiService == null) {
            isInProgress = false;
            progressBarHandler.hide();
            return;
        }
        Call<ContactResponse> call = apiService.getContactList(contactBody);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they may touch views directly.
        call.enqueue(new Callback<ContactResponse>() {
            @Override
            public void onResponse(Call<ContactResponse> call, Response<ContactResponse> response) {
                // The fragment has been left (replaced) before the answer arrived.
                if (getActivity() == null) {
                    progressBarHandler.hide();
                    return;
                }
                if (response.isSuccessful()) {
                    // An errFlag of "0" means the server accepted the request; any other value
                    // leads to the error dialog below.
                    if (response.body().getErrFlag().equals("0")) {

// Only a null array shows the empty layout; an empty array, for example, yields an adapter with
// zero rows while DataLayout stays visible.
if (response.body().getResponseArray() != null) {
    // A fresh list is built for each reply, so a retry replaces the previous rows instead of
    // appending to them.
    contactResponseArrays = new ArrayList<ContactResponseArray>();
    for (ContactResponseArray contactResponseArray : response.body().getResponseArray()) {
        contactResponseArrays.add(contactResponseArray);
    }
    contactsAdapter = new ContactsAdapter(getActivity(),
            contactResponseArrays);
    lv_contacts.setAdapter(contactsAdapter);
    // The Handler is created on the main thread where this callback runs, and after 1000 ms it
    // asks the adapter to redraw once more.
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            contactsAdapter.notifyDataSetChanged();
        }
    }, 1000);
}
else {
    DataLayout.setVisibility(View.GONE);
    noDataLayout.setVisibility(View.VISIBLE);
}
                        isInProgress = false;
                        progressBarHandler.hide();
                    } else {
                        // Expects getErrors() to hold at least one entry. The first entry is
                        // shown.
                        SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        // setCancelable(false) keeps back presses and outside touches from closing
                        // the dialog, so the user must pick Close or Retry.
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
                                        // Close swaps the container R.id.content_flag over to a
                                        // new Home fragment, leaving this screen.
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
                                        // Retry passes the isInProgress guard because the flag is
                                        // cleared right after show(), before any button can be
                                        // pressed.
                                        doNetCheck();
                                    }
                                });
                        sweetAlertDialogView.show();
                        // The buttons are found by the ids used inside the dialog's layout and
                        // recolored after show(); if either is missing it keeps its default color
                        // and only a log line is written.
                        Button btn_conform = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                        Button btn_cancel = (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);
                        if (btn_conform != null) {
                            Log.e("TAG", "showErrorMsg: Button view Found yep");
                            btn_conform.setBackgroundColor(btn_conform.getResources().getColor(R.color.baseColor));
                        } else {
                            Log.e("TAG", "showErrorMsg: Button view Null :( ");
                        }
                        if (btn_cancel != null) {
                            Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                            btn_cancel.setBackgroundColor(btn_cancel.getResources().getColor(R.color.close_alert_button));
                        } else {
                            Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                        }
                        // Without this reset, Retry and any later doNetCheck call would be ignored
                        // until the fragment is recreated.
                        isInProgress = false;
                        progressBarHandler.hide();
                    }
                } else {
                    // Non-2xx replies reuse the failure path; for status 500 the exception message
                    // is "HTTP 500", but the dialog shows only its fixed text.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ContactResponse> call, Throwable t) {
                // Same guard as in onResponse: with no activity the dialog cannot be built, so
                // only the progress indicator is hidden.
                if (getActivity() == null) {
                    progressBarHandler.hide();
                    return;
                }
                // Reached when the request cannot be sent, its response cannot be read or it is
                // answered with an HTTP error status. Offers the same Close and Retry choices with
                // a fixed message.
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
                                // Close behaves as in the server-error dialog, replacing this
                                // screen with Home in R.id.content_flag.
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
                                doNetCheck();
                            }
                        });
                sweetAlertDialogView.show();
                Button btn_conform = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                Button btn_cancel = (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);
                // Button recoloring mirrors the server-error dialog above.
                if (btn_conform != null) {
                    Log.e("TAG", "showErrorMsg: Button view Found yep");
                    btn_conform.setBackgroundColor(btn_conform.getResources().getColor(R.color.baseColor));
                } else {
                    Log.e("TAG", "showErrorMsg: Button view Null :( ");
                }
                if (btn_cancel != null) {
                    Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                    btn_cancel.setBackgroundColor(btn_cancel.getResources().getColor(R.color.close_alert_button));
                } else {
                    Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                }
                // Reset after show() for the same reason as in onResponse, so Retry can start a
                // new request.
                isInProgress = false;
                progressBarHandler.hide();
            }
        });
    }

}
