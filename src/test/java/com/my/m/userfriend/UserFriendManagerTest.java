/*
 * Follows an invitation code from a master to a friend: the master loads its code, and a second
 * user copies text with the code between # signs to the clipboard. UserFriendManager binds that
 * code once the friend's detail is loaded. Signed in again, the master sees one friend, an income
 * of 200 from the bond, the friend in the list loader and the same 200 under the "invi" income
 * kind. Last, a third user whose detail is already loaded, with no friend bound, has a copied code
 * bound at once.
 */
package com.my.m.userfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.income.IncomeLoader;
import com.my.m.user.SignIn;
import com.my.m.user.UserManager;

import org.junit.Test;

import testsupport.ServerTest;

public class UserFriendManagerTest extends ServerTest {

    @Test
    public void clipboardCodeIsBoundAndTheMasterSeesItsFriend() throws Exception {
        // All these singletons are reset so each one starts empty for this test's users.
        SignIn.dropInstances(UserManager.class, UserFriendManager.class, UserFriendDetailLoader.class,
                UserFriendCodeLoader.class, UserFriendBSLoader.class, UserFriendListLoader.class, IncomeLoader.class);
        String master = SignIn.newUser();
        UserFriendManager.getInstance().loadCode();
        waitFor(() -> UserFriendManager.getInstance().getCode() != null);
        String code = UserFriendManager.getInstance().getCode();
        // release drops the master's loaded state before another user signs in.
        UserFriendManager.getInstance().release();

        // The new friend copies the invitation; the code waits for the detail, then is bound.
        String friend = SignIn.newUser();
        ClipboardManager clipboard = (ClipboardManager) App.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "read with me #" + code + "# now"));
        // checkFriendCode returns null here, yet it reads the code and empties the clipboard.
        assertNull(UserFriendManager.getInstance().checkFriendCode());
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        UserFriendManager.getInstance().loadDetail();
        // The friend's bound code shows in getFriendCode once loadDetail has answered.
        waitFor(() -> code.equals(UserFriendManager.getInstance().getFriendCode()));
        UserFriendManager.getInstance().release();

        SignIn.as(master, false);
        UserFriendManager.getInstance().loadDetail();
        waitFor(() -> UserFriendManager.getInstance().getDetailLoadingStaus() == NetLoader.EnumLoadingStatus.LoadSuccess);
        assertEquals(1, UserFriendManager.getInstance().getFriendCount());
        // 200 is the master's reward for its one friend.
        assertEquals(200, UserFriendManager.getInstance().getFriendIncome());
        // The master has no inviter, so its own friend code is empty.
        assertEquals("", UserFriendManager.getInstance().getFriendCode());
        LoadParam param = new LoadParam();
        UserFriendListLoader.getInstance().loadResource(param);
        waitFor(() -> UserFriendListLoader.getInstance().getLoadingStatus(param) == NetLoader.EnumLoadingStatus.LoadSuccess);
        assertEquals(friend, UserFriendListLoader.getInstance().get(param).get(0).friend_name);
        // The bond is booked as the master's income ("invi"), summed by getvalue.
        IncomeLoader.getInstance().loadAllIncomeComponent();
        // null asks for the sum over every income kind; with one bond it comes to 200.
        waitFor(() -> IncomeLoader.getInstance().getAllIncome(null) == 200);
        assertEquals(200, IncomeLoader.getInstance().getAllIncome("invi"));

        // With the detail loaded and no friend bound, a copied code is bound at once.
        SignIn.newUser();
        UserFriendManager.getInstance().release();
        UserFriendManager.getInstance().loadDetail();
        waitFor(() -> UserFriendManager.getInstance().getDetailLoadingStaus() == NetLoader.EnumLoadingStatus.LoadSuccess);
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "#" + code + "#"));
        // The code is returned at once because the detail is loaded and nobody is bound yet.
        assertEquals(code, UserFriendManager.getInstance().checkFriendCode());
        waitFor(() -> code.equals(UserFriendManager.getInstance().getFriendCode()));
    }
}
