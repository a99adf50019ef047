/*
 * Runs the sign-in screen. Typed email and password are posted by a background task to a login
 * script, and a reply with exactly one JSON row becomes a User. That User is saved through
 * SplashActivity.setRegister and opens Disclaimer or DeactiveActivity, depending on its active
 * flag. Google and Facebook sign-in fill the same shared user field instead; AsyncInsertUser posts
 * it to an insert script, and on success AsyncFBLoginUser fetches the stored row by email and
 * follows the same saving and routing. All three tasks share one progress dialog and the
 * currentLine field, and every failure is reported through notifyAlert.
 */
package com.app.pakistancardiacsociety;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the UI thread throughout; the three inner AsyncTask classes read the outer user field in
 * the background and return to the UI thread to parse, save and navigate.
 */
public class SignInActivity extends AppCompatActivity {
    private LoginButton loginButton;
    /**
     * Created in onCreate before the Facebook callback is registered. onActivityResult forwards
     * every result here without a null check, so it must exist before any result arrives.
     */
    private CallbackManager callbackManager;
    ImageView facebookButton;
    Button signInButton,websiteButton;
    EditText emailEditText,passwordEditText;
    TextView signUpTextView,forgetPasswordTextView;
    ProgressDialog progressDialog;
    /**
     * Line buffer reused by all three tasks' read loops. Each loop ends when readLine returns
     * null, so after a finished read it holds null.
     */
    String currentLine = "";
    GoogleApiClient googleApiClient;
    /**
     * Carries input from the UI thread into doInBackground. onCreate replaces it with the stored
     * login, the sign-in click overwrites its email and password, getFacebookData replaces it, and
     * handleSignInResult overwrites some of its fields.
     */
    User user = new User();
    int counter = 0;
    Context context;
    /**
     * Request code for the Google sign-in intent. onActivityResult compares against it; results
     * with any other code reach only the Facebook callback manager.
     */
    final int signInRequestCode = 18;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must be set before the listeners and the ProgressDialog below, because they all capture
        // context.
        context=this;


        emailEditText=(EditText)findViewById(R.id.email_editText);
        passwordEditText=(EditText)findViewById(R.id.password_editText);
        signUpTextView=(TextView)findViewById(R.id.singup_textview_click);
        forgetPasswordTextView=(TextView)findViewById(R.id.forget_password_textview);
        signInButton=(Button)findViewById(R.id.singin_button);
        websiteButton=(Button)findViewById(R.id.web_button);

        loginButton=(LoginButton)findViewById(R.id.login_button);
        facebookButton=(ImageView)findViewById(R.id.login_fb_button);
        // Both Facebook controls start hidden, so the callback registered on loginButton below
        // fires only if a login flow is started through that button.
        loginButton.setVisibility(View.GONE);
        facebookButton.setVisibility(View.GONE);


        // SplashActivity is built directly here only to call getLogedInID with this activity's
        // context. The User it returns replaces the default one, and the sign-in click later fills
        // that object.
        SplashActivity sa = new SplashActivity();
        user = sa.getLogedInID(context);

        // One dialog is shared by every task. Each onPreExecute shows it only if it is not already
        // showing, so chained tasks never stack two. Each result handler dismisses it. Making it
        // non-cancelable keeps the user from dismissing it while a request runs.
        progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        //go to website
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent webIntent=new Intent(context,WebsiteAcivity.class);
                startActivity(webIntent);
            }
        });
        //method for view password
        passwordEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index into getCompoundDrawables, whose array is ordered left, top, right,
                // bottom.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {


                    // A touch counts as hitting the right-hand icon when its X is within the
                    // icon's width of the field's right edge. For example, with a right edge of
                    // 1000 and a 60-wide icon, any X from 940 up toggles visibility. A right
                    // drawable must be set in the layout, or getBounds is called on null.
                    if (event.getRawX() >= (passwordEditText.getRight() - passwordEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // The comparison matches only the exact value the else branch sets, which
                        // is VISIBLE_PASSWORD without TYPE_CLASS_TEXT. The first tap from the
                        // layout's own input type therefore always lands in the else branch and
                        // reveals the text.
                        if (passwordEditText.getInputType()==InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
                            //password is visible
                            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        else {
                            //        password is invisible
                            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);}
                        // Changing the input type moves the caret, so it is put back at the end of
                        // the text. Returning true consumes the touch so the field does not also
                        // react to it.
                        passwordEditText.setSelection(passwordEditText.getText().length());
                        return true;
                    }
                }
                // Touches away from the icon, or other actions, fall through so the EditText
                // handles focus and typing as usual.
                return false;
            }
        });

        //Sigup button listener
        signUpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(context,SignupActivity.class);

                startActivity(i);
            }
        });

        //Forget Password listener
        forgetPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i=new Intent(context,ForgotPassActivity.class);

                startActivity(i);
            }
        });


        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the email is trimmed. Leading or trailing spaces in the password are sent
                // exactly as typed.
                user.setUserEmail(emailEditText.getText().toString().trim());
                user.setUserPassword(passwordEditText.getText().toString());

                //test email and pass
                if (user.getUserEmail().length()>0 && user.getUserPassword().length()>0){

                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // getActiveNetworkInfo returns null when there is no active network, so the
                    // null check must come before isConnected.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        //start user Login to server
                        AsyncLoginUser asyncLoginUser = new AsyncLoginUser();
                        asyncLoginUser.execute();
                    }else
                    {
                        notifyAlert("Connect to Internet");
                    }

                }
                else {
                    notifyAlert("Enter login Correctly");

                }



            }
        });



        //google signup
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

