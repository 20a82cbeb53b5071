package com.drarafen.app.drarafen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarafen.app.AppTestBase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardTest extends AppTestBase {

    @Test
    public void addACardSeeItListedThenDeleteIt() throws Exception {
        logIn("demo", "123456");
        // isChoice false is the extra the wealth tab's card entry passes, as FinanceTest checks.
        ActivityController<ActivityCard> controller = Robolectric.buildActivity(ActivityCard.class,
                new Intent().putExtra("isChoice", false)).setup();
        final ActivityCard cards = controller.get();
        waitFor(() -> cards.cardList.getCount() == ask("bank_cards").getJSONArray("data").length());

        click(cards, R.id.cardAdd);
        final ActivityAddcard add = openNext(cards, ActivityAddcard.class);
        JSONArray banks = ask("banks").getJSONArray("data");
        // The spinner holds one entry more than the banks, and its position 0 is no bank. Position
        // p is banks[p - 1], so choosing 2 below picks banks[1], whose name the confirm dialog
        // must show.
        waitFor(() -> add.allCardList.getCount() == banks.length() + 1);
        choose(add.allCardList, 2);
        type(add, R.id.bankCode, "6217000010002000300");
        click(add, R.id.addCardConfirm);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(banks.getJSONObject(1).getString("name"), ((TextView) confirm.findViewById(R.id.investNames)).getText().toString());
        confirm.findViewById(R.id.investyConfirm).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        ActivitySuccess success = openNext(add, ActivitySuccess.class);
        assertEquals(9, success.getIntent().getIntExtra("FromWhere", 0));
        click(success, R.id.successOk);
        assertTrue(add.isFinishing() && success.isFinishing());

        // back on the list: the stand-in holds the card and the list shows it
        final JSONArray held = ask("bank_cards").getJSONArray("data");
        // Index 1, since demo's existing card sits at index 0.
        assertEquals("6217000010002000300", held.getJSONObject(1).getString("card_no"));
        assertEquals(banks.getJSONObject(1).getString("name"), held.getJSONObject(1).getString("name"));
        // Replays a return to the list. The wait then expects two rows, with the new number masked
        // to its first and last four digits.
        controller.pause().resume();
        waitFor(() -> cards.cardList.getCount() == 2 && shows(cards, "6217 **** **** 0300"));

        // a tap asks to remove it; confirming removes it at the stand-in and from the list, and says so
        // (the prompt lasts 1.5 s of Robolectric's clock, which the loading animation's frames advance while the
        // list reloads in real time: it can be gone when the list is shown, so the prompts put up are kept)
        final List<String> prompts = new ArrayList<>();
        ((ViewGroup) cards.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            // Records the texts of every view put into the content frame, so a prompt that is
            // already removed is still seen.
            @Override public void onChildViewAdded(View parent, View child) { prompts.addAll(texts(child)); }
            @Override public void onChildViewRemoved(View parent, View child) { }
        });
        cards.cardList.performItemClick(cards.cardList.getChildAt(1), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ask("bank_cards").getJSONArray("data").length() == 1 && cards.cardList.getCount() == 1
                && !shows(cards, "6217 **** **** 0300"));
        assertEquals(Collections.singletonList(cards.getString(R.string.bankcard_remove_success)), prompts);
    }

    @Test
    public void addingWithoutABankOrWithABadNumberFails() throws Exception {
        logIn("demo", "123456");
        final ActivityAddcard add = open(ActivityAddcard.class, new Intent());
        waitFor(() -> add.allCardList.getCount() > 1);
        type(add, R.id.bankCode, "6217000010002000300");
        click(add, R.id.addCardConfirm);
        // With no bank chosen, the screen's own check refuses and shows the select-bank message.
        assertTrue(shows(add, add.getString(R.string.addcard_select_bank)));

        choose(add.allCardList, 1);
        type(add, R.id.bankCode, "1234");
        click(add, R.id.addCardConfirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.investyConfirm).performClick();
        waitFor(() -> shows(add, add.getString(R.string.addcard_add_error)));
        assertEquals(1, ask("bank_cards").getJSONArray("data").length());
    }

    /**
     * Idling the main looper runs whatever the selection queued on it, so the screen's selection
     * listener has run before the caller types or clicks.
     */
    static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
