/*
 * Shows the splash layout, loads the signed-in member from the default SharedPreferences into the
 * user field, waits four seconds on a worker thread, then picks the next screen: HomeAcivity when
 * the stored email is anything but "logout", SelectActivity otherwise. The two AsyncTasks run back
 * to back, the first starting the second from its onPostExecute, and splashTask holds the latest
 * one started so onDestroy can cancel it. setLogIn, setRegister and setLogOut write the same
 * string keys the readers use; numbers are stored as decimal text and parsed back with
 * Integer.parseInt.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    private IntentFilter mIntentFilter;
    User user;
    Context context;
    String registerStatus;

    SharedPreferences sharedPreferences;
    /**
     * Holds the latest task started in the chain; startNextTask replaces the first task with the
     * second.
     */
    AsyncTask<String, Integer, String> splashTask;

    /**
     * Builds a new User from the stored keys without touching the user field. A missing key yields
     * its default, so a device that never logged in gives id -1, type -1 and email "logout". The
     * id, type and active values must be integer strings, as the setters below write them, or
     * parseInt throws NumberFormatException.
     */
    public User getLogedInID(Context context) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        User user = new User();

        int id = Integer.parseInt(sharedPreferences.getString("id", "-1"));
        int userType = Integer.parseInt(sharedPreferences.getString("type", "-1"));
        String email = sharedPreferences.getString("email", "logout");
        String name = sharedPreferences.getString("name", "*");
        String pic = sharedPreferences.getString("pic", "*");

        user.setUserId(id);
        user.setUserType(userType);
        user.setUserEmail(email);
        user.setUserName(name);
        user.setPic(pic);
        user.setActive(0);
        user.setGender(sharedPreferences.getString("gender", "-1"));
        user.setSpeciality(sharedPreferences.getString("specialty", "-1"));
        user.setAddress(sharedPreferences.getString("address", "-1"));
        user.setPhone(sharedPreferences.getString("phone", "-1"));
        user.setIntro(sharedPreferences.getString("intro", "-1"));
        user.setPmdc(sharedPreferences.getString("pmdc", "-1"));
        user.setCnin(sharedPreferences.getString("cnic", "-1"));
        user.setDob(sharedPreferences.getString("dob", "-1"));
        user.setActive(Integer.parseInt(sharedPreferences.getString("active", "0")));

        return user;

    }

    // Opens the home screen for a logged-in user, otherwise the selection screen
    class AsyncThreadLast extends AsyncTask<String, Integer, String> {
        
        
        boolean running;
        
        protected void onPreExecute() {
            
            
        }
        
        
        /**
         * Does no background work and returns null; the task only serves to run navigateNext on
         * the main thread once it finishes.
         */
        protected String runTask(String... values) {

            return null;
        }
        
        protected void updateProgress(Integer... progress) {
            
            
        }
        
        protected void navigateNext(String result) {
            // "logout" is both the default when no email is stored and the value setLogOut writes,
            // so either case lands on SelectActivity.
            if (!user.getUserEmail().equals("logout")) {
                Intent intent = new Intent(context, HomeAcivity.class);
                Intent myintent= getIntent();
                Bundle bundle = myintent.getExtras();
                // getExtras is null when the splash was started without extras. When extras exist,
                // both notification keys are forwarded even if absent, in which case null strings
                // are put.
                if(bundle != null)
                {
                    String notification = myintent.getExtras().getString("notification");
                    String notifyId = myintent.getExtras().getString("notify_id");
                    intent.putExtra("notification", notification);
                    intent.putExtra("notify_id", notifyId);
                }

                // user is the outer field filled in onCreate, not a fresh read through
                // getLogedInID.
                intent.putExtra("type", user.getUserType());
                intent.putExtra("object", user);
                startActivity(intent);
                // finish removes the splash from the back stack, so Back from the next screen does
                // not return here.
                finish();
            } else {

                Intent intent = new Intent(context, SelectActivity.class);
                startActivity(intent);
                finish();
            }

        }
        
        protected void handleCancel(String result) {
            running = false;
            super.onCancelled();
        }

        /**
         * AsyncTask calls onCancelled(result) instead of onPostExecute when the task was
         * cancelled, so navigation is skipped; super.onCancelled() is the no-argument AsyncTask
         * callback.
         */
        public void onCancelled(String result) {
            handleCancel(result);
        }

        /**
         * AsyncTask runs doInBackground on a worker thread and the other callbacks on the main
         * thread; each callback only forwards to the helper above.
         */
        protected String doInBackground(String... values) {
            return runTask(values);

        }

        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        protected void onPostExecute(String result) {
            navigateNext(result);
        }
        
    }
    
    // Keeps the splash screen visible for a while before moving on
    class AsyncThread extends AsyncTask<String, Integer, String> {

        boolean running;

        protected void onPreExecute() {


        }


        /**
         * Blocks the worker thread for 4000 ms; an interrupt ends the wait early, and navigation
         * still follows unless the task was cancelled.
         */
        protected String sleepSplash(String... values) {

            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void updateProgress(Integer... progress) {


        }

        protected void startNextTask(String result) {
            // Reassigning splashTask lets a cancel in onDestroy reach the second task once the
            // first has handed over. execute must run on the main thread, which onPostExecute
            // does.
            splashTask = new AsyncThreadLast().execute();

        }

        protected void handleCancel(String result) {
            running = false;
            super.onCancelled();
        }

        public void onCancelled(String result) {
            handleCancel(result);
        }

        protected String doInBackground(String... values) {
            return sleepSplash(values);

        }

        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        protected void onPostExecute(String result) {
            // Not called when the sleep task was cancelled, so a destroyed splash never starts the
            // navigation task.
            startNextTask(result);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // context is read later by AsyncThreadLast when it builds its intents.
        context = this;
        user = new User();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Same keys and defaults as getLogedInID, plus rating; the register key goes into
        // registerStatus instead of the user.
        user.setUserEmail(sharedPreferences.getString("email", "logout"));
        user.setUserName(sharedPreferences.getString("name", "*"));
        user.setPic(sharedPreferences.getString("pic", "*"));
        user.setUserId(Integer.parseInt(sharedPreferences.getString("id", "-1")));
        user.setGender(sharedPreferences.getString("gender", "-1"));
        user.setSpeciality(sharedPreferences.getString("specialty", "-1"));
        user.setAddress(sharedPreferences.getString("address", "-1"));
        user.setPhone(sharedPreferences.getString("phone", "-1"));
        user.setIntro(sharedPreferences.getString("intro", "-1"));
        user.setDob(sharedPreferences.getString("dob", "-1"));
        user.setPmdc(sharedPreferences.getString("pmdc", "-1"));
        user.setCnin(sharedPreferences.getString("cnic", "-1"));
        registerStatus = sharedPreferences.getString("register", "-1");
        user.setActive(Integer.parseInt(sharedPreferences.getString("active", "0")));
        user.setRating(sharedPreferences.getString("rating","0"));
        user.setUserType(Integer.parseInt(sharedPreferences.getString("type", "-1")));

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("");

        // execute returns the task itself, kept so onDestroy can cancel it.
        splashTask = new AsyncThread().execute();


    }

    // Leaving the splash (Back, rotation) ends the chain, so the next screen opens only from the splash shown
    @Override
    protected void onDestroy() {
        splashTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Only a non-null, non-empty email, name or pic is written, so an empty argument keeps the
     * previous value, while id and type are always written. Example: setLogIn("", 12, 2, "A", "",
     * ctx) keeps the old email and pic and stores name "A", id "12" and type "2". apply updates
     * the in-memory preferences at once and writes to disk in the background.
     */
    public void setLogIn(String email, int id, int type, String name, String pic, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (email != null && !email.equals("")) {
            editor.putString("email", email);
        }
        if (name != null && !name.equals("")) {
            editor.putString("name", name);
        }
        if (pic != null && !pic.equals("")) {
            editor.putString("pic", pic);
        }
        editor.putString("id", id + "");
        editor.putString("type", type + "");
        editor.apply();
    }

    /**
     * Writes back the defaults the readers fall back to, so the next splash sees email "logout"
     * and opens SelectActivity; register is set to "0" here.
     */
    public void setLogOut(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("email", "logout");
        editor.putString("name", "*");
        editor.putString("pic", "*");
        editor.putString("id", "-1");
        editor.putString("type", "-1");
        editor.putString("gender", "-1");
        editor.putString("specialty", "-1");
        editor.putString("address", "-1");
        editor.putString("phone", "-1");
        editor.putString("intro", "-1");
        editor.putString("register", "0");
        editor.putString("active", "0");
        editor.putString("dob", "-1");
        editor.putString("cnic", "-1");
        editor.putString("pmdc", "-1");
        editor.putString("rating", "0");
        editor.apply();
        // the notifier polls as the member it started with, so it ends with the login
        context.stopService(new Intent(context, BackgroundBroadcastService.class));

    }

    /**
     * Same rule as setLogIn for every text field: null or empty leaves the stored value as it was.
     * id, type and active are always written as decimal strings, and rating is not touched.
     */
    public void setRegister(String email, int id, int type, String name, String pic, String gender, String specialty, String address, String phone, String intro, String register, int active, String dob, String pmdc, String cnic, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (email != null && !email.equals("")) {
            editor.putString("email", email);
        }
        if (name != null && !name.equals("")) {
            editor.putString("name", name);
        }
        if (pic != null && !pic.equals("")) {
            editor.putString("pic", pic);
        }

        editor.putString("id", id + "");
        editor.putString("type", type + "");
        if (gender != null && !gender.equals(""))
            editor.putString("gender", gender);

        if (specialty != null && !specialty.equals(""))
            editor.putString("specialty", specialty);

        if (address != null && !address.equals(""))
            editor.putString("address", address);

        if (phone != null && !phone.equals(""))
            editor.putString("phone", phone);

        if (intro != null && !intro.equals(""))
            editor.putString("intro", intro);

        if (dob != null && !dob.equals(""))
            editor.putString("dob", dob);


        if (register != null && !register.equals("")) {
            editor.putString("register", register);
        }
        if (pmdc != null && !pmdc.equals("")) {
            editor.putString("pmdc", pmdc);
        }

        if (cnic != null && !cnic.equals("")) {
            editor.putString("cnic", cnic);
        }

        editor.putString("active", active + "");


        editor.apply();
    }


}
