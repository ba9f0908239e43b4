/*
 * Runs the main screen after login: a navigation drawer and four coloured tiles each swap a
 * fragment into the content_flag container, with Photos shown first. Each switch records whether
 * the home (Photos) section is showing and recolours the tiles so the chosen one takes baseColor.
 * The back key closes the drawer, then returns to Photos, and only from Photos exits after a
 * second press within two seconds. The drawer header shows a name and a Base64 profile image read
 * from the "my_prefs" preferences, and logout wipes those preferences and two database tables
 * before opening Login.
 */
package in.codez.badhaaiho.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.db.DatabaseHandler;
import in.codez.badhaaiho.fragment.Contacts;
import in.codez.badhaaiho.fragment.Events;
import in.codez.badhaaiho.fragment.Insta;
import in.codez.badhaaiho.fragment.PhotoUpload;
import in.codez.badhaaiho.fragment.Photos;
import in.codez.badhaaiho.fragment.WeddingDetails;

public class Dashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * True only while Photos is the shown section; onBackPressed reads it to decide between
     * returning to Photos and starting the exit sequence.
     */
    Boolean isHome = true;
    Boolean photos_isSelected;
    Boolean upload_isSelected;
    Boolean events_isSelected;
    /**
     * Only this flag starts out false; the other three stay null until onCreate assigns them.
     */
    Boolean weddingdetails_isSelected =false;
    Fragment fragment = null;
    ImageView photos, photo_upload, events, wedding_details;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    NavigationView navigationView;
    ImageView editImage,profileImage;
    TextView name;
    /**
     * Time in milliseconds of the last back press made while on Photos; it starts at 0, so the
     * first such press always shows the exit toast.
     */
    private long back_pressed;
    private View navHeader;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fades this activity in on entry; zero means no custom animation for the activity being
        // left.
        overridePendingTransition(R.anim.fade_in,0);
        setContentView(R.layout.activity_dashboard);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.photos);
        setSupportActionBar(toolbar);
        // Shares "my_prefs" with the logout path, which clears every key in it through the same
        // editor.
        sharedPreferences = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_dashBoard);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Syncs the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The header views looked up below live in the drawer's first header, not in the activity
        // layout, so they must be found through navHeader.
        navHeader = navigationView.getHeaderView(0);

        editImage = (ImageView) navHeader.findViewById(R.id.edit_image);
        profileImage = (ImageView) navHeader.findViewById(R.id.img_profile);
        name = (TextView) navHeader.findViewById(R.id.name);


        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/Lato-Regular.ttf");
        name.setTypeface(custom_font, Typeface.BOLD);
        // A missing user_name falls back to "" and shows an empty label rather than failing.
        name.setText(sharedPreferences.getString("user_name", "").trim());
        // Skips decoding when no image is stored, leaving the header's layout image in place; a
        // stored non-image string would make decodeBase64 return null and blank the view.
        if(!sharedPreferences.getString("base_image", "").equals("")) {
            profileImage.setImageBitmap(decodeBase64(sharedPreferences.getString("base_image", "")));
        }
        // The header's edit icon opens ProfileEdit; onResume reloads the image when this activity
        // comes back to the front.
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               Intent intent = new Intent(Dashboard.this,ProfileEdit.class);
                startActivity(intent);
            }
        });
        navigationView.setNavigationItemSelectedListener(this);

        photos = (ImageView) findViewById(R.id.photos_dash);
        photo_upload = (ImageView) findViewById(R.id.upload_layout_dash);
        events = (ImageView) findViewById(R.id.photos_events_dash);
        wedding_details = (ImageView) findViewById(R.id.wedding_details_dash);

        // Each tile listener repeats the same pattern: swap the fragment, set isHome and the four
        // flags, then colour the chosen tile baseColor and restore the other three to their own
        // colours.
        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                fragment = new Photos();
                switchFragment(fragment);
                // Photos is the only tile that sets isHome true, so back from here goes straight
                // to the two-press exit.
                isHome = true;
                photos_isSelected = true;
                upload_isSelected = false;
                events_isSelected = false;
                weddingdetails_isSelected=false;
                if (photos_isSelected == true) {
                    photos.setBackgroundColor(getResources().getColor(R.color.baseColor));
                    photo_upload.setBackgroundColor(getResources().getColor(R.color.upload));
                    events.setBackgroundColor(getResources().getColor(R.color.our_events));
                    wedding_details.setBackgroundColor(getResources().getColor(R.color.wedding_details));

                }
            }
        });

        photo_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new PhotoUpload();
                switchFragment(fragment);
                isHome = false;
                photos_isSelected = false;
                upload_isSelected = true;
                events_isSelected = false;
                weddingdetails_isSelected=false;
                if (upload_isSelected == true) {
                    photo_upload.setBackgroundColor(getResources().getColor(R.color.baseColor));
                    photos.setBackgroundColor(getResources().getColor(R.color.photos));
                    events.setBackgroundColor(getResources().getColor(R.color.our_events));
                    wedding_details.setBackgroundColor(getResources().getColor(R.color.wedding_details));
                }
            }
        });

        events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new Events();
                switchFragment(fragment);
                // Events is non-home, like the drawer's Events item, so back first returns to Photos.
                isHome = false;
                photos_isSelected = false;
                upload_isSelected = false;
                events_isSelected = true;
                weddingdetails_isSelected=false;
                if (events_isSelected == true) {
                    events.setBackgroundColor(getResources().getColor(R.color.baseColor));
                    photos.setBackgroundColor(getResources().getColor(R.color.photos));
                    photo_upload.setBackgroundColor(getResources().getColor(R.color.upload));
                    wedding_details.setBackgroundColor(getResources().getColor(R.color.wedding_details));
                }
            }
        });

        wedding_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fragment = new WeddingDetails();
                switchFragment(fragment);
                isHome = false;
                photos_isSelected = false;
                upload_isSelected = false;
                events_isSelected = false;
                weddingdetails_isSelected=true;

                if (weddingdetails_isSelected == true) {
                    wedding_details.setBackgroundColor(getResources().getColor(R.color.baseColor));
                    photos.setBackgroundColor(getResources().getColor(R.color.photos));
                    photo_upload.setBackgroundColor(getResources().getColor(R.color.upload));
                    events.setBackgroundColor(getResources().getColor(R.color.our_events));

                }

            }
        });

        //FIrst Time we need to assign Photos by default

        Photos fragment = new Photos();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The first fragment is placed without the fade animations switchFragment adds.
        ft.replace(R.id.content_flag, fragment);
        ft.commit();
        photos_isSelected = true;
        upload_isSelected = false;
        events_isSelected = false;
        weddingdetails_isSelected=false;
        // Only the Photos tile is recoloured here; the other tiles keep the colours from the
        // layout until a switch resets them.
        photos.setBackgroundColor(getResources().getColor(R.color.baseColor));


    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the first back press, so no section change or exit happens while it
        // is visible.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (!isHome) {
                isHome = true;

                // Returning to Photos goes through switchFragment, as no fragment transaction is
                // put on the back stack.
                Fragment fragment = new Photos();
                switchFragment(fragment);
                // Marks the drawer's first menu item as checked, so the drawer selection matches
                // the Photos content just shown.
                navigationView.getMenu().getItem(0).setChecked(true);
                photos_isSelected = true;
                upload_isSelected = false;
                events_isSelected = false;
                weddingdetails_isSelected=false;
                photos.setBackgroundColor(getResources().getColor(R.color.baseColor));
                photo_upload.setBackgroundColor(getResources().getColor(R.color.upload));
                events.setBackgroundColor(getResources().getColor(R.color.our_events));
                wedding_details.setBackgroundColor(getResources().getColor(R.color.wedding_details));
            } else {
                // Exits only if the previous home press was under 2000 ms ago; for example presses
                // at 10,000 and 11,500 ms exit because 12,000 > 11,500, while a second press at
                // 12,500 ms only shows the toast again.
                if (back_pressed + 2000 > System.currentTimeMillis()) {
                    super.onBackPressed();
                    // After the default back handling, the home screen is started in a new task.
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                } else {
                    Toast.makeText(getBaseContext(), "Press once again to exit!",Toast.LENGTH_SHORT).show();
                }
                // Every press on Photos, whether it exits or not, restarts the two-second window
                // from now.
                back_pressed = System.currentTimeMillis();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }



    /**
     * Drawer items mirror the tile listeners for the four tiled sections; the extra items Insta
     * and Contacts set isHome false and restore all four tiles to their own colours, since no tile
     * matches them.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.wedding_details) {
            Fragment fragment = new WeddingDetails();
            switchFragment(fragment);
            isHome = false;
            photos_isSelected = false;
            upload_isSelected = false;
            events_isSelected = false;
            weddingdetails_isSelected=true;
            if (weddingdetails_isSelected == true) {
                wedding_details.setBackgroundColor(getResources().getColor(R.color.baseColor));
                photos.setBackgroundColor(getResources().getColor(R.color.photos));
                photo_upload.setBackgroundColor(getResources().getColor(R.color.upload));
                events.setBackgroundColor(getResources().getColor(R.color.our_events));
            }

        } else if (id == R.id.our_events) {
            Fragment fragment = new Events();
            switchFragment(fragment);
            isHome = false;
            photos_isSelected = false;
            upload_isSelected = false;
            events_isSelected = true;
            weddingdetails_isSelected=false;
            if (events_isSelected == true) {
                events.setBackgroundColor(getResources().getColor(R.color.baseColor));
                photos.setBackgroundColor(getResources().getColor(R.color.photos));
                photo_upload.setBackgroundColor(getResources().getColor(R.color.upload));
                wedding_details.setBackgroundColor(getResources().getColor(R.color.wedding_details));
            }

        } else if (id == R.id.photos) {
            Fragment fragment = new Photos();
            switchFragment(fragment);
            isHome = true;
            photos_isSelected = true;
            upload_isSelected = false;
            events_isSelected = false;
            weddingdetails_isSelected=false;
            if (photos_isSelected == true) {
                photos.setBackgroundColor(getResources().getColor(R.color.baseColor));
                photo_upload.setBackgroundColor(getResources().getColor(R.color.upload));
                events.setBackgroundColor(getResources().getColor(R.color.our_events));
                wedding_details.setBackgroundColor(getResources().getColor(R.color.wedding_details));
            }
        } else if (id == R.id.photo_upload) {
            Fragment fragment = new PhotoUpload();
            switchFragment(fragment);
            isHome = false;
            photos_isSelected = false;
            upload_isSelected = true;
            events_isSelected = false;
            weddingdetails_isSelected=false;
            if (upload_isSelected == true) {
                photo_upload.setBackgroundColor(getResources().getColor(R.color.baseColor));
                photos.setBackgroundColor(getResources().getColor(R.color.photos));
                events.setBackgroundColor(getResources().getColor(R.color.our_events));
                wedding_details.setBackgroundColor(getResources().getColor(R.color.wedding_details));
            }
        } else if (id == R.id.photo_insta) {
            Fragment fragment = new Insta();
            switchFragment(fragment);
            isHome = false;
            photos_isSelected = false;
            upload_isSelected = false;
            events_isSelected = false;
            weddingdetails_isSelected=false;
            photo_upload.setBackgroundColor(getResources().getColor(R.color.upload));
            photos.setBackgroundColor(getResources().getColor(R.color.photos));
            events.setBackgroundColor(getResources().getColor(R.color.our_events));
            wedding_details.setBackgroundColor(getResources().getColor(R.color.wedding_details));
        }else if (id == R.id.contact) {
            Fragment fragment = new Contacts();
            switchFragment(fragment);
            isHome = false;
            photos_isSelected = false;
            upload_isSelected = false;
            events_isSelected = false;
            weddingdetails_isSelected=false;
            photo_upload.setBackgroundColor(getResources().getColor(R.color.upload));
            photos.setBackgroundColor(getResources().getColor(R.color.photos));
            events.setBackgroundColor(getResources().getColor(R.color.our_events));
            wedding_details.setBackgroundColor(getResources().getColor(R.color.wedding_details));
        }
        else if (id == R.id.logout) {
            // Logout asks for confirmation first; setCancelable(false) stops back or outside taps
            // from dismissing it, so only Cancel or Confirm closes it.
            final SweetAlertDialog sweetAlertDialogView=new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialogView.setCancelable(false);

            sweetAlertDialogView.setTitleText("Logout")
                    .setContentText("Are you sure?")
                    .setCancelText("Cancel")
                    .setConfirmText("Confirm")
                    .showCancelButton(true)

                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            sDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sDialog) {

                            // commit writes the cleared preferences synchronously, so user_name
                            // and base_image are gone before Login starts.
                            editor.clear();
                            editor.commit();
                            // Clears cached rows before leaving so the next signed-in user starts
                            // with empty event and image tables.
                            deleteTables();
                            Intent i = new Intent(Dashboard.this, Login.class);
                            startActivity(i);
                            sDialog.dismiss();
                            // Finishing removes the dashboard from the task, so back from Login
                            // cannot return to it.
                            finish();

                        }
                    });
            sweetAlertDialogView.show();

           // The dialog buttons are looked up after show(); if either is not found it keeps its
           // default colour and only a log line records that.
           Button confirmButton= (Button) sweetAlertDialogView.findViewById(R.id.confirm_button);
            Button closeButton= (Button) sweetAlertDialogView.findViewById(R.id.cancel_button);
            if (confirmButton != null){
                Log.e("TAG", "showErrorMsg: Button view Found yep" );
                confirmButton.setBackgroundColor(confirmButton.getResources().getColor(R.color.baseColor));

            } else {
                Log.e("TAG", "showErrorMsg: Button view Null :( " );
            }

            if (closeButton != null){
                Log.e("TAG", "showErrorMsg: Button Close view Found yep" );
                closeButton.setBackgroundColor(closeButton.getResources().getColor(R.color.close_alert_button));

            } else {
                Log.e("TAG", "showErrorMsg: Button Close view Null :( " );
            }

        }
        // The drawer closes after every item, including logout while its dialog stays up;
        // returning true shows the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Removes all rows from tbl_events and tbl_images but keeps both tables, then closes the
     * handler that opened the writable database.
     */
    private void deleteTables(){
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        SQLiteDatabase db_del = databaseHandler.getWritableDatabase();
        db_del.execSQL("DELETE FROM tbl_events");
        db_del.execSQL("DELETE FROM tbl_images");
        databaseHandler.close();
    }
    /**
     * Replaces whatever fragment is in content_flag with a fade out and fade in; the transaction
     * goes to no back stack, so back handling stays in onBackPressed and the commit runs later,
     * not during this call.
     */
    public void switchFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in,R.anim.fade_out);
        transaction.replace(R.id.content_flag, fragment);
        transaction.commit();
    }
    /**
     * Malformed Base64 throws IllegalArgumentException. Bytes that are
     * not an image give a null bitmap, which clears the view.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Reloads only the image, not the name, on each return to the front; an image emptied
     * meanwhile leaves the old bitmap shown, since the empty case skips the update.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!sharedPreferences.getString("base_image", "").equals("")) {
            profileImage.setImageBitmap(decodeBase64(sharedPreferences.getString("base_image", "")));
        }
    }

    /**
     * Passes the message to Constants.showError with this activity and coordinatorLayout, so it
     * needs onCreate to have run first.
     */
    public void showerror(String error){
        Constants.showError(error,this,coordinatorLayout);
    }

    /**
     * Lets code outside the activity mark the current content as non-home, so the next back press
     * returns to Photos instead of starting the exit sequence.
     */
    public void makeIsHomeFalse(){
        isHome =false;
    }
}
