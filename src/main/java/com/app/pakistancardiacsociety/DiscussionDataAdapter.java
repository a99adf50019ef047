/*
 * Binds Post objects to rows of a discussion list: each row shows title, content, author, comment
 * count, a date and a time split from one timestamp, and up to four remote pictures. getView
 * reuses recycled rows through a ViewHolder kept in the view's tag, so every field it sets must be
 * set on each call to clear what the previous post left behind. The list passed in is the same one
 * ArrayAdapter reads through getItem, so callers that edit it and call notifyDataSetChanged see
 * the rows change.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DiscussionDataAdapter extends ArrayAdapter<Post> {

    Context context;
    LayoutInflater inflater;
    List<Post> posts;

    public DiscussionDataAdapter(Context context, int id, List<Post> posts) {
        super(context, id, posts);
        this.context = context;
        this.posts = posts;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches the row's child views after the first inflate so recycled rows skip repeated
     * findViewById lookups.
     */
    private class ViewHolder {
        TextView titleView;
        TextView byNameView;
        TextView contentView;
        TextView commentsView;
        TextView dateView;
        TextView timeView;

        ImageView imageView;
        ImageView imageBView;
        ImageView imageCView;
        ImageView imageDView;
    }

    /**
     * Removes the post from the shared backing list and redraws; a post not in the list leaves it
     * unchanged but still triggers a refresh.
     */
    @Override
    public void remove(Post post) {
        posts.remove(post);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no row is available for reuse, so a new row is inflated and its
        // holder attached as the tag; otherwise the holder stored earlier is read back.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.discusion_list_row, null);

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.discussion_title_tv);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.discussion_content_tv);
            viewHolder.byNameView = (TextView) convertView.findViewById(R.id.discussion_by_name_tv);
            viewHolder.commentsView = (TextView) convertView.findViewById(R.id.discussion_comments_tv);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.discussion_date_tv);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.discussion_time_tv);

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.discussion_image_view);
            viewHolder.imageBView = (ImageView) convertView.findViewById(R.id.discussion_image_b_view);
            viewHolder.imageCView = (ImageView) convertView.findViewById(R.id.discussion_image_c_view);
            viewHolder.imageDView = (ImageView) convertView.findViewById(R.id.discussion_image_d_view);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Post post = getItem(position);
        viewHolder.titleView.setText(post.getPostTitle());
        viewHolder.contentView.setText(post.getPostContent());
        viewHolder.byNameView.setText(post.getPostByName());
        viewHolder.commentsView.setText(post.getPostCommentCount());
        // Server timestamps use a 24-hour clock; the row shows them as a date and a 12-hour time,
        // so 14:05:00 displays as 02:05 PM in an English locale.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormatDate = new SimpleDateFormat("MM-dd-yyy");
        SimpleDateFormat outputFormatTime = new SimpleDateFormat("hh:mm aa");
        Date t = null;
        try {
            t = inputFormat.parse(post.getPostDate());

            viewHolder.dateView.setText(outputFormatDate.format(t));
            viewHolder.timeView.setText(outputFormatTime.format(t));
        } catch (ParseException e) {
            // An unparseable timestamp blanks both fields instead of leaving text from the
            // recycled row's previous post.
            viewHolder.dateView.setText("");
            viewHolder.timeView.setText("");
        }

        if (post.getPostId().equals("100")) {
            Toast.makeText(context, post.getPostPicA(), Toast.LENGTH_LONG).show();
        }

        // Each picture is fetched from its URL with post_default_img as the fallback drawable;
        // picture A's view is never hidden, unlike B to D below.
        UrlImageViewHelper.setUrlDrawable(viewHolder.imageView, post.getPostPicA(),  R.drawable.post_default_img);
        UrlImageViewHelper.setUrlDrawable(viewHolder.imageBView, post.getPostPicB(),  R.drawable.post_default_img);
        UrlImageViewHelper.setUrlDrawable(viewHolder.imageCView, post.getPostPicC(),  R.drawable.post_default_img);
        UrlImageViewHelper.setUrlDrawable(viewHolder.imageDView, post.getPostPicD(),  R.drawable.post_default_img);

        // Recycled rows may have been hidden before, so visibility is set both ways
        if (post.getPostPicB() == null || post.getPostPicB().equals("")) {
            viewHolder.imageBView.setVisibility(View.GONE);
        } else {
            viewHolder.imageBView.setVisibility(View.VISIBLE);
        }
        if (post.getPostPicC() == null || post.getPostPicC().equals("")) {
            viewHolder.imageCView.setVisibility(View.GONE);
        } else {
            viewHolder.imageCView.setVisibility(View.VISIBLE);
        }
        if (post.getPostPicD() == null || post.getPostPicD().equals("")) {
            viewHolder.imageDView.setVisibility(View.GONE);
        } else {
            viewHolder.imageDView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
