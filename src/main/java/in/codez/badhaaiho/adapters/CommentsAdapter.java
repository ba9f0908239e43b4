/*
 * Feeds comment rows to a list view. getCount and getItem read the list passed to the constructor,
 * which is kept rather than copied, so changes to it appear after notifyDataSetChanged. getItemId
 * is just the position. getView inflates item_comments only when no recycled row is offered, and
 * otherwise takes the holder from that row's tag before binding.
 */
package in.codez.badhaaiho.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.codez.badhaaiho.R;
import in.codez.badhaaiho.server_response.GetCommentsResponseArray;

import java.util.List;

/**
 * One comment per row: who wrote it, their picture, the text, date and time. Rows are reused
 * through a ViewHolder kept in each view's tag.
 */
public class CommentsAdapter extends BaseAdapter {
    Context context;
    List<GetCommentsResponseArray> commentsList;

    public CommentsAdapter(Context context, List<GetCommentsResponseArray> commentsList) {
        this.context = context;
        this.commentsList = commentsList;
    }

    @Override
    public int getCount() {
        return commentsList.size();
    }

    @Override
    public GetCommentsResponseArray getItem(int position) {
        return commentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position-based ids change whenever rows are inserted or removed above.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list adds the row itself; passing parent still
            // lets the row's layout params apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comments, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All five views are set on every call, since a recycled row still shows the previous
        // comment until overwritten.
        GetCommentsResponseArray item = commentsList.get(position);
        holder.commentedBy.setText(item.getCommentedBy());
        holder.comment.setText(item.getComment());
        holder.date.setText(item.getCommentDate());
        holder.time.setText(item.getCommentTime());
        // An empty or missing picture leaves the placeholder.
        Glide.with(context).load(item.getProfilePic()).dontAnimate().placeholder(R.drawable.ic_person).into(holder.profilePic);
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; the five lookups run once per inflated row,
     * not once per bind.
     */
    private static class ViewHolder {
        private TextView commentedBy, comment, date, time;
        private ImageView profilePic;

        public ViewHolder(View v) {
            profilePic = (ImageView) v.findViewById(R.id.comments_profile_pic);
            commentedBy = (TextView) v.findViewById(R.id.comments_commented_by);
            comment = (TextView) v.findViewById(R.id.comments_comment);
            date = (TextView) v.findViewById(R.id.comments_date);
            time = (TextView) v.findViewById(R.id.comments_time);
        }
    }
}
