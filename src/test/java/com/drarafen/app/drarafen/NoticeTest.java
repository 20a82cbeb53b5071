/*
 * Opens ActivityNotice for the system notices and for the user's own messages, and checks its
 * list, its paging and what a tapped row starts. Messages come in pages of ten, and the next page
 * is asked for when the list is scrolled to its last row. So 12 messages load as 10 then 12, and
 * 21 as 10, 20 and then 21. The new-message badge on the More tab appears only once the message
 * service has run, and clicking the messages entry hides it. A tapped row starts a screen whose
 * "intoUrl" points at that item's page.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarafen.app.AppTestBase;
import com.jauker.widget.BadgeView;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.drarafen.app.drarafen.IdentityTest.runServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** System notices and the user's messages in ActivityNotice, the new-message badge on MainMore. */
public class NoticeTest extends AppTestBase {

    @Test
    public void noticeTappedOpensItsPage() throws Exception {
        ActivityMain main = open(ActivityMain.class, new Intent());
        tap(main, "onMore");
        click(main, R.id.moreNotice);
        final ActivityNotice notice = openNext(main, ActivityNotice.class);
        final ListView list = (ListView) notice.findViewById(R.id.noticeList);
        // The notices load asynchronously, so the wait ends only when all three rows are in the
        // adapter.
        waitFor(() -> list.getCount() == 3);
        assertTrue(shows(notice, "新手专享产品上线"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = shadowOf(notice).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
        // The first row's URL carries id 3.
        assertTrue(web.getStringExtra("intoUrl").matches(".*/api_information/notice/.*/id/3"));
    }

    @Test
    public void badgeForNewMessageThenMessagesPaged() throws Exception {
        register("reader");
        logIn("reader", "123456");
        for (int i = 0; i < 11; i++) // with the welcome, 12 messages
            ask("authentication", "name", "读者", "idcode", "110101199505055678");
        final ActivityMain main = open(ActivityMain.class, new Intent());
        IdentityTest.more(main, "reader");
        // No badge shows before the service runs, even though new messages already exist.
        assertFalse(badge(main.getWindow().getDecorView()));
        runServices(); // MessageService: the newest message is new
        waitFor(() -> badge(main.getWindow().getDecorView()));
        click(main, R.id.moreMsg);
        assertFalse(badge(main.getWindow().getDecorView()));
        final ActivityNotice messages = openNext(main, ActivityNotice.class);
        assertEquals(messages.getString(R.string.my_message), text(messages, R.id.noticeTitle));
        final ListView list = (ListView) messages.findViewById(R.id.noticeList);
        waitFor(() -> list.getCount() == 10);
        // Scrolling to the last of the ten rows asks for the next page; the short idle lets the
        // scroll's posted work run before the wait.
        list.setSelection(9);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> list.getCount() == 12);
        // Index 11 is the last of twelve rows, where the oldest message is drawn.
        String oldest = ((TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.noticeName)).getText().toString();
        assertTrue(oldest, oldest.equals("欢迎加入") || oldest.equals("Welcome")); // the stand-in's welcome, in the app's language
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(shadowOf(messages).getNextStartedActivity().getStringExtra("intoUrl").contains("/api_information/news/"));
    }

    @Test
    public void failedLoadMoreIsAskedAgain() throws Exception {
        register("reader");
        logIn("reader", "123456");
        for (int i = 0; i < 20; i++) // with the welcome, 21 messages: three pages
            ask("authentication", "name", "读者", "idcode", "110101199505055678");
        String token = userInfo().getString("customer_token", "");
        final ActivityNotice messages = open(ActivityNotice.class, new Intent().putExtra("isNotice", false));
        final ListView list = (ListView) messages.findViewById(R.id.noticeList);
        waitFor(() -> list.getCount() == 10);
        list.setSelection(9);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> list.getCount() == 20);
        // With the token no longer known to the server, the third page's request fails.
        expireLogin(); // the third page fails
        list.setSelection(19);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> shows(messages, messages.getString(R.string.loading_error)));
        // Putting the saved token back lets the retried page load.
        userInfo().edit().putString("customer_token", token).commit();
        // Leaving the end first makes the return to row 19 a new scroll to the end; a count of
        // exactly 21 means the failed page was asked again, not skipped.
        list.setSelection(0);
        list.setSelection(19); // at the end again: the third page, not a fourth
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> list.getCount() == 21);
    }

    /** Whether a BadgeView shows in the view. */
    private static boolean badge(View view) {
        // An invisible view hides its whole subtree, so a BadgeView under a hidden parent does not
        // count.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof BadgeView) return true;
        if (view instanceof ViewGroup) {
            // Depth-first; the first visible BadgeView found under any child ends the search.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (badge(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
