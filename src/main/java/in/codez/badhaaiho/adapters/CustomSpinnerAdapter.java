/*
 * Builds spinner rows from PhotoUpload.SpinnerItem entries, showing each item's title and
 * colouring the row background by the item's selected flag. Every getView call inflates a fresh
 * row instead of reusing the recycled view. Each row's colour therefore comes straight from the
 * item's flag at the time it is drawn.
 */
package in.codez.badhaaiho.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.fragment.PhotoUpload;

import java.util.List;

public class CustomSpinnerAdapter extends BaseAdapter {

    Context context;
    List<PhotoUpload.SpinnerItem> data;
    /**
     * Created from the context in the constructor, then replaced with the system inflater on each
     * getView call.
     */
    LayoutInflater inflater;


    //Constructor to get context and data
    public CustomSpinnerAdapter(Context context1, List<PhotoUpload.SpinnerItem> data1) {

        context = context1;
        data = data1;
        inflater = LayoutInflater.from(context);
    }

    /**
     *
     * @return number of items shown
     */
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PhotoUpload.SpinnerItem getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.spinner_item, viewGroup, false);
        final TextView textView = (TextView) v.findViewById(R.id.title_spinner);
        RelativeLayout relativeLayoutSpinner = (RelativeLayout) v.findViewById(R.id.spinner_item_layout);
        textView.setText(data.get(i).getTitle());

        // Selected items get the edit_profile_text_color background and all others get menu_color,
        // so every row receives exactly one of the two colours.
        if(data.get(i).getSelected()){
            relativeLayoutSpinner.setBackgroundColor(context.getResources().getColor(R.color.edit_profile_text_color));
        }else{
            relativeLayoutSpinner.setBackgroundColor(context.getResources().getColor(R.color.menu_color));
        }
        return v;


    }
}
