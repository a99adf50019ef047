/*
 * Renders chat messages as left- or right-aligned bubbles in a list. getView inflates a row or
 * reuses one through its ViewHolder tag, fills in the text or a download button according to the
 * message type, formats the time and labels the day, and finally calls setAlignment. Every visual
 * property is set on every call, because a reused row still carries the previous message's state.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatDataAdapter extends ArrayAdapter<Chat> {

    /**
     * The same list the adapter was built with; the download click reads a message from it by
     * position at click time.
     */
    List<Chat> chats;
    Context context;
    LayoutInflater inflater;
    /**
     * Parses the stored message time; strings in any other shape go to the ParseException path.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Used for days other than today; when formatting, three y letters still print the full year.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyy");
    /**
     * Twelve-hour clock with an AM/PM marker.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
    /**
     * Day-only form used to compare the message's day with today's by string equality.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Compared by string equality with each chat's sender id to decide which side the bubble goes
     * on.
     */
    String currentUserId;

    public ChatDataAdapter(Context context, int resource, List<Chat> objects, String currentUserId) {
        super(context, resource, objects);

        this.context = context;
        this.chats = objects;
        this.currentUserId = currentUserId;
        inflater = LayoutInflater.from(context);


    }

    /**
     * Sets background and gravity for both branches explicitly. For content it first removes the
     * opposite ALIGN_PARENT rule with addRule(verb, 0), because a reused row keeps the rules from
     * its last message, and both rules would otherwise apply at once. The casts require content to
     * sit in a RelativeLayout and the other three views in LinearLayouts.
     */
    private void setAlignment(ViewHolder holder, boolean isMe) {

        if (isMe) {
            holder.contentWithBG.setBackgroundResource(R.drawable.reciever_m);

            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) holder.contentWithBG.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.contentWithBG.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 =
                    (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.content.setLayoutParams(layoutParams1);

            LinearLayout.LayoutParams layoutParams2 =
                    (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
            layoutParams2.gravity = Gravity.RIGHT;
            holder.txtMessage.setLayoutParams(layoutParams2);

            LinearLayout.LayoutParams layoutParams3 =
                    (LinearLayout.LayoutParams) holder.txtDate.getLayoutParams();
            layoutParams3.gravity = Gravity.RIGHT;
            holder.txtDate.setLayoutParams(layoutParams3);
        } else {
            holder.contentWithBG.setBackgroundResource(R.drawable.sender_m);

            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) holder.contentWithBG.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.contentWithBG.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 =
                    (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.content.setLayoutParams(layoutParams1);

            LinearLayout.LayoutParams layoutParams2 =
                    (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
            layoutParams2.gravity = Gravity.LEFT;
            holder.txtMessage.setLayoutParams(layoutParams2);

            LinearLayout.LayoutParams layoutParams3 =
                    (LinearLayout.LayoutParams) holder.txtDate.getLayoutParams();
            layoutParams3.gravity = Gravity.LEFT;
            holder.txtDate.setLayoutParams(layoutParams3);
        }
    }

    /**
     * Reuses convertView when given one, else inflates and caches the child views in a ViewHolder
     * set as the row's tag.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_chat_message, null);

            holder.txtMessage = (TextView) convertView
                    .findViewById(R.id.txtMessage);
            holder.txtDate = (TextView) convertView
                    .findViewById(R.id.txtdate);
            holder.txtTime = (TextView) convertView
                    .findViewById(R.id.txtTime);
            holder.btnDownload= (Button) convertView.findViewById(R.id.btnDownload);
            holder.content = (LinearLayout) convertView.findViewById(R.id.content);
            holder.contentWithBG = (LinearLayout) convertView.findViewById(R.id.contentWithBackground);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // set for each position shown, as a row is reused for other messages
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatFragment cf = new ChatFragment();
                cf.downloadfile(chats.get(position).getMessage(), context);

            }
        });
        Chat chatObj = getItem(position);

        Boolean showTime = true;
        Boolean Me = chatObj.getSender_id().equals(currentUserId);

        // Reset on every call, so a text row reused from a file row does not keep the button.
        holder.btnDownload.setVisibility(View.GONE);
        // Message type 1 is a file: show the download button instead of text
        if (chatObj.getMessage_type()==1){
            holder.btnDownload.setVisibility(View.VISIBLE);
            // Cleared, so a reused row shows no earlier message text beside the button.
            holder.txtMessage.setText("");

        }else{
            holder.txtMessage.setText(chatObj.getMessage());
        }

        try {
            Date dateTime = dateTimeFormat.parse(chatObj.getMessage_time());
            Date today = new Date();
            holder.txtTime.setText(timeFormat.format(dateTime));

            String daybChat = dayFormat.format(dateTime);
            String daybToday = dayFormat.format(today);



            // Messages from the current calendar day show Today; older ones show the date in
            // dateFormat. The time is shown in both cases.
            if (daybChat.equals(daybToday)){
                holder.txtDate.setText("Today");
            }else {
                holder.txtDate.setText(dateFormat.format(dateTime));
            }



        } catch (ParseException e) {

            // Both fields are blanked, so a reused row never shows the previous message's date or
            // time.
            holder.txtDate.setText("");
            holder.txtTime.setText("");
        }

        // Called last, after the content is set, so the bubble side always matches this row's
        // sender.
        setAlignment(holder, Me);

        return convertView;
    }

    /**
     * Holds the views found once per inflated row, so reused rows skip repeated findViewById
     * calls.
     */
    private class ViewHolder {
        public TextView txtDate;
        public TextView txtTime;
        public TextView txtMessage;
        public Button btnDownload;
        public LinearLayout content;
        public LinearLayout contentWithBG;
    }
}
