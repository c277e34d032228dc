/*
 * Shared base for the Me-screen list tests. Before each test it drops the singletons tied to the
 * last Application and signs a new user in. It also gives helpers to read that user's server
 * record, open the activity the app just started, wait for a paged list to fill and lay it out,
 * and read texts from rows.
 */
package com.my.ui.m;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.my.app.R;
import com.my.m.exchange.ExchangeAddLoader;
import com.my.m.exchange.ExchangeLoader;
import com.my.m.income.IncomeLoader;
import com.my.m.user.SignIn;
import com.my.m.user.UserManager;
import com.my.m.userfriend.UserFriendCodeLoader;
import com.my.m.userfriend.UserFriendDetailLoader;
import com.my.m.userfriend.UserFriendListLoader;
import com.my.m.userfriend.UserFriendManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import stubserver.AppApi;
import testsupport.ServerTest;

public abstract class MeListsTest extends ServerTest {

    /**
     * Set by signIn, so UserFriendActivityTest can sign this same user back in after acting as
     * someone else.
     */
    protected String mUser;

    /** Singletons built on the last test's Application go; a new user signs in. */
    @Before
    public void signIn() throws Exception {
        // These singletons keep state from the previous test's Application and user. Dropping them
        // makes each one rebuild on next use.
        SignIn.dropInstances(UserManager.class, IncomeLoader.class, ExchangeAddLoader.class, ExchangeLoader.class,
                UserFriendManager.class, UserFriendDetailLoader.class, UserFriendCodeLoader.class, UserFriendListLoader.class);
        mUser = SignIn.newUser();
    }

    protected static AppApi.Account account() {
        // The server-side record for whichever user UserManager has signed in, found by user id.
        return server.app.findUser(UserManager.getInstance().getUser().getUser_id());
    }

    /** Starts the activity the app started last, checking its class. */
    protected static <T extends Activity> T follow(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails fast if the app started some other screen than the one the test expects.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for this many rows besides the footer, and lays them out. */
    protected static RecyclerView rows(View root, int count) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.simple_fenye_list);
        // The adapter holds one extra item for the footer. For example, count 2 means waiting for
        // 3 items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count + 1);
        int exactly = View.MeasureSpec.EXACTLY;
        // Without a measure and layout pass, the RecyclerView creates no view holders, and row()
        // would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    protected static View row(RecyclerView list, int position) {
        // Only positions that were laid out within the 1080x1920 area have a holder. Others give
        // null and make this line throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
