/*
 * Shows gallery media as grid tiles: images load straight from their URL, while videos show a
 * YouTube thumbnail with a play icon over it. Tiles are recycled through a ViewHolder built on
 * first inflation and stored in the tag. Tapping a tile starts GalleryActivity with the whole list
 * in the extra "array" and the tapped index in "current_pos".
 */
package in.codez.badhaaiho.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.activities.GalleryActivity;
import in.codez.badhaaiho.server_response.GallaryMediaList;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends BaseAdapter {

    /**
     * The empty list created here is replaced by the constructor argument, so the adapter reads
     * the caller's list.
     */
    List<GallaryMediaList> gallaryMediaLists = new ArrayList<>();
    Context context;

    public MediaGridAdapter(Context context, List<GallaryMediaList> gallaryMediaLists) {
        this.context = context;
        this.gallaryMediaLists = gallaryMediaLists;
    }

    @Override
    public int getCount() {
        return gallaryMediaLists.size();
    }

    @Override
    public GallaryMediaList getItem(int position) {
        return gallaryMediaLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_media_grid, parent, false);
            holder.image_media = (ImageView) convertView.findViewById(R.id.image_grid);
            holder.image_play = (ImageView) convertView.findViewById(R.id.image_play);
            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        GallaryMediaList gallaryMediaList = getItem(position);
        String url = gallaryMediaList.getGallaryMedia();
        // The type is compared exactly against "video"; any other value, such as "image", takes
        // the plain-image branch, and a null type throws here.
        if (gallaryMediaList.getWeddingMediaType().equals("video")) {
            holder.image_play.setVisibility(View.VISIBLE);
            String video_id = url;

            // For videos the stored media string is used as the YouTube video id, placed between
            // the /vi/ path and /0.jpg, so "abc123" loads the thumbnail at /vi/abc123/0.jpg.
            String vedio_thumb_url = "https://img.youtube.com/vi/" + video_id + "/0.jpg";


            Glide.with(context).load(vedio_thumb_url).placeholder(R.drawable.ic_heart).dontAnimate().into(holder.image_media);
        } else {
            // The play overlay is hidden explicitly because a recycled tile may have shown a video
            // before.
            holder.image_play.setVisibility(View.GONE);
            Glide.with(context).load(url).placeholder(R.drawable.ic_heart).dontAnimate().into(holder.image_media);
        }
        // Copied into a final local so the anonymous listener can capture the index; the listener
        // itself is replaced on each bind.
        final int pos = position;
        holder.image_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GalleryActivity.class);
                Gson gson = new Gson();
                String jsonObject = gson.toJson(gallaryMediaLists);
                String id = gallaryMediaList.getMediaId();
                // The full list travels with the intent rather than only the tapped item, and
                // "current_pos" marks which entry was tapped.
                intent.putParcelableArrayListExtra("array", (ArrayList<? extends Parcelable>) gallaryMediaLists);
                intent.putExtra("current_pos", pos);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        /**
         * Filled by getView when a tile is first inflated; image_play is the overlay toggled by
         * media type on every bind.
         */
        private ImageView image_media, image_play;

    }
}
