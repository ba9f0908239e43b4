/*
 * Shows the comments for the media item named by the intent extra "media_id" and lets the user
 * post a new one. onCreate wires the views and calls doNetCheck, which fetches the list through
 * doGetServerComments and the Retrofit Post service. The send button goes through doValidation to
 * doSendComment, and a successful post clears the input and calls doNetCheck again to reload the
 * list. Both requests share the isProgress flag, so only one runs at a time, and every callback
 * path of both requests clears the flag again. Server errors open a non-cancelable
 * SweetAlertDialog whose Close button finishes the activity and whose Retry button dismisses the
 * dialog, and for a failed fetch Retry also refetches.
 */
package in.codez.badhaaiho.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.one.EmojiOneProvider;
import com.vlad1m1r.lemniscate.funny.HeartProgressView;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.adapters.CommentsAdapter;
import in.codez.badhaaiho.api.Post;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.models.GetCommentData;
import in.codez.badhaaiho.models.GetCommentsBody;
import in.codez.badhaaiho.models.SendCommentsBody;
import in.codez.badhaaiho.models.SendCommentsData;
import in.codez.badhaaiho.retrofit.ApiClient;
import in.codez.badhaaiho.server_response.GetCommentsResponse;
import in.codez.badhaaiho.server_response.GetCommentsResponseArray;
import in.codez.badhaaiho.server_response.SetCommentsResponse;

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