// Build a GoogleApiClient with access to the Google Sign-In API and the
// options specified by gso.
       googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    }
                } /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        final ImageView googleSignInButton = (ImageView) findViewById(R.id.sign_in_button);
        // The Google button starts hidden, so this flow runs only if the view is made visible.
        googleSignInButton.setVisibility(View.GONE);
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                // The result comes back through onActivityResult with request code 18, which hands
                // it to handleSignInResult.
                startActivityForResult(signInIntent, signInRequestCode /*RC_SIGN_IN*/);
            }
        });


        //Facebook Registration
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a new LoginButton for this activity and clicks it programmatically.
                LoginButton loginButton = new LoginButton(SignInActivity.this);
                loginButton.performClick();
            }
        });


        // Must be created before registerCallback and before any call to onActivityResult.
        callbackManager=CallbackManager.Factory.create();
        loginButton.setReadPermissions("email", "public_profile");

        // The callback runs on the main thread. On success it shows the shared dialog, asks the
        // Graph API for the profile, and chains into AsyncInsertUser.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (!progressDialog.isShowing())
                    progressDialog.show();
                loginResult.getAccessToken().getToken();

                // The Graph "me" request runs asynchronously, and its callback receives the
                // profile JSON requested through the fields parameter below.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {

                        // getFacebookData replaces the shared user. The SDK session is then logged
                        // out, and AsyncInsertUser posts that new user, so the insert reads the
                        // Facebook values and not the typed ones.
                        getFacebookData(jsonObject);

                        FacebookSdk.sdkInitialize(context);
                        LoginManager.getInstance().logOut();
                        AsyncInsertUser asyncInsertUser = new AsyncInsertUser();
                        asyncInsertUser.execute();
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, location");
                request.setParameters(parameters);
                // The request is sent off the main thread, and onCompleted is invoked when the
                // reply arrives.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancelled Facebook flow only shows a toast; the progress dialog has not been
                // shown yet at this point.
                Toast.makeText(context,"Request Canceled",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(context,"Can't login. Please try again "+exception,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a fresh User from Graph profile JSON. The Facebook id is stored in the email field,
     * the picture URL is formed from that id, first and last names are joined, and the type is set
     * to 1. A missing "id" throws JSONException, which is swallowed and leaves an almost empty
     * User.
     */
    private void getFacebookData(JSONObject object)
    {
        try {
            user=new User();
            user.setUserEmail(object.getString("id"));

            URL profile_pic = new URL("https://graph.facebook.com/" + user.getUserEmail() + "/picture?width=200&height=150");
            user.setPic(profile_pic.toString());

            if (object.has("first_name"))
                user.setUserName(object.getString("first_name"));
            if (object.has("last_name"))
                user.setUserName(user.getUserName()+" "+object.getString("last_name"));
            if (object.has("gender"))
                user.setGender(object.getString("gender"));

            user.setUserType(1);
        } catch (JSONException e) {
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the email and password login. doInBackground returns the trimmed reply body, or
     * null on any I/O failure, and onPostExecute passes that to handleLoginResult on the UI
     * thread.
     */
    class AsyncLoginUser extends AsyncTask<String,Integer,String>
    {

        /**
         * Set true in onPreExecute and false in handleCancel. doInBackground sends the request
         * only while it is true.
         */
        boolean running;
        @Override
        protected void onPreExecute() {
            running=true;

            if (!progressDialog.isShowing())
                progressDialog.show();
        }

        /**
         * Empty hook that onProgressUpdate forwards to, once for each response line read.
         */
        protected void updateProgress (Integer...progress)
        {

        }
        @Override
        protected String doInBackground(String... strings) {
            if (running){
                try {
                    URL url=new URL("https://backend.example/app/user_login.php");
                    HttpURLConnection con=(HttpURLConnection)url.openConnection();
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    OutputStream os=con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    String post_data="";
                    post_data+= URLEncoder.encode("email", "UTF-8")+"="+ URLEncoder.encode(user.getUserEmail(), "UTF-8")+"&";
                    post_data+=URLEncoder.encode("password","UTF-8")+"="+URLEncoder.encode(user.getUserPassword(),"UTF-8");
                    writer.write(post_data);
                    // The writer and stream are closed before getInputStream, so the body is
                    // complete before the response is read.
                    writer.flush();
                    writer.close();
                    os.close();
                    InputStream ios=con.getInputStream();
                    // The reply is decoded as ISO-8859-1, which maps each byte to one char, while
                    // the request was encoded as UTF-8.
                    BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(ios,"iso_8859_1"));
                    StringBuilder sb=new StringBuilder();
                    // Lines are joined with "\n" and the result is trimmed on return, so
                    // surrounding whitespace and the trailing newline never reach the JSON parser.
                    while ((currentLine=bufferedReader.readLine())!=null)
                    {
                        publishProgress(1);

                        sb.append(currentLine+"\n");
                    }
                    bufferedReader.close();
                    ios.close();
                    con.disconnect();
                    return sb.toString().trim();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Parses the login reply and, on a single-row match, saves the user and opens the next
         * screen. The dialog is dismissed first so every outcome, including the alerts, runs
         * without it.
         */
        protected void handleLoginResult (String s)
        {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (s!=null)
            {
                try {
                    JSONObject jso=new JSONObject(s);
                    // Expects an object holding a "server_response" array. Exactly one row means
                    // success; zero rows or several rows show "Invalid Login".
                    JSONArray jsonArray=jso.getJSONArray("server_response");
                    int count=jsonArray.length();
                    if (count==1){
                        JSONObject jsonObject=jsonArray.getJSONObject(0);
                        User u=new User();
                        // Every get call throws JSONException if its key is missing, which lands
                        // in the catch and shows "Invalid Login". The row must therefore carry all
                        // sixteen keys read here.
                        u.setUserId(jsonObject.getInt("id"));
                        u.setUserName(jsonObject.getString("name"));
                        u.setUserEmail(jsonObject.getString("email"));
                        u.setUserPassword(jsonObject.getString("password"));
                        u.setUserType(jsonObject.getInt("type"));
                        u.setGender(jsonObject.getString("gender"));
                        u.setIntro(jsonObject.getString("designation"));
                        u.setSpeciality(jsonObject.getString("specialty"));
                        u.setAddress(jsonObject.getString("city"));
                        u.setPmdc(jsonObject.getString("pmdc"));
                        u.setCnin(jsonObject.getString("cnic"));
                        u.setDob(jsonObject.getString("dob"));
                        u.setPhone(jsonObject.getString("contact"));
                        u.setPic(jsonObject.getString("pic"));
                        // The rating arrives as an int and is stored as text. For example, 4
                        // becomes "4".
                        u.setRating(Integer.toString(jsonObject.getInt("rating")));
                        u.setActive(jsonObject.getInt("active"));


                        // The only difference between the two calls is the eleventh argument. It
                        // is "1" when the specialty is non-empty and "0" when it is empty; for
                        // example, a specialty of "" passes "0".
                        SplashActivity activity = new SplashActivity();
                        if (u.getSpeciality().length()>0)
                            activity.setRegister(u.getUserEmail(),u.getUserId(), u.getUserType(),u.getUserName(), u.getPic(), u.getGender(), u.getSpeciality(), u.getAddress(), u.getPhone(), u.getIntro(), "1",u.getActive(),u.getDob(),u.getPmdc(),u.getCnin(), context);
                        else
                            activity.setRegister(u.getUserEmail(),u.getUserId(), u.getUserType(),u.getUserName(), u.getPic(), u.getGender(), u.getSpeciality(), u.getAddress(), u.getPhone(), u.getIntro(), "0",u.getActive(),u.getDob(),u.getPmdc(),u.getCnin(), context);


                        // Defaults to DeactiveActivity. Only an active value of exactly 1 opens
                        // Disclaimer; 0 and any other value, such as 2, stay on DeactiveActivity.
                        Intent i = new Intent(context, DeactiveActivity.class);
                        if(u.getActive() == 1){
                            i = new Intent(context, Disclaimer.class);
                        }else if(u.getActive() == 0){
                            i = new Intent(context, DeactiveActivity.class);
                        }

                        // The whole User is passed as the "object" extra, which needs User to be
                        // Serializable or Parcelable. finish then removes the sign-in screen from
                        // the back stack.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("registered",1);
                        i.putExtra("type",u.getUserType());
                        i.putExtra("object",u);
                        startActivity(i);
                        finish();




                    }
                    else
                    {
                        //error login
                        notifyAlert("Invalid Login");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyAlert("Invalid Login");
                }
            }
            else
            {
                // something went wrong confirm again
                notifyAlert("Something went wrong. Please try again");
            }
        }

    /**
     * Clears running and calls the no-argument onCancelled.
     */
    protected void handleCancel (String s )
    {
        running=false;
        super.onCancelled();
    }
        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onCancelled(String s) {
        // AsyncTask calls this on the UI thread instead of onPostExecute once the task has been
        // cancelled, so no result handler runs.
        handleCancel(s);
        }

        @Override
    protected void onPostExecute(String s)
        {
            handleLoginResult(s);

        }
    }
    /**
     * Looks up an account by email alone, with no password. It is started only by AsyncInsertUser
     * after a successful insert, so Google or Facebook users go through the same parsing, saving
     * and routing as a typed login.
     */
    class AsyncFBLoginUser extends AsyncTask<String,Integer,String>
    {

        boolean running;

        @Override
        protected void onPreExecute() {
            running=true;

            if (!progressDialog.isShowing())
                progressDialog.show();
        }

        protected void updateProgress (Integer...values)
        {

        }

        @Override
        protected String doInBackground(String... params) {
            if (running){
                try {
                    URL url=new URL("https://backend.example/app/user_fb_login.php");
                    HttpURLConnection con=(HttpURLConnection)url.openConnection();
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    OutputStream os=con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    String post_data="";
                    // The body has the single field "email". For a Facebook user that value is the
                    // Facebook id stored by getFacebookData.
                    post_data+= URLEncoder.encode("email", "UTF-8")+"="+ URLEncoder.encode(user.getUserEmail(), "UTF-8");

                    writer.write(post_data);
                    writer.flush();
                    writer.close();
                    os.close();
                    InputStream ios=con.getInputStream();
                    BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(ios,"iso_8859_1"));
                    StringBuilder sb=new StringBuilder();
                    while ((currentLine=bufferedReader.readLine())!=null)
                    {
                        publishProgress(1);

                        sb.append(currentLine+"\n");
                    }
                    bufferedReader.close();
                    ios.close();
                    con.disconnect();
                    return sb.toString().trim();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        /**
         * Handles the reply with the same rules as handleLoginResult: exactly one row, all sixteen
         * keys, and routing on the active flag. It differs only in the alert text shown on a JSON
         * error.
         */
        protected void handleFbLoginResult(String s)
        {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (s!=null)
            {
                try {
                    JSONObject jso=new JSONObject(s);
                    JSONArray jsonArray=jso.getJSONArray("server_response");
                    int count=jsonArray.length();
                    if (count==1){
                        JSONObject jsonObject=jsonArray.getJSONObject(0);
                        User u=new User();
                        u.setUserId(jsonObject.getInt("id"));
                        u.setUserName(jsonObject.getString("name"));
                        u.setUserEmail(jsonObject.getString("email"));
                        u.setUserPassword(jsonObject.getString("password"));
                        u.setUserType(jsonObject.getInt("type"));
                        u.setGender(jsonObject.getString("gender"));
                        u.setPmdc(jsonObject.getString("pmdc"));
                        u.setCnin(jsonObject.getString("cnic"));
                        u.setIntro(jsonObject.getString("designation"));
                        u.setSpeciality(jsonObject.getString("specialty"));
                        u.setAddress(jsonObject.getString("city"));
                        u.setPhone(jsonObject.getString("contact"));
                        u.setPic(jsonObject.getString("pic"));
                        u.setDob(jsonObject.getString("dob"));
                        u.setRating(Integer.toString(jsonObject.getInt("rating")));
                        u.setActive(jsonObject.getInt("active"));


                        SplashActivity activity = new SplashActivity();
                        // As in handleLoginResult, "1" or "0" is chosen by whether the specialty
                        // is empty.
                        if (u.getSpeciality().length()>0)
                            activity.setRegister(u.getUserEmail(),u.getUserId(), u.getUserType(),u.getUserName(), u.getPic(), u.getGender(), u.getSpeciality(), u.getAddress(), u.getPhone(), u.getIntro(), "1",u.getActive(),u.getDob(),u.getPmdc(),u.getCnin(), context);
                        else
                            activity.setRegister(u.getUserEmail(),u.getUserId(), u.getUserType(),u.getUserName(), u.getPic(), u.getGender(), u.getSpeciality(), u.getAddress(), u.getPhone(), u.getIntro(), "0",u.getActive(),u.getDob(),u.getPmdc(),u.getCnin(), context);


                        // An active value of 1 opens Disclaimer; every other value opens
                        // DeactiveActivity.
                        Intent i = new Intent(context, DeactiveActivity.class);
                        if(u.getActive() == 1){
                            i = new Intent(context, Disclaimer.class);
                        }else if(u.getActive() == 0){
                            i = new Intent(context, DeactiveActivity.class);
                        }

                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("registered",1);
                        i.putExtra("type",u.getUserType());
                        i.putExtra("object",u);
                        startActivity(i);
                        finish();


                    }
                    else
                    {
                        //error login
                        notifyAlert("Invalid Login");
                    }

                } catch (JSONException e) {
                    notifyAlert("catch block");
                    e.printStackTrace();
                }
            }
            else
            {
                // something went wrong confirm again
                notifyAlert("Something went wrong. Please try again");
            }
        }

        protected void handleCancel (String s )
        {
            running=false;
            super.onCancelled();
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onCancelled(String s) {
            handleCancel(s);
        }

        @Override
        protected void onPostExecute(String s)
        {
            handleFbLoginResult(s);

        }
    }

    /**
     * Registers a Google or Facebook user with the insert script, then chains into
     * AsyncFBLoginUser to load the stored row.
     */
    class AsyncInsertUser extends AsyncTask<String,Integer,String>
    {

        boolean running;

        @Override
        protected void onPreExecute() {
            running=true;

            // A missing picture, or the "*" value, becomes an empty string so the encode call for
            // pic_url receives a string.
            if (user.getPic()==null || user.getPic().equals("*"))
            {
                user.setPic("");
            }
            if (!progressDialog.isShowing())
                progressDialog.show();
        }

        protected void updateProgress (Integer...values)
        {

        }

        @Override
        protected String doInBackground(String... params) {
            if (running){
                try {
                    URL url=new URL("https://backend.example/app/insert_user.php");
                    HttpURLConnection con=(HttpURLConnection)url.openConnection();
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    OutputStream os=con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    String post_data="";
                    post_data+= URLEncoder.encode("name", "UTF-8")+"="+ URLEncoder.encode(user.getUserName(), "UTF-8")+"&";
                    post_data+= URLEncoder.encode("email", "UTF-8")+"="+ URLEncoder.encode(user.getUserEmail(), "UTF-8")+"&";
                    post_data+=URLEncoder.encode("password","UTF-8")+"="+URLEncoder.encode(user.getUserPassword(),"UTF-8")+"&";
                    // The type is always sent as "1" and the contact as empty, whatever the user
                    // object holds.
                    post_data+=URLEncoder.encode("type","UTF-8")+"="+URLEncoder.encode("1","UTF-8")+"&";
                    post_data+=URLEncoder.encode("contact","UTF-8")+"="+URLEncoder.encode("","UTF-8")+"&";
                    // For example, a picture URL of "a b" is sent as pic_url=a+b.
                    post_data+=URLEncoder.encode("pic_url","UTF-8")+"="+URLEncoder.encode(user.getPic(),"UTF-8");
                    writer.write(post_data);
                    writer.flush();
                    writer.close();
                    os.close();
                    InputStream ios=con.getInputStream();
                    BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(ios,"iso_8859_1"));
                    StringBuilder sb=new StringBuilder();
                    while ((currentLine=bufferedReader.readLine())!=null)
                    {
                        publishProgress(1);

                        sb.append(currentLine+"\n");
                    }
                    bufferedReader.close();
                    ios.close();
                    con.disconnect();
                    return sb.toString().trim();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void handleInsertResult(String s)
        {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (s!=null)
            {
                int success;
                try {
                    JSONObject jso=new JSONObject(s);
                    // Expects an object with an integer "success"; a parse failure counts as -1.
                    // Any value above 0, such as 1, starts the login lookup, while 0 or -1 shows
                    // the retry alert.
                    success=jso.getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                    success=-1;
                }

                if (success>0)
                {
                   // The lookup reads the same shared user's email, so the row just inserted is
                   // fetched and routed as a normal login.
                   AsyncFBLoginUser asyncFBLoginUser=new AsyncFBLoginUser();
                    asyncFBLoginUser.execute();

                }
                else
                {
                    //error
                    notifyAlert("Something went wrong. Please try again");
                }
            }
            else
            {
                // something went wrong confirm again
                notifyAlert("Network problem");
            }
        }

        /**
         * Clears running and calls the no-argument onCancelled. The dialog shown in onPreExecute
         * stays up.
         */
        protected void handleCancel (String s )
        {
            running=false;
            super.onCancelled();
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onCancelled(String s) {
            handleCancel(s);
        }

        @Override
        protected void onPostExecute(String s)
        {
            handleInsertResult(s);

        }
    }

    /**
     * Fills the shared user from a Google account and starts AsyncInsertUser. Only name, email,
     * picture and type are overwritten, so the password is whatever the shared user already held.
     */
    private void handleSignInResult(GoogleSignInResult result) {

        if (result.isSuccess()) {
         // Signed in successfully, register the user on the server.
        GoogleSignInAccount acct = result.getSignInAccount();
        user.setUserName(acct.getDisplayName());
        user.setUserEmail(acct.getEmail().toString());
            // With no photo URL the previous picture value is kept. A null there is turned into ""
            // in AsyncInsertUser.onPreExecute.
            if (acct.getPhotoUrl()!=null)
            user.setPic(acct.getPhotoUrl().toString());
        user.setUserType(1);
            AsyncInsertUser asyncInsertUser = new AsyncInsertUser();
            asyncInsertUser.execute();
        }
        else
            notifyAlert("Sign In Failed");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first. Only request code 18 is then
        // treated as a Google sign-in result.
        callbackManager.onActivityResult(requestCode,resultCode,data);

        if (requestCode == signInRequestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);

        }
    }
    /**
     * Shows a modal message whose OK button only closes it. Every caller runs on the UI thread:
     * click handlers, onPostExecute and onActivityResult.
     */
    private void notifyAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Do nothing for now
            }
        });

        builder.show();
    }
    /**
     * Posts a chat notification that reopens SplashActivity with "notification" set to "chat" and
     * the sender id. The sender id parsed as an int is both the PendingIntent request code and the
     * notification id, so a newer message from the same sender replaces the earlier one. A
     * non-numeric id throws NumberFormatException.
     */
    public void createNotification(Chat aMessage) {
        Log.i("Notification Chat ", "#########");

        // Prepare intent which is triggered if the
        // notification is selected

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification", "chat");
        intent.putExtra("notify_id",aMessage.getSender_id());

        // Because the request code differs for each sender, each sender gets its own PendingIntent
        // carrying its own notify_id extra.
        PendingIntent pIntent = PendingIntent.getActivity(this, Integer.parseInt(aMessage.getSender_id()), intent, 0);

        // build notification

        builder.setContentIntent(pIntent);
        builder.setTicker("Member Message");
        // The same drawable is decoded into a bitmap for the large icon and also used as the small
        // icon.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.logo_gif);

        builder.setSmallIcon(R.drawable.logo_gif);
        builder.setLargeIcon(icon);
        builder.setContentTitle(aMessage.getRecipent_name());
        builder.setContentText(aMessage.getMessage());
        // Auto-cancel removes the notification when it is tapped, and the default sound plays when
        // it is posted.
        builder.setAutoCancel(true);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        Notification  notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(Integer.parseInt(aMessage.getSender_id()), notification);

    }

}
