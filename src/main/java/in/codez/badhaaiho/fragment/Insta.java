/*
 * Shows a grid of posts gathered from hashtags that the server lists for the wedding_id stored in
 * preferences, and fetches further pages as the grid is scrolled to its end. onActivityCreated
 * calls getHashtag. Its Retrofit callback splits the returned tag text into searchTagsArray and
 * calls doInstaAsync, which starts one InstaAsync per tag for the first page. The scroll listener
 * later calls doins, which starts one task per tag that still has a cursor in mapp. Each task
 * parses its JSON response in the background, records the tag's next cursor, appends posts with
 * unseen ids to arraylist, and on the main thread rebuilds the grid adapter from a copy. The
 * counters and flags on the fragment are shared by every task and decide the empty view, whether
 * more loading is allowed and when the progress bar hides.
 */
package in.codez.badhaaiho.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.adapters.InstaGridAdapter;
import in.codez.badhaaiho.api.Post;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.models.InstaBody;
import in.codez.badhaaiho.models.InstaData;
import in.codez.badhaaiho.retrofit.ApiClient;
import in.codez.badhaaiho.server_response.InstaHashtagResponse;
import in.codez.badhaaiho.server_response.InstaResponseArray;
import in.codez.badhaaiho.utils.HttpHandler;
import in.codez.badhaaiho.utils.ProgressBarHandler;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose fields hold all load state. Every InstaAsync reads and writes these fields
 * directly rather than keeping its own copy.
 */
public class Insta extends Fragment {
    /**
     * Root view inflated in onCreateView. onActivityCreated finds every child view through it, so
     * it must be set before that method runs.
     */
    View insta;
    ListView listview;
    /**
     * Static and shared by every instance. Each loop iteration overwrites it just before passing
     * it to a new task, which keeps its own copy in url_params.
     */
    private static String url;
    /**
     * Map keys for a post entry. The tasks write the same literal keys ("image", "caption",
     * "thumbnail_src") into each map in arraylist.
     */
    public static String IMG = "image";
    public static String CAPTION = "caption";
    public static String FLAG = "thumbnail_src";
    /**
     * Set by any task's onCancelled. Because it lives on the fragment, every task that runs
     * afterwards skips its fetch.
     */
    boolean cancelled;
    InstaGridAdapter adapter;
    /**
     * All posts collected so far across tags and pages, in arrival order. Entries are keyed by
     * "id" and no id appears twice.
     */
    ArrayList<HashMap<String, String>> arraylist;
    HashMap<String, String> map;
    /**
     * Next-page cursor per hashtag, keyed by the tag without '#'. A tag's entry is removed once
     * its cursor comes back as "null", and doins then stops requesting that tag.
     */
    Map<String, String> mapp;
    String previous_end_cursor,max_Id;
    JSONArray jsonarray;
    String end_cursor;
    ProgressDialog mProgressDialog;
    JSONObject jsonobject;
    /**
     * Allows the scroll listener to page. It is set after a task with posts finishes, and is false
     * while every tag in the current round has reported a null cursor.
     */
    private boolean isLoadMore = false;
    /**
     * True once any response held posts. It returns to false only when a fetch gets no body.
     */
    boolean instagramPostsfound = false;
    boolean isNewId = true;
    boolean isNewEndCursor = true;
    /**
     * Number of tag responses in the current round whose cursor was "null". doInstaAsync resets
     * it, and it is compared with the tag count to stop paging.
     */
    int end_cursor_null_count = 0;
    /**
     * Number of responses with an empty node list. It is never reset, so it also counts empty
     * later pages.
     */
    int no_posts_found=0;
    int same_end_cursor_count = 0;
    /**
     * Number of finished tasks that had seen posts. It is used only to hide the progress bar once.
     */
    int progress_count = 0;
    SharedPreferences sharedPreferences;
    GridView instaGrid;
    InstaAsync instaAsync;
    RelativeLayout tagsLayout;
    TextView tv_searchTags,noPhotos;
    public CoordinatorLayout coordinatorLayout;
    private ProgressBarHandler progressBarHandler;
    Button loadMore;
    Boolean isFirstTime;
    String Tag;

