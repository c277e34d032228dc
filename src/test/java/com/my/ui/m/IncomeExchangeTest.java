/*
 * Tests the income and exchange screens. Incomes added on the server must show as a total on the
 * Me tab and as rows in the income list. The exchange form rejects bad input one field at a time
 * and records an exchange only once every field passes. A preset amount is shown in whole units
 * and sent in hundredths, for example 5000 shown as "50". History tabs split records by status and
 * show any reason given. The customer service menu item opens an IM chat.
 */
package com.my.ui.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.mobileim.YWIMKit;
import com.my.app.R;
import com.my.m.user.SignIn;
import com.my.ui.AliChatActivity;
import com.my.ui.MainActivity;
import com.my.m.exchange.ExchangeAddLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class IncomeExchangeTest extends MeListsTest {

    @Test
    public void incomeListWithTheTotalOnMe() {
        // Incomes of 120 and 30 give the 150 that the Me tab must show.
        server.app.addIncome(account(), "app", "a1", 120, "read an article");
        server.app.addIncome(account(), "coll", "a2", 30, "collected an article");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(3).select();
        // The total is read from the TextView with id me_my_money, found under itself.
        waitFor(() -> "150".equals(text(main.findViewById(R.id.me_my_money), R.id.me_my_money)));

        main.showIncome(null);
        IncomeListActivity incomes = follow(IncomeListActivity.class);
        RecyclerView list = rows(incomes.findViewById(R.id.content), 2);
        // Row 0 holds the income added last, so the list puts the newest first.
        assertEquals("collected an article", text(row(list, 0), R.id.explain));
        assertEquals("+30", text(row(list, 0), R.id.value));
    }

    @Test
    public void exchangeChecksInOrderThenTheSuccessDialogCloses() {
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        exchange.getViewPager().setCurrentItem(1);
        View form = exchange.getFragment(1).getView();
        EditText value = form.findViewById(R.id.exchange_edit_value);
        EditText account = form.findViewById(R.id.exchange_edit_account);
        EditText name = form.findViewById(R.id.exchange_edit_name);
        View apply = form.findViewById(R.id.exchange_button_apply);

        // Each click is expected to report only the first field that fails. The order is: value
        // empty, value below 30, account malformed, name missing.
        apply.performClick();
        assertEquals(exchange.getString(R.string.exchange_err_no_value), value.getError().toString());
        value.setText("29");
        apply.performClick();
        // "29" is one below the minimum, so the error names 30.00 as the floor.
        assertEquals("兑换金额不能少于30.00元", value.getError().toString());
        value.setText("30");
        account.setText("12345");
        apply.performClick();
        assertEquals(exchange.getString(R.string.exchange_err_account), account.getError().toString());
        account.setText("13800000000");
        apply.performClick();
        assertEquals(exchange.getString(R.string.exchange_err_name), name.getError().toString());
        // After four rejected applies, nothing has reached the server.
        assertTrue(account().exchanges.isEmpty());

        name.setText("Li Lei");
        apply.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(exchange.getString(R.string.exchange_apply_success_title), text(dialog.getWindow().getDecorView(), R.id.base_dialog_text_title));
        dialog.findViewById(R.id.base_dialog_text_button).performClick();
        // Closing the success dialog also closes the exchange screen.
        assertTrue(exchange.isFinishing());
        // The "30" typed in is stored as 3000, so the server holds the amount in hundredths.
        assertEquals(3000, account().exchanges.get(0).get("value"));
        assertEquals("Li Lei", account().exchanges.get(0).get("ac_name"));
    }

    @Test
    public void onePlatformWithAPresetAmountIsSentAsTheWholeNumber() {
        // With a single platform and a preset of 5000, only one form page exists. Its value field
        // is filled with "50", and the name field is left out.
        ExchangeActivity.start(Robolectric.buildActivity(Activity.class).get(), ExchangeActivity.PLATFORM_WECHAT, 5000);
        ExchangeActivity exchange = follow(ExchangeActivity.class);
        View form = exchange.getFragment(0).getView();
        assertEquals("50", text(form, R.id.exchange_edit_value));
        assertNull(form.findViewById(R.id.exchange_edit_name));
        ((EditText) form.findViewById(R.id.exchange_edit_account)).setText("wx_li");
        form.findViewById(R.id.exchange_button_apply).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(5000, account().exchanges.get(0).get("value"));
        // The exchange is sent with type 20, the same type the history test below uses for its
        // records.
        assertEquals(20, account().exchanges.get(0).get("type"));
    }

    @Test
    public void historyTabsShowARefusedRecordWithItsReason() {
        ArrayList<Intent> sent = SignIn.catchBroadcasts(ExchangeAddLoader.getInstance().getAction());
        // The three exchanges, of 3000, 6000 and 9000, are added one at a time. Waiting for each
        // broadcast fixes their order on the server.
        for (int i = 1; i <= 3; i++) {
            ExchangeAddLoader.getInstance().add(3000 * i, 20, "wx_" + i, null);
            // The lambda needs an effectively final copy of the loop counter.
            int n = i;
            waitFor(() -> sent.size() == n);
        }
        // After these two reviews, each of the three statuses 0, 1 and 2 is expected to hold
        // exactly one record.
        server.app.reviewExchange(account(), 2, 1, "account not found");
        server.app.reviewExchange(account(), 3, 2, null);

        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        shadowOf(exchange).clickMenuItem(R.id.base1);
        ExchangeListActivity history = follow(ExchangeListActivity.class);
        // Indexed by status. Status 0 shows the generic exchange_note text, status 1 shows the
        // reason given on review, and null means the note view is hidden.
        String[] notes = {history.getString(R.string.exchange_note), "account not found", null};
        for (int status = 0; status < 3; status++) {
            history.getViewPager().setCurrentItem(status);
            View record = row(rows(history.getFragment(status).getView(), 1), 0);
            // Status labels are looked up as exchange_status_0 plus the tab index.
            assertEquals(history.getString(R.string.exchange_status_0 + status), text(record, R.id.status));
            assertEquals(notes[status] == null, record.findViewById(R.id.exchange_layout_note).getVisibility() == View.GONE);
            assertEquals(notes[status] == null ? "" : notes[status], text(record, R.id.exchange_layout_note));
        }
    }

    @Test
    public void customerServiceChatOpensThroughTheIm() {
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        shadowOf(exchange).clickMenuItem(R.id.base2);
        AliChatActivity chat = follow(AliChatActivity.class);
        // The chat is opened with "cf" both as the IM peer and as the title.
        assertEquals("cf", chat.getIntent().getStringExtra(YWIMKit.EXTRA_PEER));
        assertEquals("cf", chat.getTitle().toString());
    }
}
