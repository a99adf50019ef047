/*
 * Runs a background polling loop that, while a user is signed in, reports that user online,
 * fetches pending chat messages and, on every other pass, fetches discussions after the last known
 * discussion id, posting one system notification per item. onStartCommand reloads the signed-in
 * user and fresh lists, then starts a poller thread only if none is alive. onDestroy clears the
 * volatile running flag, which ends the loop after its current pass and sleep. The fetch methods
 * share the chats and posts lists and lastDiscussionId with the parsers: newMessage and
 * newDiscussion refill a list only when the server array is non-empty. newDiscussion also moves
 * lastDiscussionId to the last post it read, so the next discussion request sends that id.
 * setLastdiscussion seeds lastDiscussionId from the server before any discussion request is made.
 */
package com.app.pakistancardiacsociety;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundBroadcastService extends Service {

    /**
     * Scratch object that newMessage overwrites for each parsed row; after parsing it refers to
     * the last chat added.
     */
    Chat currentChat;
    Post currentPost;
    /**
     * Refilled by newMessage and read by getChatNotify on the poller thread; onCreate and
     * onStartCommand replace it with a new empty list.
     */
    ArrayList<Chat> chats;
    ArrayList<Post> posts;

    SplashActivity splashActivity;
    User currentUser;

    /**
     * Written on the main thread by onStartCommand and onDestroy and read by the poller thread on
     * every pass; volatile makes the write visible to the loop.
     */
    private volatile boolean running = true;
    Context context;
    /**
     * -1 means no discussion id is known yet: while it stays -1 the poller keeps calling
     * setLastdiscussion and sends no discussion request.
     */
    int lastDiscussionId = -1;
    /**
     * Kept so a later onStartCommand can tell whether a loop is still alive and not start a second
     * one.
     */
    Thread poller;


    /**
     * Posts the user id as a form field, reads the whole reply and, when newMessage parsed at
     * least one chat, posts one notification per chat. Notifications are keyed by sender id, so
     * two messages from the same sender in one reply leave only the later one shown. Every failure
     * is printed and swallowed, so a failed request just waits for the next pass.
     */
    private void getChatNotify(String userId) {
        URL url;
        HttpURLConnection urlConnection = null;

        try {
            url = new URL("https://api.example/app/get_chat_notify.php");

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            OutputStream outputStream = urlConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

            // Builds a body like user_id=42; each part is URL-encoded so reserved characters in
            // the value cannot break the form.
            String userPost = URLEncoder.encode("user_id","UTF-8")+"="+URLEncoder.encode(userId,"UTF-8");

            bufferedWriter.write(userPost);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = urlConnection.getInputStream();
            // Reply bytes are decoded as ISO-8859-1, one character per byte, although the request
            // body was written as UTF-8.
            BufferedReader bufferedReader= new BufferedReader(new InputStreamReader(inputStream,"iso_8859_1"));

            String line = "";
            StringBuilder responseBuilder = new StringBuilder();

            while ((line= bufferedReader.readLine())!=null){
                // readLine drops line endings, so one is appended per line; the trim before
                // parsing removes the last one.
                responseBuilder.append(line+"\n");
            }

            bufferedReader.close();
            inputStream.close();
            urlConnection.disconnect();

            // newMessage both tests the reply and refills chats; the loop below depends on that
            // side effect having run first.
            if (newMessage(responseBuilder.toString().trim())){

                for (int i = 0; i < chats.size(); i++) {
                    this.createNotificationChat(chats.get(i));
                }


            }


        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the connection is released even when a stream
            // call throws.
            if (urlConnection != null) urlConnection.disconnect();
        }
    }
    /**
     * Same request pattern as getChatNotify, but it sends the discussion id as the field id and
     * notifies once per parsed post, keyed by post id. It is called only once lastDiscussionId is
     * no longer -1.
     */
    private void getDiscussionNotify(String discussionId) {
        URL url;
        HttpURLConnection urlConnection = null;

        try {
            url = new URL("https://api.example/app/get_discussion_notify.php");

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            OutputStream outputStream = urlConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

            String userPost = URLEncoder.encode("id","UTF-8")+"="+URLEncoder.encode(discussionId,"UTF-8");

            bufferedWriter.write(userPost);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader bufferedReader= new BufferedReader(new InputStreamReader(inputStream,"iso_8859_1"));

            String line = "";
            StringBuilder responseBuilder = new StringBuilder();

            while ((line= bufferedReader.readLine())!=null){
                responseBuilder.append(line+"\n");
            }

            bufferedReader.close();
            inputStream.close();
            urlConnection.disconnect();

            // On success newDiscussion has already advanced lastDiscussionId, so the following
            // request carries the newest id seen here.
            if (newDiscussion(responseBuilder.toString().trim())){

                for (int i = 0; i < posts.size(); i++) {
                    this.createNotificationPost(posts.get(i));
                }


            }


        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

    /**
     * Expects an object whose server_response array holds rows with an int post_id and a
     * post_title. An empty array returns false and leaves posts and lastDiscussionId untouched. A
     * JSON error partway through leaves posts partly refilled and returns false, because detect is
     * only set after the loop.
     */
    private boolean newDiscussion(String response) {
        JSONObject jsonObject = null;
        boolean detect = false;
        try {
            jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("server_response");
            if (jsonArray.length() > 0) {
                posts.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    currentPost = new Post();

                    // post_id must be an int in the JSON; it is stored as its decimal string, so
                    // the later Integer.parseInt calls on it always succeed.
                    currentPost.setPostId(Integer.toString(object.getInt("post_id")));
                    currentPost.setPostTitle(object.getString("post_title"));

                    posts.add(currentPost);

                }
                // Reached only when every row parsed. For rows with post_id 7 then 9,
                // lastDiscussionId becomes 9, assigned outright, even if that is lower than
                // before, unlike setLastdiscussion, which only raises it.
                detect=true;

                // The newest discussion is the last one in the response
                lastDiscussionId = Integer.parseInt(posts.get(posts.size()-1).getPostId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detect;
    }

    /**
     * Expects a server_response array whose rows each carry chat_id, sender_id, recipent_id,
     * message, message_type and recipent_name; a row missing any of them throws JSONException, and
     * the method returns false. message_time is not read, so these chats keep an empty time.
     */
    private boolean newMessage(String response) {
        JSONObject jsonObject = null;
        boolean detect = false;
        try {
            jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("server_response");
            if (jsonArray.length() > 0) {
                chats.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    currentChat = new Chat();
                    currentChat.setChatId(Integer.toString(object.getInt("chat_id")));
                    currentChat.setSender_id(Integer.toString(object.getInt("sender_id")));
                    currentChat.setRecipent_id(Integer.toString(object.getInt("recipent_id")));
                    currentChat.setMessage(object.getString("message"));
                    currentChat.setMessage_type(object.getInt("message_type"));
                    currentChat.setRecipent_name(object.getString("recipent_name"));

                    chats.add(currentChat);

                }
                detect=true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detect;
    }

    /**
     * Sends an empty POST and expects a reply object with an int success field that holds a
     * discussion id. The id is taken only when it is positive and larger than the current value:
     * from -1, a reply of 12 gives 12, and a later reply of 10 leaves 12. A non-JSON reply or a
     * missing key leaves discID at -1, so nothing changes and the poller asks again on its next
     * pass.
     */
    private void setLastdiscussion() {
        URL url;
        HttpURLConnection urlConnection = null;

        try {
            url = new URL("https://api.example/app/get_last_disc.php");

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);


            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader bufferedReader= new BufferedReader(new InputStreamReader(inputStream,"iso_8859_1"));

            String line = "";
            StringBuilder responseBuilder = new StringBuilder();

            while ((line= bufferedReader.readLine())!=null){
                responseBuilder.append(line+"\n");
            }

            bufferedReader.close();
            inputStream.close();
            urlConnection.disconnect();
            if (responseBuilder.toString().trim()!=null){
                int discID=-1;

                try {
                    JSONObject jsonObject = new JSONObject(responseBuilder.toString().trim());
                    // Any JSONException here is caught locally, so the id comparison below still
                    // runs with discID at -1.
                    discID = jsonObject.getInt("success");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(discID>0) {
                    if (discID > lastDiscussionId) {
                        lastDiscussionId = discID;
                    }
                }

            }



        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
    }
    /**
     * Posts the user id as the field id and reads the reply only to finish the exchange; its
     * content is ignored. The poller calls this on every pass while signed in.
     */
    private void setStatusOnline(String userId) {
        URL url;
        HttpURLConnection urlConnection = null;

        try {
            url = new URL("https://api.example/app/set_online_status.php");

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            OutputStream outputStream = urlConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

            String userPost = URLEncoder.encode("id","UTF-8")+"="+URLEncoder.encode(userId,"UTF-8");

            bufferedWriter.write(userPost);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader bufferedReader= new BufferedReader(new InputStreamReader(inputStream,"iso_8859_1"));

            String line = "";
            StringBuilder responseBuilder = new StringBuilder();

            while ((line= bufferedReader.readLine())!=null){
                responseBuilder.append(line+"\n");
            }

            bufferedReader.close();
            inputStream.close();
            urlConnection.disconnect();



        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

    /**
     * Builds a discussion notification without a channel id. The post id is both the PendingIntent
     * request code and the notification id, so a repeat of the same post replaces its
     * notification, while different posts get separate intents with their own extras.
     */
    public void createDiscussionNotification(Post mPost){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        Intent i=new Intent(this, SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("notification","post");
        i.putExtra("notify_id",mPost.getPostId());

        // With flags 0, a matching PendingIntent that already exists is returned unchanged; its
        // extras depend only on the same id, so they still match.
        PendingIntent intent = PendingIntent.getActivity(this,
                Integer.parseInt(mPost.getPostId()), i,
                0);

        builder.setContentIntent(intent);

        builder.setTicker("Heartline New Post");

        Bitmap largeIcon= BitmapFactory.decodeResource(this.getResources(),R.drawable.logo_gif);

        builder.setSmallIcon(R.drawable.logo_gif);
        builder.setLargeIcon(largeIcon);
        builder.setContentTitle("New Discussion Started");
        builder.setContentText(mPost.getPostTitle());
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);

        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(Integer.parseInt(mPost.getPostId()), notification);
    }

    /**
     * Chat counterpart of createDiscussionNotification, keyed by sender id, so each sender has at
     * most one visible notification at a time.
     */
    public void createNotification(Chat mChat){
        Log.i("Notification Chat ","#########");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        Intent i=new Intent(this, SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("notification","chat");
        i.putExtra("notify_id",mChat.getSender_id());

        PendingIntent intent = PendingIntent.getActivity(this,
                Integer.parseInt(mChat.getSender_id()), i,
                0);

        builder.setContentIntent(intent);

        builder.setTicker("Heartline Message");

        Bitmap largeIcon= BitmapFactory.decodeResource(this.getResources(),R.drawable.logo_gif);

        builder.setSmallIcon(R.drawable.logo_gif);
        builder.setLargeIcon(largeIcon);
        builder.setContentTitle(mChat.getRecipent_name());
        builder.setContentText(mChat.getMessage());
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);

        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(Integer.parseInt(mChat.getSender_id()), notification);
    }

    /**
     * Posts the chat notification used by the poller. On API 26 and later the channel carries
     * importance and vibration; on older versions the builder's priority does that job. The sender
     * id keys the notification and the PendingIntent request code, so a newer message from the
     * same sender replaces the older one. The intent flags make the system reuse a SplashActivity
     * already at the top, which then receives the extras as a new intent, instead of stacking
     * another copy.
     */
    public void createNotificationChat(Chat mChat) {
        int notificationId = Integer.parseInt(mChat.getSender_id());
        NotificationManager mNotificationManager = null;


        if (mNotificationManager == null) {
            mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder mBuilder = null;
        // Notification channels exist only from API 26, so the channel code must stay inside this
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = "1";
            CharSequence channelName = "Chat Message";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // The channel is created only on the first call. Once created, its importance and
            // vibration belong to the system, so editing the values here does not change an
            // existing channel.
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            mBuilder = new NotificationCompat.Builder(this, channelId);

            Intent i=new Intent(this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("notification","chat");
            i.putExtra("notify_id",mChat.getSender_id());

            PendingIntent intent = PendingIntent.getActivity(this,
                    Integer.parseInt(mChat.getSender_id()), i,
                    0);
            mBuilder.setContentTitle(mChat.getRecipent_name())
                    .setSmallIcon(R.drawable.logo_gif)
                    .setContentText(mChat.getMessage())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(intent)
                    .setTicker("Heartline App Message")
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        } else {
            // The builder without a channel id is used below API 26, where setPriority gives the
            // heads-up behaviour that the channel importance gives above.
            mBuilder = new NotificationCompat.Builder(this);

            Intent i=new Intent(this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("notification","chat");
            i.putExtra("notify_id",mChat.getSender_id());

            PendingIntent intent = PendingIntent.getActivity(this,
                    Integer.parseInt(mChat.getSender_id()), i,
                    0);
            mBuilder.setContentTitle(mChat.getRecipent_name())
                    .setSmallIcon(R.drawable.logo_gif)
                    .setContentText(mChat.getMessage())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(intent)
                    .setTicker("Heartline App Message")
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(Notification.PRIORITY_HIGH);
        }


        Notification notification = mBuilder.build();
        mNotificationManager.notify(notificationId, notification);

    }

    /**
     * Discussion counterpart of createNotificationChat: it uses channel id 2 and keys both the
     * notification and the PendingIntent by post id, so each post gets its own notification. It is
     * called only with posts from newDiscussion, whose ids are always decimal ints.
     */
    public void createNotificationPost(Post mPost) {
        int notificationId = Integer.parseInt(mPost.getPostId());
        NotificationManager mNotificationManager = null;


        if (mNotificationManager == null) {
            mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder mBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Kept separate from the chat channel 1, so the two kinds of alert can be set apart in
            // system settings.
            String channelId = "2";
            CharSequence channelName = "New Discussion";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            mBuilder = new NotificationCompat.Builder(this, channelId);

            Intent i=new Intent(this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("notification","post");
            i.putExtra("notify_id",mPost.getPostId());

            PendingIntent intent = PendingIntent.getActivity(this,
                    Integer.parseInt(mPost.getPostId()), i,
                    0);
            mBuilder.setContentTitle("New Discussion")
                    .setSmallIcon(R.drawable.logo_gif)
                    .setContentText(mPost.getPostTitle())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(intent)
                    .setTicker("New Discussion")
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        } else {
            mBuilder = new NotificationCompat.Builder(this);

            Intent i=new Intent(this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("notification","post");
            i.putExtra("notify_id",mPost.getPostId());

            PendingIntent intent = PendingIntent.getActivity(this,
                    Integer.parseInt(mPost.getPostId()), i,
                    0);
            mBuilder.setContentTitle("New Discussion")
                    .setSmallIcon(R.drawable.logo_gif)
                    .setContentText(mPost.getPostTitle())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(intent)
                    .setTicker("New Discussion")
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(Notification.PRIORITY_HIGH);
        }


        Notification notification = mBuilder.build();
        mNotificationManager.notify(notificationId, notification);

    }

    /**
     * Returns null, so clients can only start this service, never bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sets up the fields before any start command; onStartCommand sets them again, so each start
     * re-reads the signed-in user.
     */
    @Override
    public void onCreate() {
        currentUser = new User();
        currentChat = new Chat();
        currentPost = new Post();
        chats = new ArrayList<>();
        posts = new ArrayList<>();
        splashActivity= new SplashActivity();
        currentUser = splashActivity.getLogedInID(this.getApplicationContext());
        context = this;
        super.onCreate();
    }

    /**
     * Each start replaces the user and the lists; the running poller reads these fields on every
     * pass, so it picks up the new values on its next pass. START_STICKY asks the system to
     * recreate the service after it is killed; the intent is never read, so a null intent on that
     * restart does no harm.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running= true;
        currentUser = new User();
        currentChat = new Chat();
        currentPost = new Post();
        context = this;
        chats = new ArrayList<>();
        posts = new ArrayList<>();
        splashActivity= new SplashActivity();
        currentUser = splashActivity.getLogedInID(this);
        // one polling loop however often the service is started
        if (poller == null || !poller.isAlive()) {
            poller = new Thread(new MyRunableThread(startId));
            poller.start();
        }


        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only shows a short toast before the default handling; the polling loop keeps running.
        Toast.makeText(this, "OnTaskRemoved", Toast.LENGTH_SHORT).show();
        super.onTaskRemoved(rootIntent);

    }

    @Override
    public void onDestroy() {
        // The thread is not interrupted, so the loop ends only after it finishes its current
        // requests and up to five seconds of sleep.
        running= false;
        Toast.makeText(this, "Destroy", Toast.LENGTH_SHORT).show();

        super.onDestroy();

    }



    /**
     * Body of the poller thread. It is stateful across passes: tick alternates 0 and 1, and
     * initialLoad stays true until a discussion id is known. It reads the outer service's fields
     * live.
     */
    final class MyRunableThread implements Runnable {
        /**
         * Cycles 0, 1, 0, … and gates the discussion request to passes where it is 0.
         */
        int tick = 0;
        /**
         * True until setLastdiscussion has produced a positive id.
         */
        boolean initialLoad = true;
        int startId;

        public MyRunableThread(int startId) {
            this.startId = startId;
        }

        @Override
        public void run() {

              // Polls every 5 seconds; discussions are checked on every second tick
              while (running){

                  // A user whose email is the literal logout, or whose id is -1, skips all network
                  // calls, but the pass still ticks and sleeps.
                  if (!currentUser.getUserEmail().equals("logout")) {
                      if (currentUser.getUserId()!=-1) {
                          // On the first signed-in pass, and on each one after while no id is
                          // known, the starting discussion id is fetched.
                          if(initialLoad){
                              setLastdiscussion();
                              // asked again on the next poll until the server has answered
                              initialLoad = lastDiscussionId == -1;
                          }

                          setStatusOnline(Integer.toString(currentUser.getUserId()));
                          getChatNotify(Integer.toString(currentUser.getUserId()));
                          // Trace: the first pass has tick 0 and checks discussions, then tick
                          // becomes 1; the second pass skips, then tick returns to 0. So
                          // discussions are checked about every ten seconds once an id is known.
                          if(tick==0 && lastDiscussionId!=-1){
                              getDiscussionNotify(Integer.toString(lastDiscussionId));
                          }

                      }
                  }
                  try {
                      tick++;
                      if (tick>=2){
                          tick=0;
                      }
                      Thread.sleep(5000);
                  } catch (InterruptedException e) {
                      // An interrupt only ends the current sleep early; the loop stops solely when
                      // running turns false.
                      e.printStackTrace();
                  }

            }

        }
    }
}
