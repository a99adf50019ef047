/*
 * Robolectric tests of the member list, the chat screen and BackgroundBroadcastService. They cover
 * the online, all and searched member lists and a conversation that loads, sends and hands a file
 * to the download manager. They check that the service marks its member online, posts one
 * notification per new message or discussion, and runs a single polling thread. A chat can also be
 * opened from a notification intent. Online status comes from backend.lastSeen, which the tests
 * clear and refill to control who counts as online.
 */
package com.app.pakistancardiacsociety;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MembersChatTest extends AppTestBase {

    /**
     * Taps the chat tile and returns the fragment without waiting for its load.
     */
    static OnlineMembersFragment openMembers(HomeAcivity home) {
        home.findViewById(R.id.chat_layout).performClick();
        return (OnlineMembersFragment) screen(home);
    }

    /**
     * Waits until the list holds exactly these names in this order; passing no names waits for an
     * empty list.
     */
    static void waitForNames(final OnlineMembersFragment members, final String... names) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                if (members.members.size() != names.length) return false;
                for (int i = 0; i < names.length; i++) {
                    if (!members.members.get(i).getUserName().equals(names[i])) return false;
                }
                return true;
            }
        });
    }

    @Test
    public void membersOnlineAllAndSearch() throws Exception {
        backend.lastSeen.clear();
        // Only members 1 and 3 are marked online, and the wait expects just member 3, so the
        // online list leaves out the viewing member.
        for (String id : new String[]{"1", "3"}) post("set_online_status.php", "id", id);
        OnlineMembersFragment members = openMembers(home(1));
        waitForNames(members, "Dr. Sana Malik");

        members.allMembersButton.performClick();
        waitForNames(members, "Dr. Bilal Ahmed", "Dr. Sana Malik", "Dr. Usman Tariq", "Dr. Hina Raza");

        // Lower-case "raz" must still find the capitalised surname, so matching ignores case.
        members.searchEditText.setText("raz");
        members.searchButton.performClick();
        waitForNames(members, "Dr. Hina Raza");

        // a blank search sends nothing: the list stays as it is
        members.searchEditText.setText("  ");
        members.searchButton.performClick();
        // The pause gives any request sent by mistake time to land before the list is checked
        // again.
        Thread.sleep(300);
        waitForNames(members, "Dr. Hina Raza");

        // a search, then the online list, that find nobody empty the list
        members.searchEditText.setText("nobody");
        members.searchButton.performClick();
        // A search with no match empties the list instead of keeping the old rows.
        waitForNames(members);
        members.allMembersButton.performClick();
        waitForNames(members, "Dr. Bilal Ahmed", "Dr. Sana Malik", "Dr. Usman Tariq", "Dr. Hina Raza");
        // With lastSeen cleared nobody is online, so the online list must empty too.
        backend.lastSeen.clear();
        members.onlineMembersButton.performClick();
        waitForNames(members);
    }

    @Test
    public void chatShowsConversationSendsAndDownloads() throws Exception {
        HomeAcivity home = home(1);
        OnlineMembersFragment members = openMembers(home);
        members.allMembersButton.performClick();
        waitForNames(members, "Dr. Bilal Ahmed", "Dr. Sana Malik", "Dr. Usman Tariq", "Dr. Hina Raza");
        // The listener takes the member from the position alone, so a null row view is enough; row
        // 0 opens the chat with member 2.
        members.listView.performItemClick(null, 0, 0);
        final ChatFragment chat = (ChatFragment) screen(home);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return chat.chats.size() >= 3;
            }
        });
        assertEquals("Salam, can you review the echo report?", chat.chats.get(0).getMessage());
        assertEquals("Dr. Bilal Ahmed", ((android.widget.TextView) chat.getView().findViewById(R.id.chat_name_tv)).getText().toString());

        // Sending with an empty box must store nothing. The backend's rows in both directions must
        // still equal the number shown before.
        int before = chat.chats.size();
        chat.getView().findViewById(R.id.send_button).performClick();
        Thread.sleep(300);
        // Idling the main looper runs any reply that was posted, so an unwanted reload would show.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, backend.where("chat", "sender_id", "1", "recipent_id", "2").size()
                + backend.where("chat", "sender_id", "2", "recipent_id", "1").size());

        chat.messageEditText.setText("Reviewed, it looks fine.");
        chat.getView().findViewById(R.id.send_button).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return chat.chats.size() == before + 1;
            }
        });
        assertEquals("Reviewed, it looks fine.", chat.chats.get(before).getMessage());

        // the file message (type 1), in a row first drawn for another message: its download button hands
        // the url to the download manager
        ListView list = (ListView) chat.getView().findViewById(R.id.chat_listview);
        // Row 0 is passed as the convertView, so the adapter must rebind a recycled row for the
        // file message and make its download button visible.
        View row = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
        View download = row.findViewById(R.id.btnDownload);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The DownloadManager shadow keeps enqueued requests, and the last one must carry the
        // file's url.
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://api.example/files/echo-report.pdf",
                shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).getUri().toString());
    }

    @Test
    public void notifierSetsOnlineAndNotifiesOnce() throws Exception {
        signIn(2);
        backend.lastSeen.clear();
        // Starting the service for member 2 must soon mark that member online.
        ServiceController<BackgroundBroadcastService> service =
                Robolectric.buildService(BackgroundBroadcastService.class).create().startCommand(0, 1);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return backend.lastSeen.containsKey("2");
            }
        });
        post("send_message.php", "sender_id", "3", "recipent_id", "2", "message", "Are you on call tonight?", "message_type", "0");
        post("create_discussion.php", "post_by_id", "3", "post_title", "Night shift ECGs", "post_content", "c", "post_category", "General");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final ShadowNotificationManager notifications = shadowOf(manager);
        // The discussion notification uses the new post's id, the last row of the post table; the
        // chat notification uses the sender's id, 3.
        final int newPost = Integer.parseInt(backend.tables.get("post").get(backend.tables.get("post").size() - 1).get("post_id"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return notifications.getNotification(3) != null && notifications.getNotification(newPost) != null;
            }
        });
        Notification chat = notifications.getNotification(3);
        assertEquals("Dr. Sana Malik", chat.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Are you on call tonight?", chat.extras.getString(Notification.EXTRA_TEXT));
        Notification discussion = notifications.getNotification(newPost);
        assertEquals("New Discussion", discussion.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Night shift ECGs", discussion.extras.getString(Notification.EXTRA_TEXT));

        // the next polls notify neither again
        manager.cancelAll();
        final long seen = backend.lastSeen.get("2");
        // Waiting until member 2's lastSeen has moved past seen + 6000 makes sure further polls
        // have run before the count is checked.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return backend.lastSeen.get("2") > seen + 6000;
            }
        });
        Thread.sleep(500);
        assertEquals(0, notifications.size());
        service.destroy();
    }

    /**
     * Counts live threads with a frame in the service's MyRunableThread class, which are the
     * running pollers.
     */
    static int pollers() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith("BackgroundBroadcastService$MyRunableThread")) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Test
    public void notifierPollsOnceAndAsksAgainForTheLastDiscussion() throws Exception {
        signIn(4);
        backend.lastSeen.clear();
        // Pollers left by earlier tests must end first so the count starts from zero.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pollers() == 0;
            }
        });
        backend.down.add("get_last_disc.php");
        final ServiceController<BackgroundBroadcastService> service =
                Robolectric.buildService(BackgroundBroadcastService.class).create().startCommand(0, 1).startCommand(0, 2);
        try {
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return backend.lastSeen.containsKey("4");
                }
            });
            assertEquals(1, pollers());

            // the server answers again: the next polls learn the last discussion and notify a new one
            backend.down.clear();
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // lastDiscussionId stays -1 until the endpoint answers; once it is set, a
                    // newer post counts as new.
                    return service.get().lastDiscussionId != -1;
                }
            });
            post("create_discussion.php", "post_by_id", "3", "post_title", "Holter reading tips", "post_content", "c", "post_category", "General");
            final int newPost = Integer.parseInt(backend.tables.get("post").get(backend.tables.get("post").size() - 1).get("post_id"));
            final ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE));
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return notifications.getNotification(newPost) != null;
                }
            });
            assertEquals("Holter reading tips", notifications.getNotification(newPost).extras.getString(Notification.EXTRA_TEXT));
        } finally {
            backend.down.clear();
            service.destroy();
        }
    }

    @Test
    public void notificationOpensTheChat() throws Exception {
        signIn(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        intent.putExtra("notification", "chat");
        // For a chat notification, notify_id is the other member's id, which becomes the chat's
        // recipentId.
        intent.putExtra("notify_id", "3");
        Activity home = next(Robolectric.buildActivity(SplashActivity.class, intent).setup().get());
        final ChatFragment chat = (ChatFragment) screen(home);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return chat.chats.size() >= 1;
            }
        });
        assertEquals("3", chat.recipentId);
        assertEquals("Meeting agenda for Friday is ready.", chat.chats.get(0).getMessage());
        assertEquals("Dr. Sana Malik", ((android.widget.TextView) chat.getView().findViewById(R.id.chat_name_tv)).getText().toString());
        assertTrue(chat.isVisible());
    }
}
