/*
 * Shows a grid of Instagram posts gathered from the hashtags set up for the wedding id kept in
 * shared preferences. onCreate checks the network and calls getHashtag, which posts the wedding id
 * to the backend through Retrofit and splits the returned comma-separated tag string into
 * searchTagsArray. doInstaAsync then starts one InstaAsync per tag for the first page. Each task
 * parses the tag page JSON, records that tag's end cursor in mapp, appends posts with unseen ids
 * to arraylist, and on the main thread rebuilds the grid adapter from its own snapshot. When the
 * grid is scrolled to its end and isLoadMore is set, doins requests the next page for every tag
 * still in mapp, while isInProgress and running_tasks keep the scroll listener from starting
 * another round during a fetch.
 */
package in.codez.badhaaiho.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.adapters.InstaGridAdapter;
import in.codez.badhaaiho.api.Post;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.models.InstaBody;
import in.codez.badhaaiho.models.InstaData;
import in.codez.badhaaiho.retrofit.ApiClient;
import in.codez.badhaaiho.server_response.InstaHashtagResponse;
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

public class InstagramPhotos extends AppCompatActivity {
    /**
     * Set in onPostExecute once posts have been found, and false when every tag's end cursor has
     * come back as "null"; the scroll listener asks for more pages only while it is true.
     */
    private boolean isLoadMore = false;
    /**
     * Keys of each post's map: IMG holds the full image, CAPTION the caption with its date, and
     * FLAG the thumbnail, alongside plain "id" and "tag" keys.
     */
    public static String IMG = "image";
    public static String CAPTION = "caption";
    String tagResponse;
    String [] searchTagsArray;
    public static String FLAG = "thumbnail_src";
    GridView instaGrid;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Rebuilt for each tag inside the loops below, but each InstaAsync keeps its own copy in
     * url_params, so overwriting it for the next tag does not change a task already created.
     */
    private static String url;
    /**
     * Held so onDestroy and onBackPressed can cancel it; the per-tag tasks started in doInstaAsync
     * and doins are new instances that are not stored here.
     */
    InstaAsync instaAsync;

    JSONObject jsonobject;
    JSONArray jsonarray;
    /**
     * Every post collected across all tags and pages, each a map with id, FLAG, CAPTION, tag and
     * IMG; ids stay unique because doInBackground skips an id already present.
     */
    ArrayList<HashMap<String, String>> arraylist;
    String Tag;

    /**
     * Set when any response has at least one node and cleared when a request returns no body;
     * onPostExecute shows the grid only while it is true.
     */
    boolean instagramPostsfound = false;
    boolean isNewId = true;
    boolean isNewEndCursor = true;
    /**
     * Counts responses whose end cursor is "null"; reset to 0 only at the start of doInstaAsync,
     * and compared with the tag count to end paging.
     */
    int end_cursor_null_count = 0;
    /**
     * Counts responses with an empty node list, first pages and later pages alike.
     */
    int no_posts_found = 0;
    int same_end_cursor_count = 0;
    /**
     * Raised in onPostExecute each time posts are shown; doInstaAsync hides the progress bar when
     * it equals 1.
     */
    int progress_count = 0;

    Button loadMore;
    TextView noPhotos;
    ProgressDialog mProgressDialog;
    InstaGridAdapter adapter;
    HashMap<String, String> map;
    /**
     * Set by onCancelled of any InstaAsync; once true, doInBackground of every later task skips
     * its request and only snapshots arraylist.
     */
    boolean cancelled;
    String max_Id;
    String previous_end_cursor;
    String end_cursor;
    /**
     * Maps a bare tag (no '#') to its latest end cursor; a tag is removed once its cursor comes
     * back "null", so doins only requests tags that still have more pages.
     */
    Map<String,String> mapp;
    String searchTag;
    private ProgressBarHandler progressBarHandler;
    SharedPreferences sharedPreferences;
    /**
     * Set true before each tag so the first-page URL is always built in doInstaAsync.
     */
    Boolean isFirstTime;ListView listview;

