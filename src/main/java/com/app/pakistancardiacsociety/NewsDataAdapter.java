/*
 * Renders News items into news_list_row rows for a list. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag, sets the title and content text, and starts an image load with
 * a placeholder. remove edits the backing list and refreshes the list.
 */
package com.app.pakistancardiacsociety;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewsDataAdapter extends ArrayAdapter<News> {
    Context context;
    LayoutInflater inflater;
    /**
     * Same list handed to the superclass, so changes made through it are what getItem and getCount
     * see.
     */
    List<News> newsList;


    /**
     * Caches a row's child views, so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private class ViewHolder {
        TextView titleView, contentView, dateView, timeView;
        ImageView imageView;
    }

    public NewsDataAdapter(Context context, int resourceId,
                          List<News> posts) {
        super(context, resourceId, posts);
        this.context = context;
        this.newsList = posts;
        inflater = LayoutInflater.from(context);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.news_list_row, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.news_title_tv);
            holder.contentView = (TextView) convertView.findViewById(R.id.news_content_tv);
            holder.dateView = (TextView) convertView.findViewById(R.id.news_date_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.news_time_tv);
            holder.imageView = (ImageView) convertView.findViewById(R.id.news_image_view);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its previous title, content and image until the lines below
            // overwrite them.
            holder = (ViewHolder) convertView.getTag();
        }

        News news = getItem(position);
        holder.titleView.setText(news.getNewsTitle());
        holder.contentView.setText(news.getNewsContent());

        SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");

        // The placeholder drawable shows until the picture at newsPic has loaded into this row's
        // image view.
        UrlImageViewHelper.setUrlDrawable(	holder.imageView,
                news.getNewsPic(),
                R.drawable.post_default_img);


        return convertView;

    }

    /**
     * News does not override equals, so only the very same object instance is removed before the
     * list redraws.
     */
    @Override
    public void remove(News news) {
        newsList.remove(news);
        notifyDataSetChanged();
    }

}
