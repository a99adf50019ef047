/*
 * Builds the home menu: twelve tiles that each open a screen, plus the shared footer. onCreateView
 * binds the views, applies the icon font, reads the logged-in User through
 * SplashActivity.getLogedInID and attaches the listeners. Most tiles replace the content of
 * content_home_acivity and add a back stack entry, so Back returns to this menu; footer icons
 * replace it without one. The profile tile starts EditProfileActivity with that User, logout
 * restarts at SignInActivity and share opens a chooser. checkForProfile sends a user with no
 * speciality to profile editing and anyone else to the discussion list.
 */
package com.app.pakistancardiacsociety;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainFragment extends Fragment {

    /**
     * Menu tiles from fragment_main, assigned in onCreateView, where each gets one click listener.
     */
    LinearLayout aboutLayout,agendaLayout,discussionsLayout,videoLayout,pictureLayout
            ,chatLayout,surveyLayout, profileLayout,feedbackLayout,momLayout,shareLayout,logoutLayout;

    /**
     * Host activity used as a Context, set at the start of onCreateView; the font helpers and
     * several listeners read it.
     */
    Context activity;
    /**
     * Logged-in user, read once when the view is created and sent by the profile tile as the
     * "object" extra.
     */
    User user;

    /**
     * Icon views for the footer and for the tiles; all of them get the same icon font.
     */
    TextView disclaimerIcon,contactIcon,footerLogoutIcon,homeIcon,ahaJourIcon,
            uptodateJourIcon,onlineJourIcon, discussionsIcon,chatIcon,diffDiagJourIcon,textBookJourIcon,
            profileJourIcon,feedbackJourIcon,shareJourIcon,momJourIcon,logoutIcon;


    /**
     * Same footer as on the other screens: home opens a new MainFragment, the logout icon
     * DiscussionListFragment, the disclaimer icon OnlineMembersFragment and the contact icon
     * VideoLectureFragment. These replacements add no back stack entry, unlike the tile clicks
     * below.
     */
    private void inializeFooter(View view){
        homeIcon = view.findViewById(R.id.home_icon_footer_view);
        footerLogoutIcon = view.findViewById(R.id.logout_icon_footer_view);
        disclaimerIcon = view.findViewById(R.id.disclaimer_icon_footer_view);
        contactIcon =  view.findViewById(R.id.contact_icon_footer_view);

        Typeface iconFont = FontManager.getTypeface(activity.getApplicationContext(),
                "fontawesome-webfont.ttf");
        homeIcon.setTypeface(iconFont);
        footerLogoutIcon.setTypeface(iconFont);
        disclaimerIcon.setTypeface(iconFont);
        contactIcon.setTypeface(iconFont);

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Even on this screen the home icon builds a fresh MainFragment, which rebinds the
                // menu and reads the user again.
                MainFragment mainFragment = new MainFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.content_home_acivity, mainFragment);
                ft.commit();
            }
        });


        footerLogoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiscussionListFragment discussionListFragment = new DiscussionListFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.content_home_acivity, discussionListFragment);
                ft.commit();
            }
        });

        disclaimerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnlineMembersFragment onlineMembersFragment = new OnlineMembersFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.content_home_acivity, onlineMembersFragment);
                ft.commit();
            }
        });


        contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoLectureFragment videoLectureFragment = new VideoLectureFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.content_home_acivity, videoLectureFragment);
                ft.commit();
            }
        });



    }

    /**
     * Looks up the twelve tile icon views and gives each the icon font. Every id must exist in
     * fragment_main, because a missing view makes the matching setTypeface call throw.
     */
    private void inializeIconsTypeface(View view){
        ahaJourIcon = view.findViewById(R.id.aha_jour_icon);
        uptodateJourIcon = view.findViewById(R.id.uptodate_jour_icon);
        onlineJourIcon= view.findViewById(R.id.online_jour_icon);
        discussionsIcon = view.findViewById(R.id.discussions_icon);
        chatIcon = view.findViewById(R.id.chat_icon);
        diffDiagJourIcon = view.findViewById(R.id.diff_diag_jour_icon);
        textBookJourIcon = view.findViewById(R.id.text_book_jour_icon);
        profileJourIcon = view.findViewById(R.id.profile_jour_icon);
        feedbackJourIcon = view.findViewById(R.id.feedback_jour_icon);
        shareJourIcon = view.findViewById(R.id.share_jour_icon);
        momJourIcon= view.findViewById(R.id.mom_jour_icon);
        logoutIcon = view.findViewById(R.id.logout_icon);

        // A single Typeface lookup is shared by all twelve icons.
        Typeface iconFont = FontManager.getTypeface(activity.getApplicationContext(), "fontawesome-webfont.ttf");
        ahaJourIcon.setTypeface(iconFont);
        uptodateJourIcon.setTypeface(iconFont);
        onlineJourIcon.setTypeface(iconFont);
        discussionsIcon.setTypeface(iconFont);
        chatIcon.setTypeface(iconFont);
        diffDiagJourIcon.setTypeface(iconFont);
        textBookJourIcon.setTypeface(iconFont);
        profileJourIcon.setTypeface(iconFont);
        feedbackJourIcon.setTypeface(iconFont);
        shareJourIcon.setTypeface(iconFont);
        momJourIcon.setTypeface(iconFont);
        logoutIcon.setTypeface(iconFont);

    }

    /**
     * Routes a user according to their stored speciality. A speciality that is null, empty or "-1"
     * counts as missing, so a user whose speciality is "-1" goes to EditProfileActivity with
     * registered set to 0. Any other value opens the discussion list with a "post" back stack
     * entry.
     */
    private void checkForProfile(Context context){
        // This local user shadows the field, so the field is left unchanged.
        User user;
        SplashActivity activity = new SplashActivity();
        user = activity.getLogedInID(context);



        // Null is tested first, so the equals calls never run on a null speciality.
        if(user.getSpeciality()==null || user.getSpeciality().equals("") ||
                user.getSpeciality().equals("-1")){

            // The local SplashActivity named activity hides the field, so this.activity is needed
            // to reach the host Context.
            Intent intent = new Intent(this.activity, EditProfileActivity.class);
            // With CLEAR_TOP, if EditProfileActivity is already in the task, the activities above
            // it are closed rather than another copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("registered",0);
            intent.putExtra("type", user.getUserType());
            // The User goes in as the "object" extra, which requires User to be Serializable or
            // Parcelable for this call to compile.
            intent.putExtra("object", user);
            startActivity(intent);

        }
        else {
            DiscussionListFragment discussionListFragment = new DiscussionListFragment();
            android.app.FragmentManager manager = getFragmentManager();

            android.app.FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.content_home_acivity, discussionListFragment);
            ft.addToBackStack("post");
            ft.commit();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Assigned before the footer and icon setup, because both load the font through it.
        activity = getActivity();

        aboutLayout = (LinearLayout) view.findViewById(R.id.about_Jour_layout);
        agendaLayout = (LinearLayout) view.findViewById(R.id.agenda_layout);
        discussionsLayout = (LinearLayout) view.findViewById(R.id.discussions_layout);
        videoLayout = (LinearLayout) view.findViewById(R.id.video_layout);
        pictureLayout = (LinearLayout) view.findViewById(R.id.picture_layout);
        chatLayout = (LinearLayout) view.findViewById(R.id.chat_layout);
        surveyLayout = (LinearLayout) view.findViewById(R.id.survey_layout);
        profileLayout = (LinearLayout) view.findViewById(R.id.profile_layout);
        feedbackLayout = (LinearLayout) view.findViewById(R.id.feedback_layout);
        momLayout = (LinearLayout) view.findViewById(R.id.mom_layout);
        shareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
        logoutLayout = (LinearLayout) view.findViewById(R.id.logout_layout);

        inializeFooter(view);
        inializeIconsTypeface(view);

        // The user is read through getLogedInID on a newly made SplashActivity, with this
        // fragment's host as the Context.
        SplashActivity splashActivity = new SplashActivity();
        user = splashActivity.getLogedInID(activity);

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutFragment aboutFragment = new AboutFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                // Within one transaction, addToBackStack and replace can come in either order. The
                // name is only a label, and several tiles reuse "about" or "survey".
                ft.addToBackStack("about");
                ft.replace(R.id.content_home_acivity, aboutFragment);
                ft.commit();
            }
        });

        agendaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgendaFragment agendaFragment = new AgendaFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.addToBackStack("about");
                ft.replace(R.id.content_home_acivity, agendaFragment);
                ft.commit();
            }
        });

        discussionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiscussionListFragment discussionListFragment = new DiscussionListFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.content_home_acivity, discussionListFragment);
                ft.addToBackStack("post");
                ft.commit();


            }
        });

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                VideoLectureFragment lecturesFragment = new VideoLectureFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.addToBackStack("videoLecture");
                ft.replace(R.id.content_home_acivity, lecturesFragment);
                ft.commit();

            }
        });

        pictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GallaryWebFragment lecturesFragment = new GallaryWebFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.addToBackStack("pic Gallery");
                ft.replace(R.id.content_home_acivity, lecturesFragment);
                ft.commit();

            }
        });

        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnlineMembersFragment onlineMembersFragment = new OnlineMembersFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.addToBackStack("chat");
                ft.replace(R.id.content_home_acivity, onlineMembersFragment);
                ft.commit();
            }
        });

        surveyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SurveyListFragment surveyListFragment = new SurveyListFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.addToBackStack("survey");
                ft.replace(R.id.content_home_acivity, surveyListFragment);
                ft.commit();

            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike checkForProfile, no task flags are set, so the editor opens on top of the
                // current activity; "hidden" is sent as 0 instead of "registered".
                Intent intent = new Intent(activity, EditProfileActivity.class);
                intent.putExtra("object", user);
                intent.putExtra("hidden",0);
                startActivity(intent);
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactFragment contactFragment = new ContactFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.addToBackStack("survey");
                ft.replace(R.id.content_home_acivity, contactFragment);
                ft.commit();
            }
        });

        momLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MOMFragment momFragment = new MOMFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                // Opens the minutes screen, which loads the minutes site and fills in its login
                // form by itself.
                ft.addToBackStack("survey");
                ft.replace(R.id.content_home_acivity, momFragment);
                ft.commit();
            }
        });

        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity splashActivity1 = new SplashActivity();
                // setLogOut is called with the host Context before SignInActivity is started.
                splashActivity1.setLogOut(activity);
                Intent intent = new Intent(activity, SignInActivity.class);
                // Together with finish below, these flags leave the sign-in screen in place of
                // this home activity, so Back cannot return to the menu.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // getActivity is used rather than the field because finish belongs to Activity,
                // not to Context.
                getActivity().finish();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // ACTION_SEND with text/plain offers the message to any app that accepts shared
                // text.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Drops the receiving activity from this task if the user later relaunches the app
                // from the launcher.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                // Add data to the intent, the receiving app will decide
                // what to do with it.
                share.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationContext().getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, "Download this app: \nhttps://play.google.com/store/apps/details?id=com.app.pakistancardiacsociety");

                // createChooser makes the system show an app picker each time instead of going
                // straight to a default app.
                startActivity(Intent.createChooser(share, "Share using"));
            }
        });


        return  view;
    }
}
