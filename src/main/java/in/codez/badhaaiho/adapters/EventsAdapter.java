/*
 * Renders event rows with name, date, time, address and a logo, plus a map icon that starts the
 * Map activity with the event's coordinates. Rows are recycled through a ViewHolder kept in each
 * view's tag. The map icon's click listener is reattached on every bind and captures the final
 * position, so a recycled icon opens the coordinates of the row it currently shows. When no
 * network is available, the context is cast to Dashboard to show an error, so that branch needs
 * the adapter to be built with a Dashboard context.
 */
package in.codez.badhaaiho.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.activities.Dashboard;
import in.codez.badhaaiho.activities.Map;
import in.codez.badhaaiho.constants.Constants;
import in.codez.badhaaiho.server_response.EventsResponseArray;

import java.util.List;

public class EventsAdapter extends BaseAdapter {


    Context context;
    /**
     * Read directly for the count, the items and the click handler; the handler fetches its entry
     * again when tapped, so it sees the list's contents at click time rather than at bind time.
     */
    List<EventsResponseArray> eventsResponseArray;

    public EventsAdapter(Context context, List<EventsResponseArray> eventsResponseArray) {
        this.context = context;
        this.eventsResponseArray = eventsResponseArray;
    }

    @Override
    public int getCount() {
        return eventsResponseArray.size();
    }

    @Override
    public EventsResponseArray getItem(int position) {
        return eventsResponseArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_events, parent, false);

            //Find all the views
            holder = new ViewHolder(convertView);
//Apply changes to view or use holder to save final find views objects
            convertView.setTag(holder);

        } else {
            // A recycled row already holds its ViewHolder in the tag, so no view lookups are
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        //Apply setget to view
        holder.title.setText(eventsResponseArray.get(position).getEventName());
        holder.date.setText(eventsResponseArray.get(position).getEventDate());
        holder.time.setText(eventsResponseArray.get(position).getEventTime());
        holder.address.setText(eventsResponseArray.get(position).getEventAddress());

//set font
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
        // Only the title is set in the bold Lato face; date, time and address keep the layout's
        // font.
        holder.title.setTypeface(custom_font, Typeface.BOLD);

        //Glide
        Glide.with(context).load(eventsResponseArray.get(position).getEventLogo()).placeholder(R.drawable.ic_hearts).dontAnimate().into(holder.image_events);
        // The map icon is made visible when latitude and longitude are both non-null and
        // non-empty, and hidden otherwise, since a recycled row may still show it.
        if(eventsResponseArray.get(position).getEventAddressLatitude()!=null && eventsResponseArray.get(position).getEventAddressLongitude()!=null && !eventsResponseArray.get(position).getEventAddressLatitude().equals("") && !eventsResponseArray.get(position).getEventAddressLongitude().equals("")) {
            holder.map.setVisibility(View.VISIBLE);
        } else {
            holder.map.setVisibility(View.GONE);
        }
        // Set on every bind, replacing the listener left from the row's previous position; the
        // visibility test above decides whether the icon can be tapped at all.
        holder.map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check runs at tap time: when offline, the no_internet string is
                // shown through Dashboard.showerror and no activity is started.
                if (Constants.isNetworkAvailable(context)) {
                    Intent mapActivity = new Intent(context, Map.class);
                    // The same latitude and longitude strings that passed the visibility test are
                    // sent under the keys "lat" and "lon".
                    mapActivity.putExtra("lat", eventsResponseArray.get(position).getEventAddressLatitude());
                    mapActivity.putExtra("lon", eventsResponseArray.get(position).getEventAddressLongitude());
                    context.startActivity(mapActivity);
                } else {
                    ((Dashboard) context).showerror(context.getResources().getString(R.string.no_internet));
                }
            }
        });
        return convertView;
    }

    //Static way inner class to get all views to be shown
    private static class ViewHolder {
        private TextView title, date, time, address;
        private ImageView image_events, map;

        public ViewHolder(View v) {
            image_events = (ImageView) v.findViewById(R.id.image_events);
            title = (TextView) v.findViewById(R.id.events_title);
            date = (TextView) v.findViewById(R.id.events_date);
            time = (TextView) v.findViewById(R.id.events_time);
            // The map icon is looked up here once per inflated row and toggled on each bind.
            map = (ImageView) v.findViewById(R.id.map);
            address = (TextView) v.findViewById(R.id.events_address);
        }
    }
}
