/*
 * Shows one news item passed in the fragment arguments. When no "notify_id" string is present, it
 * reads the serialized News under "News" and fills in the title, the content, the picture, and a
 * date and a time split from the stored timestamp. When one is present, the views stay as laid
 * out. The remaining lifecycle overrides only call through to the superclass.
 */
package com.app.pakistancardiacsociety;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsFragment extends Fragment {
    Context activity;
    TextView titleView, contentView, dateView, timeView;
    ImageView imageView;
    News news;
    /**
     * fullDateFormat parses the stored timestamp; the other two format its date part and a 12-hour
     * time, so a stored 14:05:00 shows as 02:05 with a PM marker.
     */
    SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyy");
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_news, container, false);
        activity = getActivity();

        titleView = (TextView) view.findViewById(R.id.news_title_tv);
        contentView = (TextView) view.findViewById(R.id.news_content_tv);
        dateView = (TextView) view.findViewById(R.id.news_date_tv);
        timeView = (TextView) view.findViewById(R.id.news_time_tv);
        imageView = (ImageView) view.findViewById(R.id.news_image_view);

        news = new News();


          // getArguments must be non-null, so this fragment has to be created with a Bundle; an
          // absent "notify_id" key also yields null here.
          if(getArguments().getString("notify_id") == null){
          news = (News) getArguments().getSerializable("News");
              titleView.setText(news.getNewsTitle());
              contentView.setText(news.getNewsContent());
              Date date = null;
              try {
                  // A newsDate not in the full pattern throws ParseException, leaving date null,
                  // so the date and time views keep their layout text.
                  date = fullDateFormat.parse(news.getNewsDate());
              } catch (ParseException e) {
                  e.printStackTrace();
              }

              if (date != null) {
                  dateView.setText(dateFormat.format(date)+"");
                  timeView.setText(timeFormat.format(date)+"");
              }

              UrlImageViewHelper.setUrlDrawable(imageView, news.getNewsPic(), R.drawable.post_default_img);
          }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();
    }
}
