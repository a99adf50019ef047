/*
 * Shows and sends messages between the signed-in member and one other member. onCreateView
 * resolves both ids, binds the list to the shared chats list through ChatDataAdapter and starts
 * AsyncGetChat. A send runs AsyncSendMessage, which on success clears the box and reruns
 * AsyncGetChat, so the list is reloaded from the server rather than appended locally. Both tasks
 * read myId and recipentId, so these must be set before either task runs.
 */
package com.app.pakistancardiacsociety;

import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The conversation between the signed-in member and another one ("recipent" User, or "notify_id"
 * sender id from a notification), with a box to send a message.
 */
public class ChatFragment extends Fragment {
    Context context;
    /**
     * Both ids are kept as strings because every server request here passes string parameters.
     * recipentId may be exactly what the notification carried.
     */
    String myId, recipentId;
    /**
     * This is the one list the adapter holds. AsyncGetChat clears and refills it in place, so the
     * adapter always keeps the same reference.
     */
    ArrayList<Chat> chats = new ArrayList<>();
    ChatDataAdapter adapter;
    EditText messageEditText;
    TextView recipentNameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        context = getActivity();
        // The signed-in member's int id is converted to text, for example 42 becomes "42".
        myId = Integer.toString(new SplashActivity().getLogedInID(context).getUserId());
        recipentNameView = (TextView) rootView.findViewById(R.id.chat_name_tv);
        messageEditText = (EditText) rootView.findViewById(R.id.message_edittext);

        User recipent = (User) getArguments().getSerializable("recipent");
        // When the fragment is opened from a notification there is no User, so the name view stays
        // blank until the loaded messages supply a name.
        if (recipent != null) {
            recipentId = Integer.toString(recipent.getUserId());
            recipentNameView.setText(recipent.getUserName());
        } else {
            recipentId = getArguments().getString("notify_id");
        }

        adapter = new ChatDataAdapter(context, R.layout.list_item_chat_message, chats, myId);
        ((ListView) rootView.findViewById(R.id.chat_listview)).setAdapter(adapter);
        new AsyncGetChat().execute();

        rootView.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = messageEditText.getText().toString().trim();
                // Blank or whitespace-only input is ignored silently, and no request is sent.
                if (message.length() > 0) {
                    new AsyncSendMessage().execute(message);
                }
            }
        });
        return rootView;
    }

    // Hands a file message's url to Android's download manager
    public void downloadfile(String url, Context context) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes to the public Downloads folder, named after the url's last path segment; a
        // url ending in "/files/report.pdf" saves as "report.pdf". A notification appears when the
        // download completes.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /**
     * Fetches the whole conversation for the two ids and replaces the list with it.
     */
    class AsyncGetChat extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... values) {
            return ServerRequest.post("get_chat.php", "sender_id", myId, "recipent_id", recipentId);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null response is treated as a network failure, and the messages already shown stay
            // on screen.
            if (result == null) {
                ServerRequest.notifyAlert(context, "Network Error. Please try again");
                return;
            }
            try {
                JSONArray jsonArray = new JSONObject(result).getJSONArray("server_response");
                // The list is cleared only after the response parses and holds a server_response
                // array, so an unparseable reply keeps the previous list.
                chats.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Chat chat = new Chat();
                    // Ids arrive as JSON ints and are stored as strings so that equals can compare
                    // them with recipentId below.
                    chat.setChatId(Integer.toString(object.getInt("chat_id")));
                    chat.setSender_id(Integer.toString(object.getInt("sender_id")));
                    chat.setRecipent_id(Integer.toString(object.getInt("recipent_id")));
                    chat.setMessage(object.getString("message"));
                    chat.setMessage_time(object.getString("message_time"));
                    chat.setMessage_type(object.getInt("message_type"));
                    chat.setRecipent_name(object.getString("recipent_name"));
                    chats.add(chat);
                    // recipent_name carries the sender's name: names the other member when opened by id
                    if (chat.getSender_id().equals(recipentId)) {
                        recipentNameView.setText(chat.getRecipent_name());
                    }
                }
                // A single notify after the loop redraws the list once for all the messages.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends text only, because message_type is always "0".
     */
    class AsyncSendMessage extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... values) {
            return ServerRequest.post("send_message.php", "sender_id", myId, "recipent_id", recipentId,
                    "message", values[0], "message_type", "0");
        }

        @Override
        protected void onPostExecute(String result) {
            // A send counts as successful only when success(result) is above zero. Any other
            // outcome keeps the typed text so it can be sent again.
            if (ServerRequest.success(result) > 0) {
                messageEditText.setText("");
                // Reloads the conversation so the sent message appears as the server stored it.
                new AsyncGetChat().execute();
            } else {
                ServerRequest.notifyAlert(context, "Message not sent. Please try again");
            }
        }
    }
}
