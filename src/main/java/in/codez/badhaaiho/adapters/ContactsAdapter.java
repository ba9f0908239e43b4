/*
 * Feeds a list widget with contact rows built from ContactResponseArray objects, each row showing
 * a contact type, a person's name, a phone number and a photo. getView reuses a recycled row when
 * one is supplied and keeps that row's child views in a ViewHolder stored as the row's tag. The
 * view lookups therefore run only when a row is first inflated. Every later bind just overwrites
 * the texts, the font and the image.
 */
package in.codez.badhaaiho.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.server_response.ContactResponseArray;

import java.util.ArrayList;

public class ContactsAdapter extends BaseAdapter {
    Context context;
    /**
     * Backing list, read directly by getCount, getItem and getView, so adapter positions map
     * one-to-one to list indices.
     */
    ArrayList<ContactResponseArray> contactResponseArrays;

    //Constructor to initialize values
    public ContactsAdapter(Context context, ArrayList<ContactResponseArray> contactResponseArrays) {
        this.context = context;
        this.contactResponseArrays = contactResponseArrays;
    }

    @Override
    public int getCount() {
        return contactResponseArrays.size();
    }

    @Override
    public ContactResponseArray getItem(int position) {
        return contactResponseArrays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_contacts, parent, false);

            //Find all the views
            holder = new ViewHolder(convertView);

//Apply changes to view or use holder to save final find views objects
            convertView.setTag(holder);

        } else {
            // A recycled row already carries the holder attached when it was inflated, so this
            // cast recovers its child views without searching the layout again.
            holder = (ViewHolder) convertView.getTag();
        }

        //Apply setget to view
        holder.textViewType.setText(contactResponseArrays.get(position).getContactType());
        holder.textViewName.setText(contactResponseArrays.get(position).getContactPerson());
        // The number is prefixed with "Mob. ", so a stored 12345 shows as "Mob. 12345".
        holder.textViewPhone.setText("Mob. " + contactResponseArrays.get(position).getPhoneNo());

//set fonts for contacts type
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
        // Only the type label gets the bold Lato face, loaded from assets on each bind; the photo
        // is then loaded by Glide, which shows the ic_contactperson placeholder until the image
        // arrives.
        holder.textViewType.setTypeface(custom_font, Typeface.BOLD);

        //Glide
        Glide.with(context).load(contactResponseArrays.get(position).getContactPersonPhoto()).dontAnimate().placeholder(R.drawable.ic_contactperson).into(holder.imageList);
        return convertView;
    }

    //Static way inner class to get all views to be shown
    private static class ViewHolder {
        private TextView textViewType, textViewName, textViewPhone;
        private ImageView imageList;

        public ViewHolder(View v) {
            // Looks up the four child views once per inflated row; the ids must exist in
            // item_contacts or the matching fields stay null.
            imageList = (ImageView) v.findViewById(R.id.imageView);
            textViewType = (TextView) v.findViewById(R.id.tv_ContactType);
            textViewName = (TextView) v.findViewById(R.id.textViewName);
            textViewPhone = (TextView) v.findViewById(R.id.textViewPhone);
        }
    }
}
