/*
 * Fills a grid with image tiles from a list of string maps, loading each tile's picture from the
 * entry's Insta.FLAG value. Tapping a tile starts InstaGalleryActivity with that entry's "image"
 * and "tag" values. No views are recycled, because every getView call inflates a new tile.
 */
package in.codez.badhaaiho.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.activities.InstaGalleryActivity;
import in.codez.badhaaiho.fragment.Insta;

import java.util.ArrayList;
import java.util.HashMap;

public class InstaGridAdapter extends BaseAdapter
{
    // Declare Variables
    Context context;
    LayoutInflater inflater;
    /**
     * Shared by getView and every click handler, so it only holds whichever entry was bound or
     * tapped last.
     */
    HashMap<String, String> resultp = new HashMap<>();

    ArrayList<HashMap<String, String>> data;

    public InstaGridAdapter(Context context,
                            ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declare Variables
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.insta_item, parent, false);
        resultp = data.get(position);

        // Locate the ImageView in insta_item.xml
        ImageView img = (ImageView) itemView.findViewById(R.id.flag);

        // Capture position and set results to the ImageView
        //Glide
        Glide.with(context).load(resultp.get(Insta.FLAG)).placeholder(R.drawable.ic_heart).dontAnimate().into(img);

        // Capture item click
        itemView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // Re-read from data at tap time because other tiles' binds may have overwritten
                // the field since; without this a tap could send another entry's values.
                resultp = data.get(position);
                Intent intent = new Intent(context, InstaGalleryActivity.class);


                // The keys "image" and "tag" differ from the Insta.FLAG key used for the
                // thumbnail; an entry missing either key yields a null extra.
                intent.putExtra("display_src", resultp.get("image"));
                intent.putExtra("tag", resultp.get("tag"));
                context.startActivity(intent);
            }
        });
        return itemView;
    }
}
