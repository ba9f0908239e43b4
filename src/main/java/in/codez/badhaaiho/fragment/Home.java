/*
 * Landing screen with four tiles that open the photos, wedding details, events and upload screens.
 * onActivityCreated sets the toolbar title and gives the tile labels a bold Lato typeface. It also
 * routes every tile click to onClick and, when a network is available, loads the stored
 * splash_image address into the header image with Glide. onClick calls the host Dashboard's
 * makeIsHomeFalse, then replaces the content_flag container with the chosen fragment using fade
 * animations. Last, it checks the matching item in the navigation drawer. The host activity must
 * be a Dashboard that holds the toolbar, nav_view and content_flag views.
 */
package in.codez.badhaaiho.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.activities.Dashboard;
import in.codez.badhaaiho.constants.Constants;

public class Home extends Fragment implements View.OnClickListener{

    /**
     * Root view kept from onCreateView so that onActivityCreated can look up the tiles and labels
     * inside it.
     */
    View par;
    NavigationView navigationView;

    SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        par = inflater.inflate(R.layout.fragment_home, container, false);

        // Looked up from the host activity rather than from this fragment's layout, and kept for
        // onClick to mark the drawer item.
        navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);

        return par;
    }

    RelativeLayout upload_layout,wedding_details_layout,photos_layout,events_layout;
    TextView upload,wedding,events,photos;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((Toolbar) getActivity().findViewById(R.id.toolbar)).setTitle(R.string.home);

        // Applies the fade pair to the host activity's pending window transition.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        sharedPreferences  = getActivity().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);

        upload_layout = (RelativeLayout) par.findViewById(R.id.upload_layout);

        photos_layout = (RelativeLayout) par.findViewById(R.id.photos_layout);

        wedding_details_layout = (RelativeLayout) par.findViewById(R.id.wedding_details_layout);

        events_layout = (RelativeLayout) par.findViewById(R.id.events_layout);

        upload = (TextView) par.findViewById(R.id.upload_edit);
        events = (TextView) par.findViewById(R.id.events_Edit);
        photos = (TextView) par.findViewById(R.id.photos_edit);

        wedding = (TextView) par.findViewById(R.id.wedding_edit);

        upload_layout.setOnClickListener(this);

        photos_layout.setOnClickListener(this);

        events_layout.setOnClickListener(this);

        // Loaded from the app assets each time this fragment's views are set up. All four labels
        // use it in bold.
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Regular.ttf");
        upload.setTypeface(custom_font, Typeface.BOLD);
        photos.setTypeface(custom_font, Typeface.BOLD);
        events.setTypeface(custom_font, Typeface.BOLD);
        wedding.setTypeface(custom_font, Typeface.BOLD);

        // All four tiles share this fragment as their listener; onClick tells them apart by view
        // id.
        wedding_details_layout.setOnClickListener(this);

        // The image is only requested when online. Offline, dummyImage keeps whatever the layout
        // gives it.
        if (Constants.isNetworkAvailable(getActivity())) {

            Glide.with(getActivity()).load(sharedPreferences.getString("splash_image","")).into((ImageView) par.findViewById(R.id.dummyImage));
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.photos_layout:{

                ((Dashboard)getActivity()).makeIsHomeFalse();
                Fragment fragment = new Photos();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                // No back-stack entry is added, so the fragment manager keeps no record of Home to
                // pop back to.
                transaction.replace(R.id.content_flag, fragment);
                transaction.commit();

                // The menu index is positional: 0 is photos, 1 is wedding details, 2 is events and
                // 3 is upload. Reordering the nav_view menu would check the wrong item.
                navigationView.getMenu().getItem(0).setChecked(true);

                break;
            }

            case R.id.upload_layout:{
                ((Dashboard)getActivity()).makeIsHomeFalse();

                Fragment fragment_upload = new PhotoUpload();
                FragmentManager fragmentManager_upload = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction_upload = fragmentManager_upload.beginTransaction();
                transaction_upload.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                transaction_upload.replace(R.id.content_flag, fragment_upload);
                transaction_upload.commit();

                // Index 3 is the upload item in the positional order given above.
                navigationView.getMenu().getItem(3).setChecked(true);

                break;
            }

            case R.id.wedding_details_layout:{

                ((Dashboard)getActivity()).makeIsHomeFalse();
                Fragment fragment_details = new WeddingDetails();
                FragmentManager fragmentManager_details = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction_details = fragmentManager_details.beginTransaction();
                transaction_details.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                transaction_details.replace(R.id.content_flag, fragment_details);
                transaction_details.commit();

                // Index 1 marks wedding details.
                navigationView.getMenu().getItem(1).setChecked(true);
                break;
            }

            case R.id.events_layout:{

                ((Dashboard)getActivity()).makeIsHomeFalse();
                Fragment fragment_events = new Events();
                FragmentManager fragmentManager_events = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction_events = fragmentManager_events.beginTransaction();
                transaction_events.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                transaction_events.replace(R.id.content_flag, fragment_events);
                transaction_events.commit();

                // Index 2 marks events.
                navigationView.getMenu().getItem(2).setChecked(true);
                break;
            }

            // Clicks from views other than the four tiles are ignored.
            default:
                break;
        }

    }

}
