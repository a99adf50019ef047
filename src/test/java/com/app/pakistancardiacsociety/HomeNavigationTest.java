/*
 * Robolectric tests of the home activity's navigation. Tiles and drawer items must each show the
 * right fragment or start the right activity. Web pages load their fixed addresses, back asks once
 * before exiting, and the guideline and textbook lists open the chosen document. A list whose load
 * fails after the member has left shows no alert, and logout from the drawer, a tile or a footer
 * resets the stored login. The helpers read through Robolectric shadows, which record loaded urls
 * and started activities instead of acting on them.
 */
package com.app.pakistancardiacsociety;

import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeNavigationTest extends AppTestBase {

    /**
     * The fragment's view must contain a WebView with id webView; the shadow returns the last url
     * handed to it.
     */
    static String loaded(Fragment page) {
        return shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * Explicit intents give their short class name, such as ".EditProfileActivity", and others
     * give their action. Each call takes the intent off the queue, so successive calls see
     * successive starts.
     */
    static String started(HomeAcivity home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
    }

    /**
     * Fires the menu item as if it had been chosen in the drawer, without opening the drawer.
     */
    static void drawer(HomeAcivity home, int id) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void tilesOpenTheirScreensAndPages() throws Exception {
        HomeAcivity home = home(1);
        // Each row holds the tile id, the expected fragment class, and the url its WebView must
        // load, or null for screens that are not web pages.
        Object[][] tiles = {
                {R.id.about_Jour_layout, AboutFragment.class, "http://www.pcs.org.pk/about-us/"},
                {R.id.agenda_layout, AgendaFragment.class, "http://www.pcs.org.pk/agenda/"},
                {R.id.picture_layout, GallaryWebFragment.class, "http://www.pcs.org.pk/gallery/"},
                {R.id.video_layout, VideoLectureFragment.class, "https://webinar.example/viewer"},
                {R.id.mom_layout, MOMFragment.class, "https://www.pcs.org.pk/minutes-of-meetings/"},
                {R.id.discussions_layout, DiscussionListFragment.class, null},
                {R.id.chat_layout, OnlineMembersFragment.class, null},
                {R.id.survey_layout, SurveyListFragment.class, null},
                {R.id.feedback_layout, ContactFragment.class, null}};
        for (Object[] tile : tiles) {
            // Back from a tile's screen returns to MainFragment. On the first pass home is already
            // there, where one back only shows the exit toast.
            home.onBackPressed();
            assertTrue(screen(home) instanceof MainFragment);
            home.findViewById((Integer) tile[0]).performClick();
            Fragment shown = screen(home);
            assertEquals(tile[1], shown.getClass());
            if (tile[2] != null) assertEquals(tile[2], loaded(shown));
        }
        home.onBackPressed();
        assertTrue(screen(home) instanceof MainFragment);
        home.findViewById(R.id.profile_layout).performClick();
        // The profile tile starts an activity instead of replacing the content, so the main screen
        // stays for the share tile.
        assertEquals(".EditProfileActivity", started(home));
        home.findViewById(R.id.share_layout).performClick();
        // Share wraps a text intent in a chooser; the wrapped intent's text must point to the
        // app's store listing.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("details?id=com.app.pakistancardiacsociety"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        HomeAcivity home = home(1);
        // The home entry comes last, so the loop ends back on the main screen.
        Object[][] items = {
                {R.id.my_discussions, DiscussionMyListFragment.class}, {R.id.chat, OnlineMembersFragment.class},
                {R.id.guidelines, GuidelinesListFragment.class}, {R.id.textbooks, TextBooksListFragment.class},
                {R.id.feedback, ContactFragment.class}, {R.id.disclaimer, DisclaimerFragment.class},
                {R.id.home, MainFragment.class}};
        // Each drawer item replaces the content directly, with no back between items.
        for (Object[] item : items) {
            drawer(home, (Integer) item[0]);
            assertEquals(item[1], screen(home).getClass());
        }
        // These items start activities, so the check reads the next started intent rather than the
        // fragment.
        drawer(home, R.id.profile);
        assertEquals(".EditProfileActivity", started(home));
        drawer(home, R.id.description);
        assertEquals(".DetailsSendActivity", started(home));
        drawer(home, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, started(home));
    }

    @Test
    public void backAsksOnceThenExits() {
        HomeAcivity home = home(1);
        // The first back only toasts and keeps the activity; a second back right after finishes
        // it.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void documentListsOpenTheChosenDocument() throws Exception {
        HomeAcivity home = home(1);
        // Both drawer lists use the same list view id and both open a TextBooksFragment.
        for (final int item : new int[]{R.id.guidelines, R.id.textbooks}) {
            drawer(home, item);
            final Fragment list = screen(home);
            final ListView listView = (ListView) list.getView().findViewById(R.id.listview_online_members);
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return listView.getAdapter().getCount() == 2;
                }
            });
            // Adapter items are Pdf objects, and row 1 must match the second row of the table
            // behind that list.
            Pdf second = (Pdf) listView.getAdapter().getItem(1);
            String table = item == R.id.guidelines ? "guideline" : "textbook";
            assertEquals(backend.tables.get(table).get(1).get("name"), second.getFileName());
            listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 0);
            Fragment document = screen(home);
            assertTrue(document instanceof TextBooksFragment);
            assertEquals(backend.tables.get(table).get(1).get("url"), loaded(document));
        }
    }

    @Test
    public void leavingAListBeforeItsLoadFailsShowsNoAlert() throws Exception {
        HomeAcivity home = home(1);
        // Marking the endpoint down makes its request fail; the finally block clears it so later
        // tests get answers.
        backend.down.add("get_guidelines_list.php");
        try {
            drawer(home, R.id.guidelines);
            // Pending transactions run now, so the guidelines fragment and its footer exist before
            // the click.
            home.getFragmentManager().executePendingTransactions();
            // The member goes home before the failed load has answered.
            home.getFragmentManager().findFragmentById(R.id.content_home_acivity).getView()
                    .findViewById(R.id.home_icon_footer_view).performClick();
            home.getFragmentManager().executePendingTransactions();
            // The pause lets the failed reply return, and screen is read again before the test
            // checks that no dialog appeared.
            Thread.sleep(1000);
            screen(home);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            backend.down.clear();
        }
    }

    @Test
    public void logoutFromDrawerTileAndFooterResetsTheLogin() throws Exception {
        HomeAcivity home = home(1);
        // Drawer logout starts sign-in, sets the stored email to "logout" and finishes home.
        drawer(home, R.id.logout);
        assertEquals(".SignInActivity", started(home));
        assertEquals("logout", stored("email"));
        assertTrue(home.isFinishing());

        // A fresh home is needed for each route because the previous one was finished.
        home = home(1);
        home.findViewById(R.id.logout_layout).performClick();
        assertEquals(".SignInActivity", started(home));
        assertEquals("-1", stored("id"));

        home = home(1);
        drawer(home, R.id.textbooks);
        // Drains the stopped-service records from earlier work, so the next record read belongs to
        // this logout.
        while (shadowOf(home.getApplication()).getNextStoppedService() != null) { }
        screen(home).getView().findViewById(R.id.logout_icon_footer_view).performClick();
        assertEquals(".SignInActivity", started(home));
        assertEquals("logout", stored("email"));
        // Footer logout must also stop BackgroundBroadcastService.
        assertEquals(BackgroundBroadcastService.class.getName(),
                shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
