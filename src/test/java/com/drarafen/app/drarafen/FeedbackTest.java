package com.drarafen.app.drarafen;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.beans.NoticeBean;
import com.drarafen.app.drarafen.party.ActivityFeedback;
import com.drarafen.app.drarafen.party.ActivityQuestion;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback and the FAQ. */
public class FeedbackTest extends AppTestBase {

    @Test
    public void sendsFeedback() throws Exception {
        logIn("demo", "123456");
        ActivityMain main = open(ActivityMain.class, new Intent());
        tap(main.findViewById(R.id.moreText));
        click(main, R.id.moreFeedback);
        final ActivityFeedback feedback = openNext(main, ActivityFeedback.class);
        tap(feedback.findViewById(R.id.questionAppName));
        type(feedback, R.id.feedbackEnter, "The app starts slowly");
        tap(feedback, "Submit");
        waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        // The success screen must receive FromWhere 17. A missing extra would read as 0 and fail.
        assertEquals(17, openNext(feedback, ActivitySuccess.class).getIntent().getIntExtra("FromWhere", 0));
        assertEquals("", text(feedback, R.id.feedbackEnter));
    }

    @Test
    public void refusesEmptyFailedAndExpiredFeedback() throws Exception {
        logIn("demo", "123456");
        final ActivityFeedback feedback = open(ActivityFeedback.class, new Intent());
        tap(feedback, "Submit");
        // An empty field is caught by the screen's own check.
        assertTrue(shows(feedback, feedback.getString(R.string.feedback_content_enter)));
        // blanks pass the screen's check, the stand-in refuses them
        type(feedback, R.id.feedbackEnter, "   ");
        tap(feedback, "Submit");
        waitFor(() -> shows(feedback, feedback.getString(R.string.feedback_question_failure)));
        // A refused submission opens no screen.
        assertNull(shadowOf(feedback).peekNextStartedActivity());
        // With the login expired, the answer sends the user to log in, with a toast and with
        // customer_token gone from the stored user info.
        expireLogin();
        type(feedback, R.id.feedbackEnter, "Hello");
        tap(feedback, "Submit");
        waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        assertEquals(feedback.getString(R.string.info_expired), ShadowToast.getTextOfLatestToast());
        assertFalse(userInfo().contains("customer_token"));
        openNext(feedback, ActivityLogin.class);
    }

    @Test
    public void listsAndSearchesQuestions() throws Exception {
        final ActivityQuestion faq = open(ActivityQuestion.class, new Intent());
        final ListView list = (ListView) faq.findViewById(R.id.questionList);
        // Six questions are listed unfiltered, and the keyword password narrows them to one.
        waitFor(() -> list.getAdapter().getCount() == 6);
        search(faq, "password");
        waitFor(() -> list.getAdapter().getCount() == 1);
        NoticeBean found = (NoticeBean) list.getAdapter().getItem(0);
        assertEquals("What if I forget my pay password?", found.getNoticeName());
        list.performItemClick(null, 0, 0);
        Intent web = shadowOf(faq).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
        // The question opens ActivityWeb with showWhat 3, a URL ending in its id, and its name as
        // the title.
        assertEquals(3, web.getIntExtra("showWhat", 0));
        assertTrue(web.getStringExtra("intoUrl").endsWith("/id/" + found.getNoticeId()));
        assertEquals(found.getNoticeName(), web.getStringExtra("Title"));
        search(faq, "nothing like this");
        // A keyword with no match empties the list and shows the questionNone view.
        waitFor(() -> faq.findViewById(R.id.questionNone).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    private static void search(ActivityQuestion faq, String keyword) {
        EditText field = (EditText) faq.findViewById(R.id.questionSearch);
        field.setText(keyword);
        // onEditorAction with the search action reaches the field's editor-action listener as the
        // keyboard's search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