    String searchTag;
    /**
     * Hashtags from the server, split on commas. The entries may still contain '#', which is
     * stripped before each request.
     */
    String[] searchTagsArray;
    /**
     * Guards against starting getHashtag or a paging round while one is already marked as running.
     */
    private boolean isInProgress = false;
    /**
     * Number of InstaAsync tasks started and not yet finished. isInProgress is cleared only when
     * the last of them finishes.
     */
    int running_tasks = 0;
    String tagResponse;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        insta = inflater.inflate(R.layout.fragment_insta,container,false);

        return insta;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.insta_photos));
        // Both collections are created anew each time the activity is created, so a recreated view
        // starts with no posts and no cursors.
        arraylist = new ArrayList<HashMap<String, String>>();
        mapp = new HashMap<String, String>();
        noPhotos =  (TextView) insta.findViewById(R.id.no_data);
        // This instance is what onDestroy cancels. The tasks that actually fetch are created with
        // the two-argument constructor.
        instaAsync = new InstaAsync();

        tv_searchTags = (TextView) insta.findViewById(R.id.all_tags);
        tagsLayout = (RelativeLayout) insta.findViewById(R.id.layout_tags);
        instaGrid = (GridView) insta.findViewById(R.id.gridInsta);
        coordinatorLayout = (CoordinatorLayout) insta.findViewById(R.id.coordinator_insta_activity);
        progressBarHandler = new ProgressBarHandler(getActivity());
        sharedPreferences = getActivity().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);

        // The first load needs a network. isInProgress keeps a second getHashtag from starting
        // while one is pending.
        if (Constants.isNetworkAvailable(getActivity())) {
            if (!isInProgress) {
                isInProgress = true;
                getHashtag();
            }
        } else {
            // arraylist was just created and is empty here, so going offline shows the "no photos"
            // view.
            if (arraylist.size() == 0) {
                instaGrid.setVisibility(View.GONE);
                noPhotos.setVisibility(View.VISIBLE);
            }
            Constants.showError(getString(R.string.no_internet),getActivity(),coordinatorLayout);
        }
        // Set an OnScrollListener on the Gridview to detect whenever
        // the user has scrolled to the bottom of the list


        instaGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,

                                 int firstVisibleItem,
                                 int visibleItemCount,



                                 int totalItemCount) {

                // Index one past the last visible cell. For example, first 6 plus 6 visible equals
                // a total of 12, so the end is reached. An empty grid gives 0 + 0 == 0, which is
                // why isLoadMore must be true before paging starts.
                final int lastItem = firstVisibleItem + visibleItemCount;

                if (lastItem == totalItemCount) {
                    if (isLoadMore) {
                        if (Constants.isNetworkAvailable(getActivity())) {
                            if (!isInProgress) {
                                isInProgress = true;
                                doins();
                            }
                        } else {
                            Constants.showError(getString(R.string.no_internet),getActivity(),coordinatorLayout);
                        }
                    }
                }
            }
        });
    }
    /**
     * Asks the backend for this wedding's hashtag list. On success it starts the per-tag fetches;
     * on an error it shows a dialog offering Retry or a return to Home.
     */
    public void getHashtag() {
        progressBarHandler.show();
        isInProgress = true;
        InstaData data = new InstaData();
        // If no id is stored, the preference default is an empty string, and that is sent as is.
        data.setWeddingId(sharedPreferences.getString("wedding_id", ""));
        InstaBody body = new InstaBody();
        body.setInstaData(data);
        String json = new Gson().toJson(body);

        // The JSON is built only for this log line; Retrofit serializes body itself.
        Log.i("wed", json);


        Post apiService = null;
        try {
            // getClient can throw several checked exceptions; each is only printed.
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

        Call<InstaHashtagResponse> call = apiService.getSearchTag(body);
        call.enqueue(new Callback<InstaHashtagResponse>() {
            @Override
            public void onResponse(Call<InstaHashtagResponse> call, Response<InstaHashtagResponse> response) {
                // A non-2xx response is passed to onFailure with its status code, so both cases
                // share the same retry dialog.
                if (response.isSuccessful()) {
                    // An errFlag of "0" is the success case. Any other value shows the first entry
                    // of the server's error list.
                    if (response.body().getErrFlag().equals("0")) {
                        // Only the first element of the response array is read. An empty tag
                        // string means there is nothing to search, so the empty view is shown.
                        if(!response.body().getInstaResponseArrays().get(0).getInstagramTags().equals("")){
                            // Every pass assigns the same two values, so the result is a single
                            // comma split. For example, "#a,#b" gives two entries.
                            for (int i = 0; i < response.body().getInstaResponseArrays().get(0).getInstagramTags().length(); i++) {
                                tagResponse = response.body().getInstaResponseArrays().get(0).getInstagramTags();
                                searchTagsArray = tagResponse.split(",");
                            }
                            tv_searchTags.setText(tagResponse);
                            // Starts the first-page fetch for each tag just split.
                            doInstaAsync();
                        }
                        else{
                            if (instaGrid.getVisibility() == View.VISIBLE) {
                                instaGrid.setVisibility(View.GONE);
                            }
                            noPhotos.setVisibility(View.VISIBLE);
                            Constants.showError(getString(R.string.error_loading_hashtags), getActivity(), coordinatorLayout);
                        }
                    } else {
                        final SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        // The dialog cannot be cancelled, so the user has to pick Close or Retry.
                        sweetAlertDialogView.setCancelable(false);
                        sweetAlertDialogView
                                .setTitleText("Error")
                                .setContentText(response.body().getErrors().get(0).toString())
                                .setCancelText("Close")
                                .setConfirmText("Retry")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();

                                        // Close leaves this screen by replacing the fragment in
                                        // the content_flag container with Home.
                                        Fragment fragment = new Home();
                                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                        transaction.replace(R.id.content_flag, fragment);
                                        transaction.commit();
                                    }
                                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                // By the time Retry is tapped, the code after show() has already
                                // cleared isInProgress, so this guard lets the retry through.
                                if (Constants.isNetworkAvailable(getActivity())) {
                                    if (!isInProgress) {
                                        isInProgress = true;
                                        getHashtag();
                                    }
                                } else {
                                    if (arraylist.size() == 0) {
                                        instaGrid.setVisibility(View.GONE);
                                        noPhotos.setVisibility(View.VISIBLE);
                                    }
                                    Constants.showError(getString(R.string.no_internet),getActivity(),coordinatorLayout);
                                }
                                sDialog.dismiss();
                            }
                        });
                        sweetAlertDialogView.show();
                        // Both buttons are looked up by the dialog library's ids so they can be
                        // recoloured. Each is checked for null before use.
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
                    }
                    // Runs after either branch of a successful HTTP response, hiding the spinner
                    // shown in getHashtag and releasing the guard.
                    progressBarHandler.hide();
                    isInProgress = false;
                } else {
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<InstaHashtagResponse> call, Throwable t) {
                // Reached on a network error or from the non-2xx path above, and shows a fixed
                // message.
                final SweetAlertDialog sweetAlertDialogView = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialogView.setCancelable(false);
                sweetAlertDialogView
                        .setTitleText("Error")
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
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        // Unlike the Retry in onResponse, going offline here shows only the error
                        // and does not switch to the empty view.
                        if (Constants.isNetworkAvailable(getActivity())) {
                            if (!isInProgress) {
                                isInProgress = true;
                                getHashtag();
                            }
                        } else {
                            Constants.showError(getString(R.string.no_internet),getActivity(),coordinatorLayout);
                        }
                        sDialog.dismiss();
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


                progressBarHandler.hide();
                // Without this, the Retry guard would block any further getHashtag.
                isInProgress = false;
            }
        });


    }

    /**
     * Starts one first-page fetch per hashtag. The tasks run one after another, and each one
     * updates the grid when it finishes.
     */
    public void doInstaAsync() {
        Log.e("searchTagArray", "" + searchTagsArray.length);
        // A text of only commas splits to an empty array; for example, ",".split(",") has length
        // 0, which leads to the error branch.
        if (searchTagsArray.length != 0) {
            // Resets the count so that isLoadMore reflects only this round's tags.
            end_cursor_null_count = 0;
            progressBarHandler.show();
            for (int i = 0; i < searchTagsArray.length; i++) {
                isFirstTime = true;
                searchTag = searchTagsArray[i];
                Log.e("SearchTag", searchTag);
                // Removes every '#'; for example, "#shaadi" becomes "shaadi". The stripped form
                // becomes the task's tg and therefore the key in mapp.
                if (searchTag.contains("#")) {
                    searchTag = searchTag.replaceAll("#", "");
                }
                if(isFirstTime){
                    // isFirstTime was set true just above, so this branch builds the first-page
                    // URL for every tag.
                    url = "https://www.instagram.com/explore/tags/" + searchTag + "/?__a=1";
                }
                if (Constants.isNetworkAvailable(getActivity())) {
                    // execute() uses AsyncTask's serial executor, so the tasks run in the order
                    // they are started.
                    new InstaAsync(url,searchTag).execute();
                } else {
                    if (arraylist.size() == 0) {
                        instaGrid.setVisibility(View.GONE);
                        noPhotos.setVisibility(View.VISIBLE);
                    }
                    Constants.showError(getString(R.string.no_internet), getActivity(), coordinatorLayout);
                }
            }
        } else {
            if (instaGrid.getVisibility() == View.VISIBLE) {
                instaGrid.setVisibility(View.GONE);
            }
            noPhotos.setVisibility(View.VISIBLE);
            Constants.showError(getString(R.string.error_loading_hashtags), getActivity(), coordinatorLayout);
        }

    }

    /**
     * Requests the next page for each tag that still has a cursor. It is called from the scroll
     * listener after that listener sets isInProgress.
     */
    public void doins() {
        Log.e("searchTagArray", "" + searchTagsArray.length);
        if (searchTagsArray.length != 0) {
            for (int i = 0; i < searchTagsArray.length; i++) {
                isFirstTime = true;
                searchTag = searchTagsArray[i];
                Log.e("SearchTag", searchTag);

                Log.e("Mapp",""+ mapp.get(searchTag));
                if (searchTag.contains("#")) {
                    searchTag = searchTag.replaceAll("#", "");
                }

                    // Tags without a cursor, whether exhausted or not yet answered, are skipped,
                    // so only tags with more pages are fetched.
                    if (mapp.size() != 0 && (mapp.get(searchTag) != null)) {
                        // The stored end_cursor is sent as the maxId query parameter for this tag.
                        url = "https://www.instagram.com/explore/tags/" + searchTag + "/?__a=1&maxId=" + mapp.get(searchTag);
                        if (Constants.isNetworkAvailable(getActivity())) {
                            new InstaAsync(url, searchTag).execute();
                        } else {
                            Constants.showError(getString(R.string.no_internet), getActivity(), coordinatorLayout);
                        }
                    }
                }
        } else {
            if (instaGrid.getVisibility() == View.VISIBLE) {
                instaGrid.setVisibility(View.GONE);
            }
            noPhotos.setVisibility(View.VISIBLE);
            Constants.showError(getString(R.string.error_loading_hashtags), getActivity(), coordinatorLayout);
        }
    }

    @Override
    public void onDestroy() {

        // Cancels the task held in instaAsync, if any, and drops the reference before the fragment
        // goes away.
        if (instaAsync != null) {
            instaAsync.cancel(true);
            instaAsync = null;
            Log.e("instaAsync", "Cancelled");
        }

        super.onDestroy();
    }


    /**
     * Turns epoch milliseconds into month/day/year text using the default locale and time zone. It
     * returns "ex" if formatting throws.
     */
    private String getDate(long timeStamp){
        String date = "ex";
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date netDate = (new Date(timeStamp));
            date = sdf.format(netDate);
        }
        catch(Exception ex){
        }
        return date;
    }

    // JSON Parsing Gateway
    class InstaAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Request URL and the stripped hashtag that this task's posts and cursor are filed under.
         */
        String url_params,tg;
        /**
         * A copy of arraylist as this task left it, for the grid. Only the tasks change arraylist,
         * one after another on AsyncTask's serial executor, so the grid never reads a list that
         * changes off the main thread.
         */
        ArrayList<HashMap<String, String>> list;

        /**
         * Leaves url_params and tg null. It is used only for the field instance created in
         * onActivityCreated.
         */
        public InstaAsync() {

        }
        public InstaAsync(String url_params,String tag) {
            this.url_params = url_params;
            this.tg = tag;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancelled = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isInProgress = true;
            running_tasks = running_tasks + 1;

        }

        @Override
        protected Void doInBackground(Void... params) {

            if (!cancelled) {

                HttpHandler sh=new HttpHandler();
                // The handler's result is null-checked below, and a null is treated as a failed
                // fetch.
                String jsonStr = sh.makeServiceCall(url_params);
                Log.e("URL", "url: " + url_params);
                Log.e("Resp", "Response from url: " + jsonStr);

                if (jsonStr != null) {
                    try {


                            JSONObject jsonObj = new JSONObject(jsonStr);
                            // Expects tag.media with a nodes array and page_info.end_cursor. A
                            // missing key throws a JSONException, which is caught below.
                            JSONObject media = jsonObj.getJSONObject("tag").getJSONObject("media");
                            // Getting JSON Array node
                            JSONArray nodes = jsonObj.getJSONObject("tag").getJSONObject("media").getJSONArray("nodes");
                            JSONObject pageInfo = media.getJSONObject("page_info");

                            // On Android's org.json, getString of a JSON null returns the text
                            // "null", which is what the checks below compare against.
                            end_cursor = pageInfo.getString("end_cursor");
                            Log.d("=======End_cursor======",end_cursor);
                        // Stored before the checks, so each page replaces the tag's previous
                        // cursor.
                        mapp.put(tg,end_cursor);
                            Log.e("Tg,end_cursor",tg+"   "+end_cursor);
                            if(nodes.length()==0) {
                                no_posts_found = no_posts_found + 1;
                                // The final page for this tag: it is counted toward stopping
                                // load-more, and its entry is dropped so doins will not request it
                                // again.
                                if (end_cursor.equals("null")) {
                                    end_cursor_null_count = end_cursor_null_count + 1;
                                    Iterator<Map.Entry<String, String>> iter = mapp.entrySet().iterator();
                                    while (iter.hasNext()){
                                        Map.Entry<String, String> entry = iter.next();
                                        if (entry.getKey().equals(tg))
                                        {
                                            iter.remove();
                                            Log.e("Removed:- ",tg);
                                        }
                                    }

                                }

                            }
                            else {
                                instagramPostsfound = true;
                                if (end_cursor.equals("null")) {
                                    end_cursor_null_count = end_cursor_null_count + 1;
                                    Iterator<Map.Entry<String, String>> iter = mapp.entrySet().iterator();
                                    while (iter.hasNext()){
                                        Map.Entry<String, String> entry = iter.next();
                                        if (entry.getKey().equals(tg))
                                        {
                                            iter.remove();
                                            Log.e("Removed:- ",tg);
                                        }
                                    }

                                } else {
                                    // Only the latest non-null cursor across all tags is kept
                                    // here.
                                    max_Id = end_cursor;
                                }
                                // Looping through All Posts
                                for (int i = 0; i < nodes.length(); i++) {
                                    JSONObject c = nodes.getJSONObject(i);
                                    String thumbnail_src = c.getString("thumbnail_src");
                                    String caption = c.getString("caption");
                                    String dateResponse = c.getString("date");
                                    String id = c.getString("id");
                                    String display_src = c.getString("display_src");
                                    // The date field is read as seconds; for example, 60 becomes
                                    // 60000 ms before it is formatted.
                                    long timestamp = Long.parseLong(dateResponse) * 1000L;

                                    isNewId = true;

                                    Log.e("end_cursor_null_count", end_cursor_null_count + "");

                                    map = new HashMap<String, String>();
                                    Log.d("arrayList", arraylist.size() + "");
                                    // Linear scan over every collected post. A post returned under
                                    // two hashtags is kept once, with the tag of whichever task
                                    // saw it first.
                                    for (int count = 0; count < arraylist.size(); count++) {
                                        HashMap<String, String> hashmap = arraylist.get(count);
                                        String ID = hashmap.get("id");

                                        Log.d("IDcheck", ID + "  " + id);

                                        if (ID.equals(id)) {
                                            isNewId = false;
                                            break;
                                        }

                                    }
                                    Log.d("isNewId", isNewId + "");
                                    if (isNewId) {
                                        map.put("id", id);
                                        map.put("thumbnail_src", thumbnail_src);
                                        // The caption and its formatted date are joined by two
                                        // spaces into one display string.
                                        map.put("caption", caption + "  " + getDate(timestamp));
                                        map.put("tag", tg);
                                        map.put("image", display_src);
                                        arraylist.add(map);
                                    }

                                }
                            }
                    } catch (final JSONException e) {

                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    Log.e("Server problem", "Couldn't get json from server.");
                    // A missing body clears the flag, so onPostExecute skips the visibility and
                    // load-more updates for this task.
                    instagramPostsfound = false;
                    // The fragment may have been left meanwhile; then there is no screen for this.
                    Context context = getActivity();
                    if (context != null) {
                        Constants.showError(context.getString(R.string.try_later), context, coordinatorLayout);
                    }
                }
            }
            // The copy is taken even when the fetch was skipped or failed, so the grid is still
            // rebuilt from all posts so far.
            list = new ArrayList<HashMap<String, String>>(arraylist);
            return null;
        }

            @Override
            protected void onPostExecute (Void args){
                // With no activity attached, only the progress handler is touched and the view
                // work is skipped.
                if (getActivity() == null) {
                    progressBarHandler.hide();
                    return;
                }
                super.onPostExecute(args);
                // no_posts_found counts empty responses across every request in this fragment,
                // later pages too. When it equals the tag count and no post has come, no hashtag
                // returned anything and the empty view is shown.
                if (no_posts_found == searchTagsArray.length && list.isEmpty()) {
                    instagramPostsfound = false;
                    Log.e("Server Error", "Couldn't get json from server.");

                    if (instaGrid.getVisibility() == View.VISIBLE) {
                        instaGrid.setVisibility(View.GONE);
                    }
                    noPhotos.setVisibility(View.VISIBLE);
                    Constants.showError(getString(R.string.no_posts),getActivity(),coordinatorLayout );
                } else {
                    // Visibility and load-more are updated only after some response has held
                    // posts.
                    if (instagramPostsfound) {
                        progress_count = progress_count + 1;
                        if (noPhotos.getVisibility() == View.VISIBLE) {
                            noPhotos.setVisibility(View.GONE);
                        }
                        instaGrid.setVisibility(View.VISIBLE);
                        // For example, with 3 tags, two null cursors give 2 != 3, so paging
                        // continues; once the third tag ends, the counts match and paging stops.
                        if (end_cursor_null_count == searchTagsArray.length) {
                            isLoadMore = false;
                        } else {
                            isLoadMore = true;
                        }
                    }

                    // A new adapter resets the scroll, so the previous first visible position is
                    // saved and the selection is set just past it.
                    int currentPosition = instaGrid.getFirstVisiblePosition();
                    adapter = new InstaGridAdapter(getActivity(), list);
                    instaGrid.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    instaGrid.setSelection(currentPosition + 1);
                }
                running_tasks = running_tasks - 1;
                isInProgress = running_tasks > 0;

                // The count is exactly 1 only when the first task that saw posts finishes, so the
                // spinner is hidden then and later tasks leave it alone.
                if (progress_count == 1) {
                    progressBarHandler.hide();
                }


            }

    }

}
