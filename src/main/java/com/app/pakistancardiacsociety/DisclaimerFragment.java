/*
 * Shows the disclaimer layout and wires its four-icon footer, where each icon swaps the activity's
 * content container for another screen. onCreateView inflates the layout, stores the host activity
 * as context, then hands the root view to inializeFooter, which needs that context to load the
 * icon font.
 */
package com.app.pakistancardiacsociety;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DisclaimerFragment extends Fragment {

    public DisclaimerFragment() {
        // Required empty public constructor
    }

    /**
     * Host activity, set in onCreateView; inializeFooter reads it, so it must be assigned before
     * that call.
     */
    Context context;
    TextView homeIconView, disclaimerIconView, logoutIconView, contactIconView;

    /**
     * Looks up the footer icon views in the inflated layout, gives all four the same icon font and
     * installs click handlers; each handler builds a fresh fragment and replaces whatever occupies
     * content_home_acivity.
     */
    private void inializeFooter(View v) {

        homeIconView = (TextView) v.findViewById(R.id.home_icon_footer_view);
        logoutIconView = (TextView) v.findViewById(R.id.logout_icon_footer_view);
        disclaimerIconView = (TextView) v.findViewById(R.id.disclaimer_icon_footer_view);
        contactIconView = (TextView) v.findViewById(R.id.contact_icon_footer_view);

        // One Typeface, obtained through FontManager with the application context, is shared by
        // all four icons.
        final Typeface iconFont = FontManager.getTypeface(context.getApplicationContext(), "fontawesome-webfont.ttf");

        homeIconView.setTypeface(iconFont);
        logoutIconView.setTypeface(iconFont);
        disclaimerIconView.setTypeface(iconFont);
        contactIconView.setTypeface(iconFont);

        homeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainFragment homeFragment = new MainFragment();
                // The new screen is not added to the back stack, so Back does not bring this
                // disclaimer screen back.
                FragmentTransaction transection = getFragmentManager().beginTransaction();
                transection.replace(R.id.content_home_acivity, homeFragment);
                transection.commit();
            }
        });

        logoutIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon with id logout_icon_footer_view opens the discussion list.
                DiscussionListFragment discussionListFragment = new DiscussionListFragment();
                FragmentTransaction transection = getFragmentManager().beginTransaction();
                transection.replace(R.id.content_home_acivity, discussionListFragment);
                transection.commit();
            }
        });

        disclaimerIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnlineMembersFragment onlineMembersFragment = new OnlineMembersFragment();
                FragmentTransaction transection = getFragmentManager().beginTransaction();
                transection.replace(R.id.content_home_acivity, onlineMembersFragment);
                transection.commit();
            }
        });

        contactIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoLectureFragment videoLectureFragment = new VideoLectureFragment();
                FragmentTransaction transection = getFragmentManager().beginTransaction();
                transection.replace(R.id.content_home_acivity, videoLectureFragment);
                transection.commit();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_disclaimer, container, false);

        // Assigned before inializeFooter, which dereferences it to fetch the font.
        context = getActivity();

        inializeFooter(rootView);

        return  rootView;
    }

}
