/*
 * Hosts the logged-in screens: a toolbar, a navigation drawer whose header shows the user's name
 * and photo, and a content container that fragments are swapped into. onCreate starts
 * BackgroundBroadcastService if it is not already running and loads MainFragment. When launched
 * from a chat or post notification, it pushes ChatFragment or DiscussionFragment on top with the
 * notify_id. Drawer items either replace the content on the back stack or start other activities,
 * and logout also stops the service. Back closes the drawer, then pops fragments, and only exits
 * after a second press within two seconds.
 */
package com.app.pakistancardiacsociety;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class HomeAcivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    /**
     * Filled in onCreate from the stored session and used for the drawer header.
     */
    User loggedInUser;
    Context activityContext;

    TextView emailTextView;

    /**
     * True for two seconds after a first Back press with an empty back stack; a second press in
     * that window exits.
     */
    boolean backPressedOnce = false;
    String statusText = "";

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        // Uses the same framework fragment manager as every transaction here, so entries pushed
        // with addToBackStack are popped one per press.
        int count = getFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            getFragmentManager().popBackStack();
        } else {
            if (!backPressedOnce) {
                backPressedOnce = true;
                Toast.makeText(this,"Please click BACK again to exit.",Toast.LENGTH_SHORT).show();
                // Resets the flag after 2000 ms; presses at 0 s and 1.5 s exit, while presses at 0
                // s and 2.5 s only show the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset the flag.
                        backPressedOnce = false;
                    }
                }, 2000); //2 second
            } else {
                super.onBackPressed();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_acivity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        activityContext = HomeAcivity.this;

        // Checking first means recreating the activity does not send the running service another
        // start command.
        if (!isMyServiceRunning(BackgroundBroadcastService.class))
        {
            Intent i = new Intent(getApplicationContext(), BackgroundBroadcastService.class);
            startService(i);
            Log.i("Service ","#########");}


        loggedInUser = new User();

        // Replaces the empty User made on the line above with the one loaded for this context.
        loggedInUser = new SplashActivity().getLogedInID(activityContext);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        emailTextView = (TextView) findViewById(R.id.nav_profile_email_textview);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Each inflateHeaderView call adds another header to the drawer; here it runs once per
        // onCreate.
        View header=navigationView.inflateHeaderView(R.layout.header_list);
        ImageView profilePic=(ImageView)header.findViewById(R.id.profile_pic);
        TextView name=(TextView)header.findViewById(R.id.profile_name);

        name.setText(loggedInUser.getUserName());
        // profile_default is the placeholder drawable handed to the helper for the image view.
        UrlImageViewHelper.setUrlDrawable(profilePic, loggedInUser.getPic(), R.drawable.profile_default);

        Intent intent = getIntent();
        // The launching intent must carry extras, since getExtras() is dereferenced here and again
        // below.
        intent.getExtras().getInt("type");
        Fragment fragment = new MainFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_home_acivity, fragment);
        // Committed without addToBackStack, so MainFragment is the base that popping the back
        // stack returns to.
        ft.commit();


        // Only the values chat and post open a screen; any other value leaves MainFragment
        // showing. getString yields null for an absent notify_id, which is passed on as is.
        if(intent.getExtras().getString("notification")!=null)
        {
            String notification=intent.getExtras().getString("notification");
            String notify_id=intent.getExtras().getString("notify_id");

            if(notification.equals("chat")) {
                Fragment chatFragment=new ChatFragment();
                Bundle bundle =new Bundle();
                bundle.putString("notify_id",notify_id);
                chatFragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_home_acivity,chatFragment);
                // Put on the back stack so Back pops to MainFragment instead of exiting.
                transaction.addToBackStack("Home Activity");
                transaction.commit();
            }else if(notification.equals("post")){
                Fragment postFragment=new DiscussionFragment();
                Bundle bundle =new Bundle();
                bundle.putString("notify_id",notify_id);
                postFragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_home_acivity,postFragment);
                transaction.addToBackStack("Home Activity");
                transaction.commit();
            }


        }

    }


    private void hideItem()
    {
    }

    private void showItem()
    {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_acivity, menu);

        return true;
    }

    /**
     * Each branch either replaces the content container, mostly with addToBackStack so Back steps
     * through drawer choices, or starts another activity. The drawer is then closed for every
     * item, and returning true marks the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.profile) {
            User logedInID = new SplashActivity().getLogedInID(activityContext);

            Intent intent = new Intent(activityContext, EditProfileActivity.class);
            // Passes the whole User as the extra named object, so User has to be Parcelable or
            // Serializable for this call to compile.
            intent.putExtra("object",logedInID);
            intent.putExtra("hidden",0);
            startActivity(intent);
        }

        else if (id == R.id.my_discussions) {
            Fragment fragment = new DiscussionMyListFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Calling addToBackStack before replace is fine, since both apply to the same
            // transaction only at commit.
            ft.addToBackStack("ddd");
            ft.replace(R.id.content_home_acivity, fragment);
            ft.commit();
        }
        else if (id == R.id.home) {
            Fragment fragment = new MainFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.addToBackStack("dhdd");
            ft.replace(R.id.content_home_acivity, fragment);
            ft.commit();
        }
        else if (id == R.id.feedback) {

            Fragment fragment = new ContactFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.addToBackStack("dkdd");
            ft.replace(R.id.content_home_acivity, fragment);
            ft.commit();
        }

        else if (id == R.id.disclaimer) {

            Fragment fragment = new DisclaimerFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.addToBackStack("ddd");
            ft.replace(R.id.content_home_acivity, fragment);
            ft.commit();
        }
        else if (id == R.id.chat) {

            Fragment fragment = new OnlineMembersFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.addToBackStack("xddd");
            ft.replace(R.id.content_home_acivity, fragment);
            ft.commit();
        }

        else if (id == R.id.guidelines) {

            Fragment fragment = new GuidelinesListFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.addToBackStack("guidelines");
            ft.replace(R.id.content_home_acivity, fragment);
            ft.commit();
        }
        else if (id == R.id.textbooks) {

            Fragment fragment = new TextBooksListFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.addToBackStack("textbooks");
            ft.replace(R.id.content_home_acivity, fragment);
            ft.commit();
        }

        else if (id == R.id.description) {

            startActivity(new Intent(activityContext,DetailsSendActivity.class));

        }
        else if (id == R.id.logout) {
            // Clears the stored session and stops the service that onCreate started, then opens
            // sign-in and finishes this activity so Back cannot return to it.
            new SplashActivity().setLogOut(activityContext);

            stopService(new Intent(activityContext, BackgroundBroadcastService.class));

            Intent intent = new Intent(activityContext, SignInActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            HomeAcivity.this.finish();

        }
        else if (id == R.id.share) {

            String TEXT = getApplicationContext().getString(R.string.app_name);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.putExtra(Intent.EXTRA_SUBJECT,TEXT);
            String shareBodyText = "Download this app: \n"+"https://play.google.com/store/apps/details?id=com.app.pakistancardiacsociety";
            intent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            // createChooser shows the app picker with this title each time instead of reusing a
            // default share target.
            startActivity(Intent.createChooser(intent, "Share using"));
        }
        // Runs for every item, including those that start another activity, so the drawer is
        // closed on return.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Same test as isMyServiceRunning but with the service class name written out as a string.
     */
    private boolean isServiceRunning() {
        Toast.makeText(HomeAcivity.this,"yyy",Toast.LENGTH_SHORT).show();

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if ("com.app.pakistancardiacsociety.BackgroundBroadcastService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Matches the class's fully qualified name against each running service's component class
     * name, asking for all entries with MAX_VALUE. On newer Android versions getRunningServices
     * reports only the caller's own services, which still covers this app's service.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i ("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i ("isMyServiceRunning?", "false");
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Consumes the settings item with no action; every other item goes to the base class.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void logout(Context context)
    {
    }
}
