/*
 * Robolectric tests of the discussion screens, driven from a signed-in home activity against the
 * test backend whose tables the assertions read. They cover paging and sorting of the discussion
 * list, opening a discussion with its pictures and comments, creating a discussion, listing and
 * deleting a member's own discussions, and opening a discussion from a notification intent. Each
 * test moves by clicks and takes the shown fragment with screen. Loads finish off the test thread,
 * so each test waits on the fragment's lists before it asserts.
 */
package com.app.pakistancardiacsociety;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DiscussionsTest extends AppTestBase {

    /**
     * Counts every row in the backend's post table; the fully paged list must reach this number.
     */
    static int postCount() {
        return backend.tables.get("post").size();
    }

    /**
     * Taps the discussions tile and waits until at least one page of 20 rows has arrived, so the
     * post table must hold at least 20 posts for this wait to be met.
     */
    static DiscussionListFragment openList(HomeAcivity home) throws Exception {
        home.findViewById(R.id.discussions_layout).performClick();
        final DiscussionListFragment list = (DiscussionListFragment) screen(home);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.discussions.size() >= 20;
            }
        });
        return list;
    }

    /**
     * Builds the real row view for the position and passes it to performItemClick, so the item
     * click listener gets the same arguments a tap would give.
     */
    static void click(ListView listView, int position) {
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, 0);
    }

    /**
     * Reads a TextView's text inside the fragment's root view; the id must name a TextView or the
     * cast throws.
     */
    static String text(android.app.Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listPagesNewestFirstAndSortsByComments() throws Exception {
        final DiscussionListFragment list = openList(home(1));
        assertEquals(20, list.discussions.size());
        // Newest first: the first row must carry the highest post id, checked as the backend's
        // next id compared as a string with that id plus one.
        assertEquals(backend.nextId("post", "post_id"), Integer.toString(Integer.parseInt(list.discussions.get(0).getPostId()) + 1));
        // The offset counts rows already requested, so after one page it equals the page size.
        assertEquals(20, list.offset);
        // The row is built straight from the adapter, which checks the title and author binding
        // without a layout pass.
        View row = list.listView.getAdapter().getView(0, null, list.listView);
        assertEquals(list.discussions.get(0).getPostTitle(), text(row, R.id.discussion_title_tv));
        assertEquals(list.discussions.get(0).getPostByName(), text(row, R.id.discussion_by_name_tv));

        // scrolled to its end the list asks for the next page, which is short and ends the paging
        list.listView.setSelection(19);
        // The second page is shorter than 20 rows, so it must both complete the list and switch
        // canLoadMore off.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.discussions.size() == postCount() && !list.canLoadMore;
            }
        });
        // The offset moves by the page size even for a short page: 20 + 20 = 40.
        assertEquals(40, list.offset);
        // the next page comes in below the rows shown: the list stays where it was scrolled to
        assertTrue(list.listView.getFirstVisiblePosition() > 0);

        // Sorting by comment count reloads from the first page; the wait ends when one page is
        // back with post 7 on top.
        list.mostDiscussedButton.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.discussions.size() == 20 && list.discussions.get(0).getPostId().equals("7");
            }
        });
        // Adjacent rows must never increase in comment count; parsing as int makes "10" rank above
        // "9", which a string compare would get wrong.
        for (int i = 1; i < 20; i++) {
            assertTrue(Integer.parseInt(list.discussions.get(i - 1).getPostCommentCount())
                    >= Integer.parseInt(list.discussions.get(i).getPostCommentCount()));
        }
    }

    @Test
    public void discussionShowsPicturesAndTakesComments() throws Exception {
        HomeAcivity home = home(3);
        DiscussionListFragment list = openList(home);
        // The scan has no bound, so post 20 must be among the loaded rows or an index exception
        // ends the test.
        int position = 0;
        while (!list.discussions.get(position).getPostId().equals("20")) position++;
        click(list.listView, position);
        final DiscussionFragment discussion = (DiscussionFragment) screen(home);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return discussion.comments.size() == 3;
            }
        });
        assertEquals("Echo reporting standards", text(discussion, R.id.post_title_tv));

        // The second picture opens the picture activity and passes that picture's url in the "url"
        // extra.
        discussion.getView().findViewById(R.id.post_image_b).performClick();
        Activity picture = next(home);
        assertTrue(picture instanceof PicDisplayActivity);
        assertEquals("http://api.example/pics/post20_b.png", picture.getIntent().getStringExtra("url"));

        // An empty comment is refused with an alert, and the count of three stays.
        discussion.getView().findViewById(R.id.add_comment_button).performClick();
        assertEquals("Write a comment first", alert());

        ((TextView) discussion.getView().findViewById(R.id.comment_edittext)).setText("Door-to-ECG time matters most.");
        discussion.getView().findViewById(R.id.add_comment_button).performClick();
        // After sending, the comment list reloads; a fourth row means the server stored the
        // comment.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return discussion.comments.size() == 4;
            }
        });
        assertEquals("4", text(discussion, R.id.post_comments_tv));
        assertEquals("Door-to-ECG time matters most.", discussion.comments.get(3).get("comment"));
        // startsWith leaves room for text after the commenter's name.
        assertTrue(discussion.comments.get(3).get("by").startsWith("Dr. Sana Malik"));
    }

    @Test
    public void createdDiscussionHeadsTheList() throws Exception {
        HomeAcivity home = home(2);
        DiscussionListFragment list = openList(home);
        list.createDiscussionButton.performClick();
        final CreateDiscussionFragment create = (CreateDiscussionFragment) screen(home);
        // Submitting with both fields empty raises the alert and stays on the form.
        create.getView().findViewById(R.id.create_discussion_button).performClick();
        assertEquals("Enter a title and the discussion", alert());

        create.titleEditText.setText("Colchicine after MI");
        create.contentEditText.setText("Who uses it routinely?");
        create.getView().findViewById(R.id.create_discussion_button).performClick();
        final HomeAcivity shown = home;
        // The switch back to the list follows the server reply, so the test waits for it before it
        // takes the fragment.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen(shown) instanceof DiscussionListFragment;
            }
        });
        // A new list fragment is read because the screen was replaced, and its rows load again
        // from the first page.
        final DiscussionListFragment newList = (DiscussionListFragment) screen(home);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return newList.discussions.size() > 0;
            }
        });
        assertEquals("Colchicine after MI", newList.discussions.get(0).getPostTitle());
        assertEquals("Dr. Bilal Ahmed", newList.discussions.get(0).getPostByName());
    }

    @Test
    public void myDiscussionsListsMineAndDeletes() throws Exception {
        // Both posts are created through the backend before home opens, so member 5's list holds
        // exactly these two.
        post("create_discussion.php", "post_by_id", "5", "post_title", "Mine one", "post_content", "a", "post_category", "General");
        post("create_discussion.php", "post_by_id", "5", "post_title", "Mine two", "post_content", "b", "post_category", "General");
        HomeAcivity home = home(5);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.my_discussions, 0);
        final DiscussionMyListFragment mine = (DiscussionMyListFragment) screen(home);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return mine.posts.size() == 2;
            }
        });
        // The second post created heads the list, so this list is also newest first.
        assertEquals("Mine two", mine.posts.get(0).getPostTitle());
        String id = mine.posts.get(0).getPostId();

        // the long press is used up by the delete question: no tap opens the discussion too
        assertTrue(mine.pagingListView.getOnItemLongClickListener().onItemLongClick(mine.pagingListView, null, 0, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog deletes on the server and reports the result as an alert.
        assertEquals("Discussion Deleted Successfully", alert());
        assertTrue(backend.where("post", "post_id", id).isEmpty());
        // The screen is looked up again, so the check holds whether the list reloads in place or
        // is replaced.
        final DiscussionMyListFragment reloaded = (DiscussionMyListFragment) screen(home);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return reloaded.posts.size() == 1;
            }
        });
        assertEquals("Mine one", reloaded.posts.get(0).getPostTitle());
    }

    @Test
    public void notificationOpensTheDiscussion() throws Exception {
        // A stored login makes the splash go to home rather than the select screen.
        signIn(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // The extras name the kind of notification and the post id; the activity the splash starts
        // must show that discussion directly.
        intent.putExtra("notification", "post");
        intent.putExtra("notify_id", "12");
        final Activity home = next(Robolectric.buildActivity(SplashActivity.class, intent).setup().get());
        final DiscussionFragment discussion = (DiscussionFragment) screen(home);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return discussion.comments.size() == 2;
            }
        });
        assertEquals("Bradycardia and pacing indications", text(discussion, R.id.post_title_tv));
        // This post has no first picture, so that image view stays hidden.
        assertFalse(discussion.getView().findViewById(R.id.post_image_a).isShown());
    }
}