    private boolean isInProgress = false;
    /**
     * Number of InstaAsync tasks started and not yet finished. isInProgress is cleared only when
     * the last of them finishes.
     */
    int running_tasks = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_posts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.insta_photos);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        arraylist = new ArrayList<HashMap<String, String>>();
        mapp=new HashMap<String, String>();
        noPhotos = (TextView) findViewById(R.id.no_data);
        instaAsync = new InstaAsync();
        instaGrid = (GridView) findViewById(R.id.gridInsta);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator_insta_activity);
        progressBarHandler = new ProgressBarHandler(this);
        // Holds the wedding_id that getHashtag sends; a missing value is sent as an empty string.
        sharedPreferences = getSharedPreferences("my_prefs", MODE_PRIVATE);


        // Nothing has loaded yet at this point, so when offline the empty-state text replaces the
        // grid at once.
        if (Constants.isNetworkAvailable(this)) {
            if (!isInProgress) {
                isInProgress = true;
                getHashtag();
            }
        }else {
            if (arraylist.size() == 0) {
                instaGrid.setVisibility(View.GONE);
                noPhotos.setVisibility(View.VISIBLE);
            }
            Constants.showError(getString(R.string.no_internet), InstagramPhotos.this, coordinatorLayout);
        }

        instaGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The last grid item is on screen when this equals totalItemCount, e.g. first
                // visible 12 plus 8 visible gives 20 of 20 items.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                if ((lastInScreen == totalItemCount) && (isLoadMore)) {
                    if (Constants.isNetworkAvailable(InstagramPhotos.this)){
                        // onScroll fires again and again while the end of the grid is visible;
                        // this guard stops each callback from starting another round of page
                        // requests.
                        if (!isInProgress) {
                            isInProgress = true;
                            doins();
                        }
                    }else {
                        Constants.showError(getString(R.string.no_internet),InstagramPhotos.this, coordinatorLayout);
                    }
                }
            }
        });

    }

    /**
     * Asks the backend for the wedding's hashtags and, on success, starts the per-tag fetches. The
     * Retrofit callback runs later, so isInProgress stays true until it lands. An errFlag other
     * than "0" shows the first server error with Retry and Close, and an HTTP or network failure
     * shows a server-unreachable dialog; Retry calls this method again only when isInProgress is
     * false and the network is up, and Close finishes the activity.
     */
    public void getHashtag() {
        progressBarHandler.show();
        isInProgress = true;
        InstaData instaData = new InstaData();
        instaData.setWeddingId(sharedPreferences.getString("wedding_id", ""));

        InstaBody instaBody = new InstaBody();
        instaBody.setInstaData(instaData);

        Gson gson = new Gson();
        // The JSON built here is only logged; Retrofit serializes instaBody itself for the
        // request.
        String wed = gson.toJson(instaBody);
        Log.i("wed", wed);

        Post apiService = null;
        // Any of these client setup exceptions is printed and not rethrown.
        try{
            apiService = ApiClient.getClient(this).create(Post.class);
        }catch (CertificateException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (KeyStoreException e) {
            e.printStackTrace();
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }catch (KeyManagementException e) {
            e.printStackTrace();
        }

        Call<InstaHashtagResponse> call = apiService.getSearchTag(instaBody);
        call.enqueue(new Callback<InstaHashtagResponse>() {
            @Override
            public void onResponse(Call<InstaHashtagResponse> call, Response<InstaHashtagResponse> response) {

                if (response.isSuccessful()) {
                    String errorFlag = response.body().getErrFlag();
                    if (errorFlag.equals("0")) {
                        // The tags come from the first element of the response array as one
                        // comma-separated string.
                        String resp = response.body().getInstaResponseArrays().get(0).getInstagramTags();
                        if (!resp.equals("")) {
                            // Each pass assigns the same values, so afterwards searchTagsArray is
                            // the tag string split on commas, e.g. "#a,b" becomes {"#a", "b"}.
                            for (int i = 0; i < response.body().getInstaResponseArrays().get(0).getInstagramTags().length(); i++) {
                                 tagResponse = response.body().getInstaResponseArrays().get(0).getInstagramTags();
                                 searchTagsArray=tagResponse.split(",");
                            }
                            doInstaAsync();
                        } else {
                            if (instaGrid.getVisibility() == View.VISIBLE) {
                                instaGrid.setVisibility(View.GONE);
                            }
                            noPhotos.setVisibility(View.VISIBLE);
                            Constants.showError(getString(R.string.error_loading_hashtags),InstagramPhotos.this, coordinatorLayout);
                        }
                    }else {
                        new MaterialDialog.Builder(InstagramPhotos.this)
                                .title(R.string.error)
                                .cancelable(false)
                                .content(response.body().getErrors().get(0).toString())
                                .positiveText(R.string.retry)
                                .negativeText(R.string.close)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (Constants.isNetworkAvailable(InstagramPhotos.this)){
                                            if (!isInProgress) {
                                                isInProgress = true;
                                                getHashtag();
                                            }
                                        }else {
                                            if (arraylist.size() == 0) {
                                                instaGrid.setVisibility(View.GONE);
                                                noPhotos.setVisibility(View.VISIBLE);
                                            }
                                            Constants.showError(getString(R.string.no_internet), InstagramPhotos.this, coordinatorLayout);
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();
                    }
                    progressBarHandler.hide();
                    isInProgress = false;
                } else {
                    // A non-2xx reply is sent down the same path as a network failure, so the user
                    // gets the same retry dialog.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<InstaHashtagResponse> call, Throwable t) {
                new MaterialDialog.Builder(InstagramPhotos.this)
                        .title(R.string.error)
                        .cancelable(false)
                        .content(getString(R.string.server_unrechable))
                        .positiveText(R.string.retry)
                        .negativeText(R.string.close)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (Constants.isNetworkAvailable(InstagramPhotos.this)){
                                    if (!isInProgress) {
                                        isInProgress = true;
                                        getHashtag();
                                    }
                                }else {
                                    Constants.showError(getString(R.string.no_internet), InstagramPhotos.this, coordinatorLayout);
                                }
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .show();
                progressBarHandler.hide();
                isInProgress = false;
            }
        });
    }
    /**
     * Starts the first-page request for every tag and resets end_cursor_null_count, so paging is
     * judged afresh. Tasks go through execute(), so they run one at a time in tag order and each
     * updates the grid as it finishes.
     */
    public void doInstaAsync() {
        Log.e("searchTagArray", "" + searchTagsArray.length);
        if (searchTagsArray.length != 0) {
            end_cursor_null_count=0;
            progressBarHandler.show();
            for (int i = 0; i < searchTagsArray.length; i++) {
                if (progress_count == 1) { // dismiss progress bar after first hashtag result loads
                    progressBarHandler.hide();
                }

                isFirstTime=true;
                searchTag = searchTagsArray[i];
                Log.e("SearchTag", searchTag);
                // Strips every '#', e.g. "#weddingday" becomes "weddingday", so the URL and the
                // mapp key both use the bare tag.
                if(searchTag.contains("#")){
                    searchTag=searchTag.replaceAll("#","");
                }
                if(isFirstTime){
                    url = "https://www.instagram.com/explore/tags/" + searchTag + "/?__a=1";

                }

                // The network is checked per tag, so going offline mid-loop skips only the
                // remaining tags.
                if (Constants.isNetworkAvailable(this)) {
                    new InstaAsync(url,searchTag).execute();
                } else {
                    if (arraylist.size() == 0) {
                        instaGrid.setVisibility(View.GONE);
                        noPhotos.setVisibility(View.VISIBLE);
                    }
                    Constants.showError(getString(R.string.no_internet), InstagramPhotos.this, coordinatorLayout);
                }
            }
        } else {
            // Reached when splitting gave no elements, e.g. a tag string of "," splits into an
            // empty array because trailing empty strings are dropped.
            if (instaGrid.getVisibility() == View.VISIBLE) {
                instaGrid.setVisibility(View.GONE);
            }
            noPhotos.setVisibility(View.VISIBLE);
            Constants.showError(getString(R.string.error_loading_hashtags),InstagramPhotos.this, coordinatorLayout);
        }
    }

    /**
     * Requests the next page for each tag that still has a cursor in mapp, passing it as maxId.
     * Tags whose cursor came back "null" were removed from mapp, so they are skipped here.
     */
    public void doins() {
        Log.e("searchTagArray", "" + searchTagsArray.length);

        if (searchTagsArray.length != 0) {
            for (int i = 0; i < searchTagsArray.length; i++) {
                isFirstTime=true;
                searchTag = searchTagsArray[i];
                Log.e("SearchTag", searchTag);
                Log.e("Mapp",""+mapp.get(searchTag));
                if(searchTag.contains("#")){
                    searchTag=searchTag.replaceAll("#","");
                }
                // mapp is keyed by the bare tag, so the lookup must follow the '#' stripping
                // above.
                if (mapp.size()!=0 && mapp.get(searchTag) != null) {

                    url = "https://www.instagram.com/explore/tags/" + searchTag + "/?__a=1&maxId=" + mapp.get(searchTag);
                    if (Constants.isNetworkAvailable(this)) {
                        new InstaAsync(url,searchTag).execute();
                    } else {
                        Constants.showError(getString(R.string.no_internet), InstagramPhotos.this, coordinatorLayout);
                    }
                }
            }
        } else {
            if (instaGrid.getVisibility() == View.VISIBLE) {
                instaGrid.setVisibility(View.GONE);
            }
            noPhotos.setVisibility(View.VISIBLE);
            Constants.showError(getString(R.string.error_loading_hashtags),InstagramPhotos.this, coordinatorLayout);
        }

    }

    @Override
    public void onDestroy() {
        if (instaAsync != null) {
            instaAsync.cancel(true);
            instaAsync = null;
        }
        Log.e("instaAsync", "Cancelled");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        instaAsync.cancel(true);
        finish();
    }

    /**
     * Formats a millisecond timestamp as MM/dd/yyyy in the device's default time zone, e.g. 0
     * gives 01/01/1970 in UTC; any exception yields the text "ex".
     */
    private String getDate(long timeStamp){

        try{
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date netDate = (new Date(timeStamp));
            return sdf.format(netDate);
        }
        catch(Exception ex){
            return "ex";
        }
    }

    /**
     * One HTTP fetch of one tag page, with its URL and tag fixed at construction so later changes
     * to the activity's url and searchTag do not reach it.
     */
    class InstaAsync extends AsyncTask<Void, Void, Void> {
        String url_params;String tg;
        /**
         * A copy of arraylist as this task left it, for the grid, so the grid never reads a list
         * that changes off the main thread.
         */
        ArrayList<HashMap<String, String>> list;

        public InstaAsync() {
        }

        public InstaAsync(String url, String tag) {
            url_params=url;
            tg=tag;
        }

        /**
         * Writes the activity-wide flag, so a cancel affects every task that runs later, not only
         * this one.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancelled = true;
        }

        /**
         * execute() runs this at once on the calling thread, so running_tasks also counts tasks
         * still waiting on the serial executor.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isInProgress = true;
            running_tasks++;
        }

        /**
         * Runs on the AsyncTask worker thread and writes the activity fields mapp, arraylist and
         * the counters. execute() queues every task on AsyncTask's default serial executor, so the
         * per-tag requests run one after another, and only they change arraylist.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (!cancelled) {
                HttpHandler sh = new HttpHandler();

                // Making a request to url and getting response
                String jsonStr = sh.makeServiceCall(url_params);

                Log.e("URL", "url: " + url_params);
                Log.e("Resp", "Response from url: " + jsonStr);
                if (jsonStr != null) {

                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Expects tag.media.nodes and tag.media.page_info.end_cursor; any missing
                        // key throws JSONException, and the catch below drops the rest of that
                        // response.
                        JSONObject media = jsonObj.getJSONObject("tag").getJSONObject("media");
                        JSONArray nodes = jsonObj.getJSONObject("tag").getJSONObject("media").getJSONArray("nodes");
                        JSONObject pageInfo = media.getJSONObject("page_info");
                        // A JSON null cursor comes back from getString as the text "null", which
                        // is what the checks below compare with.
                        end_cursor = pageInfo.getString("end_cursor");
                        Log.d("=======End_cursor======", end_cursor);
                        // The cursor is stored first and removed again below if it is "null".
                        mapp.put(tg,end_cursor);
                        Log.e("Tg,end_cursor",tg+"   "+end_cursor);

                        // Both branches remove only the entry keyed tg when the cursor is "null",
                        // so that tag is no longer paged by doins.
                        if (nodes.length() == 0) {   //if no posts found for a specific hashtag
                            no_posts_found++;
                            if(end_cursor.equals("null")){
                                end_cursor_null_count++;
                                Iterator<Map.Entry<String, String>> iter = mapp.entrySet().iterator();

                                while (iter.hasNext()) {
                                    Map.Entry<String, String> entry = iter.next();
                                    if(entry.getKey().equals(tg)) {
                                        iter.remove();
                                        Log.e("Removed:- ",tg);
                                    }
                                }
                            }

                        }else{
                            instagramPostsfound = true;
                            if(end_cursor.equals("null")){
                                end_cursor_null_count++;
                                Iterator<Map.Entry<String, String>> iter = mapp.entrySet().iterator();

                                while (iter.hasNext()) {
                                    Map.Entry<String, String> entry = iter.next();
                                    if(entry.getKey().equals(tg)) {
                                        iter.remove();
                                        Log.e("Removed:- ",tg);
                                    }
                                }
                            }
                            else{
                                max_Id=end_cursor;
                            }

                            // looping through all posts
                            for (int i = 0; i < nodes.length(); i++) {
                                JSONObject c = nodes.getJSONObject(i);

                                String thumbnail_src = c.getString("thumbnail_src");
                                String caption = c.getString("caption");
                                String dateResponse=c.getString("date");
                                String id=c.getString("id");
                                String display_src=c.getString("display_src");

                                // The post date is in Unix seconds and getDate needs milliseconds,
                                // e.g. "1500000000" becomes 1500000000000.
                                long timestamp = Long.parseLong(dateResponse) *1000;


                                isNewId=true;
                                Log.e("end_cursor_null_count", "" + end_cursor_null_count);

                                map = new HashMap<String, String>();

                                Log.d("arrayList",""+arraylist.size());
                                // A linear scan over all posts so far, so a post returned under
                                // two hashtags shows once, tagged with whichever tag returned it
                                // first.
                                for(int count=0;count<arraylist.size();count++){
                                    HashMap<String,String> hashmap=arraylist.get(count);
                                    String ID=hashmap.get("id");
                                    Log.d("IDcheck",ID+"  "+id);
                                    if (ID.equals(id)){
                                        isNewId=false;
                                        break;
                                    }
                                }
                                Log.d("isNewId",""+isNewId);
                                if(isNewId) {
                                    // adding each child node to HashMap key => value
                                    map.put("id", id);
                                    map.put(FLAG, thumbnail_src);
                                    // The caption gets two spaces and the date, e.g. "Hi" becomes
                                    // "Hi  07/14/2017".
                                    map.put(CAPTION, caption+"  "+getDate(timestamp));
                                    map.put("tag",tg);
                                    map.put(IMG,display_src);
                                    arraylist.add(map);
                                }
                            }

                        }

                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }

                } else {
                    Log.e("Server problem", "Couldn't get json from server.");
                    // A request that returned no body clears the flag even if earlier tags found
                    // posts.
                    instagramPostsfound = false;
                    Constants.showError(getString(R.string.try_later),InstagramPhotos.this, coordinatorLayout);
                }
            }
            // Taken even when the task was cancelled, so onPostExecute always has a list to show.
            list = new ArrayList<HashMap<String, String>>(arraylist);
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);

            // no_posts_found is incremented once per empty tag response, later pages too, and is
            // not reset in this class. With 3 tags that all return empty lists it reaches 3, and
            // the "no posts" state is shown unless posts have come.
            if (no_posts_found == searchTagsArray.length && list.isEmpty()) {
                instagramPostsfound = false;
                Log.e("Server Error", "Couldn't get json from server.");
                if (instaGrid.getVisibility() == View.VISIBLE) {
                    instaGrid.setVisibility(View.GONE);
                }
                noPhotos.setVisibility(View.VISIBLE);
                Constants.showError(getString(R.string.no_posts),InstagramPhotos.this, coordinatorLayout);
            }else {
                // When no posts have been found, the grid is left hidden, but the adapter is still
                // rebuilt below.
                if (instagramPostsfound) {
                    progress_count++;
                    if (noPhotos.getVisibility() == View.VISIBLE) {
                        noPhotos.setVisibility(View.GONE);
                    }
                    instaGrid.setVisibility(View.VISIBLE);
                    // E.g. with 3 tags, once all three have returned a "null" cursor the count
                    // reaches 3 and load-more stops.
                    if (end_cursor_null_count==searchTagsArray.length){    // if end_cursor_null_count = number of hashtags, then no more loading
                        isLoadMore = false;
                    }else {
                        isLoadMore = true;
                    }
                }

                // setAdapter moves the grid back to the top, so the first visible position is
                // saved first and restored one row past it.
                int currentPosition = instaGrid.getFirstVisiblePosition();
                adapter = new InstaGridAdapter(InstagramPhotos.this, list);
                instaGrid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                instaGrid.setSelection(currentPosition + 1);
            }
            // Cleared when the last running task finishes. This is what re-enables the scroll
            // listener's load-more trigger.
            running_tasks--;
            isInProgress = running_tasks > 0;
        }
    }

}