public class CommentsActivity extends Activity {
    /**
     * emojiEditText is declared as a TextView, but onCreate assigns it the EditText that holds the
     * comment being typed.
     */
    TextView commentsHeader, emojiEditText, noComments;
    ImageView send, cancel;
    List<GetCommentsResponseArray> getCommentsList;
    SharedPreferences sharedPreferences;
    /**
     * True while a send or fetch request is in flight. doValidation and doNetCheck test it, so a
     * second tap or a reload started mid-request does nothing instead of starting another call.
     */
    private boolean isProgress = false;
    private Typeface custom_font;
    CommentsAdapter commentsAdapter;
    ListView commentsList;
    HeartProgressView heartProgressView;
    CoordinatorLayout coordinatorLayout;
    /**
     * Set to true after a successful post and after a fetch that returns at least one comment.
     */
    Boolean afterCommentLoad = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title window feature has to be requested before setContentView, because Android
        // rejects window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The emoji provider is installed before the layout is inflated, so the emoji library's
        // views have a provider when they are created.
        EmojiManager.install(new EmojiOneProvider());
        setContentView(R.layout.activity_comments);
        heartProgressView=(HeartProgressView)findViewById(R.id.progressbar_heart);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.activity_comments);
        emojiEditText = (EditText)findViewById(R.id.comment_edittext);
        commentsList = (ListView)findViewById(R.id.commentsList);
        send = (ImageView)findViewById(R.id.send);
        cancel = (ImageView)findViewById(R.id.cancel);
        noComments = (TextView)findViewById(R.id.noComments);
        commentsHeader = (TextView)findViewById(R.id.commentsHeader);
        // Starts as an empty list. A fetch that returns comments replaces it with the server's
        // array.
        getCommentsList = new ArrayList<GetCommentsResponseArray>();
        // The same "my_prefs" file supplies the user_id sent with each comment.
        sharedPreferences = CommentsActivity.this.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        commentsHeader.setTypeface(custom_font, Typeface.BOLD);

        // Starts the first load as soon as the screen is built. When the device is offline, only
        // the no_internet error is shown and the list stays empty.
        doNetCheck();

        // Rejects any input containing quote characters
        InputFilter filter = new InputFilter(){public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null accepts the edit unchanged. Returning an empty string drops the whole
            // inserted chunk, not just the quote, so pasting "it's" inserts nothing.
            char[] chars = { '\'','"' };
            // Stays null unless a quote is found, which lets the edit through untouched.
            String s = null;
            for(int i=start;i < end; i++){
                // Checks each inserted character in the range start to end against the two quote
                // characters and stops at the first match.
                if(new String(chars).contains(String.valueOf(source.charAt(i)))){s="";break;}
                }
            return s;}};
        // setFilters replaces the field's whole filter array, so this quote filter is the only one
        // on the comment field.
        emojiEditText.setFilters(new InputFilter[] {filter});
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doValidation();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed rather than finish so that closing with the cancel
                // icon plays the same exit animation as the back key.
                onBackPressed();
            }
        });
    }
    /**
     * Runs three checks in order: the text must not be blank after trimming, the network must be
     * available, and no request may be in flight. For example, "   " trims to length 0 and shows
     * provide_comments_error. When offline it shows no_internet. While a request is running the
     * tap is ignored with no message.
     */
    private void doValidation(){
        if (emojiEditText.getText().toString().trim().length() !=0) {
            if (Constants.isNetworkAvailable(CommentsActivity.this)) {
                if(!isProgress){
                    isProgress=true;
                    doSendComment();
                }
            }else {
                Constants.showError(
                        getString(R.string.no_internet),
                        CommentsActivity.this,coordinatorLayout);
            }
        }
        else {
            Constants.showError(
                    getString(R.string.provide_comments_error),
                    CommentsActivity.this,coordinatorLayout);
        }
    }
    /**
     * Sends the comment text, the media_id extra and the stored user_id inside a SendCommentsBody.
     * On success it reloads the comment list through doNetCheck.
     */
    private void doSendComment() {
        heartProgressView.setVisibility(View.VISIBLE);
        SendCommentsData sendCommentsData = new SendCommentsData();
        // The untrimmed text is sent. The trim in doValidation only decides whether the field
        // counts as empty.
        sendCommentsData.setComment(emojiEditText.getText().toString());
        sendCommentsData.setMediaId(getIntent().getStringExtra("media_id"));
        // Falls back to an empty string when no user_id has been stored in my_prefs.
        sendCommentsData.setUserId(sharedPreferences.getString("user_id", ""));
        SendCommentsBody sendCommentsBody = new SendCommentsBody();
        sendCommentsBody.setSendCommentsData(sendCommentsData);
        new Gson().toJson(sendCommentsBody);

        try {
            // ApiClient.getClient declares the certificate, key store and I/O exceptions caught
            // below. If it throws, the stack trace is printed and no request is sent.
            Post apiService =
                    ApiClient.getClient(CommentsActivity.this).create(Post.class);
            Call<SetCommentsResponse> call = apiService.setComments(sendCommentsBody);
            // enqueue runs the call in the background. Retrofit on Android delivers these
            // callbacks on the main thread, which lets them touch views directly.
            call.enqueue(new Callback<SetCommentsResponse>() {
                @Override
                public void onResponse(Call<SetCommentsResponse> call, Response<SetCommentsResponse> response) {

                    if (response.isSuccessful()) {
                        // The server reports success with errFlag "0". Any other value is handled
                        // as an error, and the first entry of getErrors() is shown.
                        if(response.body().getErrFlag().equals("0")){
                            // The keyboard is hidden only when the input still has focus, because
                            // the window token is needed to close it.
                            if(emojiEditText.isFocused())
                            {
                                InputMethodManager imm = (InputMethodManager)CommentsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(emojiEditText.getWindowToken(), 0);
                            }
                            // isProgress must be cleared before doNetCheck. Otherwise doNetCheck
                            // would see a request in flight and skip the reload.
                            isProgress=false;
                            emojiEditText.setText("");
                            // The progress view is not hidden here. The reload started by
                            // doNetCheck shows it again and hides it when the fetch finishes.
                            afterCommentLoad= true;
                            doNetCheck();

                        }else {
                            // The dialog cannot be cancelled, so the user has to pick Close, which
                            // also finishes this activity, or Retry.
                            SweetAlertDialog sweetAlertDialogView=new SweetAlertDialog(CommentsActivity.this, SweetAlertDialog.ERROR_TYPE);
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
                                            CommentsActivity.this.finish();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // Retry only closes the dialog. The typed text is
                                            // still in the field, so the user can tap send again.
                                            sDialog.dismiss();
                                        }
                                    });
                            sweetAlertDialogView.show();
                            // The buttons are looked up by the dialog library's ids after show(),
                            // once the dialog has built its views. A null lookup only logs a
                            // message and leaves that button's default color.
                            Button confirmButton = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                            Button closeButton =(Button) sweetAlertDialogView.findViewById(R.id.cancel_button);
                            if (confirmButton != null) {
                                Log.e("TAG", "showErrorMsg: Button view Found yep");
                                confirmButton.setBackgroundColor(confirmButton.getResources().getColor(
                                        R.color.baseColor));
                            } else {
                                Log.e("TAG", "showErrorMsg: Button view Null :( ");
                            }
                            if (closeButton != null) {
                                Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                                closeButton.setBackgroundColor(closeButton.getResources().getColor(
                                        R.color.close_alert_button));
                            } else {
                                Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                            }
                            isProgress=false;
                            heartProgressView.setVisibility(View.GONE);
                        }
                    } else {
                        isProgress=false;
                        heartProgressView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<SetCommentsResponse> call, Throwable t) {
                    SweetAlertDialog sweetAlertDialogView=new SweetAlertDialog(CommentsActivity.this, SweetAlertDialog.ERROR_TYPE);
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
                                    CommentsActivity.this.finish();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // As in the server-error dialog, Retry only dismisses the
                                    // dialog, and the comment text stays in place for another
                                    // send.
                                    sDialog.dismiss();
                                }
                            });
                    sweetAlertDialogView.show();
                    Button confirmButton = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                    Button closeButton =(Button) sweetAlertDialogView.findViewById(R.id.cancel_button);
                    if (confirmButton != null) {
                        Log.e("TAG", "showErrorMsg: Button view Found yep");
                        confirmButton.setBackgroundColor(confirmButton.getResources().getColor(
                                R.color.baseColor));
                    } else {
                        Log.e("TAG", "showErrorMsg: Button view Null :( ");
                    }
                    if (closeButton != null) {
                        Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                        closeButton.setBackgroundColor(closeButton.getResources().getColor(
                                R.color.close_alert_button));
                    } else {
                        Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                    }
                    // The flag is cleared after show() returns and before the user can tap a
                    // button.
                    isProgress=false;
                    heartProgressView.setVisibility(View.GONE);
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
     * Guards every fetch. It is called from onCreate, after a successful post, and from the Retry
     * button of a failed fetch. If a request is already running, the fetch is skipped silently.
     */
    private void doNetCheck() {
        if (Constants.isNetworkAvailable(CommentsActivity.this)) {
            if(!isProgress){
                isProgress=true;
                doGetServerComments();
            }
        }else {
            Constants.showError(
                    getString(R.string.no_internet),
                    CommentsActivity.this,coordinatorLayout);
        }
    }
    /**
     * Fetches all comments for the media_id extra and either fills the list or shows the
     * noComments view. Every response path ends by hiding the progress view and clearing
     * isProgress.
     */
    private void doGetServerComments() {
        heartProgressView.setVisibility(View.VISIBLE);
        GetCommentData getCommentData = new GetCommentData();
        getCommentData.setMedia_id(getIntent().getStringExtra("media_id"));
        GetCommentsBody getCommentsBody = new GetCommentsBody();
        getCommentsBody.setGetCommentData(getCommentData);
        new Gson().toJson(getCommentsBody);

        try {
            Post apiService =
                    ApiClient.getClient(CommentsActivity.this).create(Post.class);
            Call<GetCommentsResponse> call = apiService.getComments(getCommentsBody);
            call.enqueue(new Callback<GetCommentsResponse>() {
                @Override
                public void onResponse(Call<GetCommentsResponse> call, Response<GetCommentsResponse> response) {

                    if (response.isSuccessful()) {
                        if(response.body().getErrFlag().equals("0")){
                            // An empty array hides the list and shows the noComments text instead.
                            if(response.body().getResponseArray().size()!=0){
                                // A fresh adapter is built on each load, so after a post the whole
                                // list is rebuilt from the server's current array.
                                getCommentsList = response.body().getResponseArray();
                                    commentsAdapter = new CommentsAdapter(CommentsActivity.this,getCommentsList);
                                    commentsList.setAdapter(commentsAdapter);
                                    commentsList.setVisibility(View.VISIBLE);
                                    noComments.setVisibility(View.GONE);
                                    // Scrolls to the last row, for example to position 4 when 5
                                    // comments are returned.
                                    commentsList.setSelection(commentsList.getAdapter().getCount() - 1);
                                    afterCommentLoad=true;
                            }else {
                                commentsList.setVisibility(View.GONE);
                                noComments.setVisibility(View.VISIBLE);
                            }
                            isProgress=false;
                        }else {
                            // Unlike the send path, Retry here calls doNetCheck and fetches the
                            // list again.
                            SweetAlertDialog sweetAlertDialogView=new SweetAlertDialog(CommentsActivity.this, SweetAlertDialog.ERROR_TYPE);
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
                                            CommentsActivity.this.finish();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            // By the time Retry can be tapped, isProgress has
                                            // already been cleared below, so doNetCheck is allowed
                                            // to start a new fetch.
                                            doNetCheck();
                                        }
                                    });
                            sweetAlertDialogView.show();
                            Button confirmButton = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                            Button closeButton =(Button) sweetAlertDialogView.findViewById(R.id.cancel_button);
                            if (confirmButton != null) {
                                Log.e("TAG", "showErrorMsg: Button view Found yep");
                                confirmButton.setBackgroundColor(confirmButton.getResources().getColor(
                                        R.color.baseColor));
                            } else {
                                Log.e("TAG", "showErrorMsg: Button view Null :( ");
                            }
                            if (closeButton != null) {
                                Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                                closeButton.setBackgroundColor(closeButton.getResources().getColor(
                                        R.color.close_alert_button));
                            } else {
                                Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                            }
                            isProgress=false;
                        }
                    }
                    // This runs for every response, including non-2xx ones. A non-2xx response
                    // therefore only hides the progress view and leaves the previous list on
                    // screen.
                    heartProgressView.setVisibility(View.GONE);
                    isProgress=false;
                }

                @Override
                public void onFailure(Call<GetCommentsResponse> call, Throwable t) {
                    SweetAlertDialog sweetAlertDialogView=new SweetAlertDialog(CommentsActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialogView.setCancelable(false);
                    sweetAlertDialogView.setTitleText("Error")
                            .setContentText(getString(R.string.server_unrechable))
                            .setCancelText("Close")
                            .setConfirmText("Retry")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    CommentsActivity.this.finish();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    // The Retry tap can only happen after the flag is cleared at
                                    // the end of this method, so the refetch goes through.
                                    doNetCheck();
                                }
                            });
                    sweetAlertDialogView.show();
                    Button confirmButton = (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
                    Button closeButton =(Button) sweetAlertDialogView.findViewById(R.id.cancel_button);
                    if (confirmButton != null) {
                        Log.e("TAG", "showErrorMsg: Button view Found yep");
                        confirmButton.setBackgroundColor(confirmButton.getResources().getColor(
                                R.color.baseColor));
                    } else {
                        Log.e("TAG", "showErrorMsg: Button view Null :( ");
                    }
                    if (closeButton != null) {
                        Log.e("TAG", "showErrorMsg: Button Close view Found yep");
                        closeButton.setBackgroundColor(closeButton.getResources().getColor(
                                R.color.close_alert_button));
                    } else {
                        Log.e("TAG", "showErrorMsg: Button Close view Null :( ");
                    }
                    heartProgressView.setVisibility(View.GONE);
                    isProgress=false;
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay,R.anim.slide_out_up);
    }
}
