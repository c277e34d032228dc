/*
 * Tests the friends screen for the signed-in user. One test has a second user bind the first
 * user's invite code, then checks that the list shows the friend and that sharing puts a text with
 * the code and a user link on the clipboard. Another checks that an empty list's footer opens the
 * invite help page. A third feeds two custom IM messages and expects an exchange notification and
 * a friend notification, each opening its own screen.
 */
package com.my.ui.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.alibaba.mobileim.YWIMKit;
import com.lf.app.App;
import com.lf.view.tools.activity.WebActivity;
import com.my.app.R;
import com.my.m.user.SignIn;
import com.my.m.userfriend.UserFriendBSLoader;
import com.my.m.userfriend.UserFriendManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class UserFriendActivityTest extends MeListsTest {

    @Test
    public void friendsListAndTheInviteSheetsShareTextWithTheCode() {
        // The code is read while the original user is still signed in.
        String code = account().code;
        // A friend binds the code; the user signs in again.
        String friend = SignIn.newUser();
        ArrayList<Intent> bound = SignIn.catchBroadcasts(UserFriendBSLoader.getInstance().getAction());
        HashMap<String, String> post = new HashMap<>();
        post.put("code", code);
        // The bind request is sent as the new friend, with the first user's code in the POST body.
        UserFriendBSLoader.getInstance().loadWithParams(null, post);
        waitFor(() -> !bound.isEmpty());
        // Signs the original user back in so the friends list below is theirs.
        SignIn.as(mUser, false);

        UserFriendActivity activity = Robolectric.buildActivity(UserFriendActivity.class).setup().get();
        // With one friend, the friend is expected at position 1 of the two rows before the footer.
        RecyclerView list = rows(activity.findViewById(R.id.content), 2);
        assertEquals(friend, text(row(list, 1), R.id.friend_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_friend_head_text_my_friend).getVisibility());

        // The invite text needs the code, which UserFriendManager loads on its own, so the test
        // waits for it first.
        waitFor(() -> code.equals(UserFriendManager.getInstance().getCode()));
        activity.inviteFriend(null);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.invite_friend_layout_share_grid);
        // Grid position 5 is the share target that copies the text to the clipboard.
        grid.performItemClick(null, 5, 5);
        String shared = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
        assertTrue(shared, shared.contains("#" + code + "#"));
        assertTrue(shared, shared.contains("?user_id=" + account().userId() + "&app_key=toutiao_key&package=com.lf.toutiao&version="));
    }

    @Test
    public void anEmptyListTapOpensTheInviteHelp() {
        UserFriendActivity activity = Robolectric.buildActivity(UserFriendActivity.class).setup().get();
        // With no friends, one row still precedes the footer, so the footer sits at position 1.
        RecyclerView list = rows(activity.findViewById(R.id.content), 1);
        assertEquals(View.GONE, activity.findViewById(R.id.user_friend_head_text_my_friend).getVisibility());
        View footer = row(list, 1);
        waitFor(() -> footer.findViewById(R.id.load_text_no_data).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.user_friend_no_friend), text(footer, R.id.load_text_no_data));
        // Tapping the no-data footer opens the invite help page in WebActivity.
        footer.performClick();
        assertTrue(follow(WebActivity.class).getIntent().getStringExtra("showUri").endsWith("/help/invite.html"));
    }

    @Test
    public void exchangeAndFriendMessagesPostTheirNotifications() throws Exception {
        // The messages arrive on a thread other than the main one. join makes sure both were
        // handed over before the looper is run.
        Thread im = new Thread(() -> {
            YWIMKit.receiveCustomMessage("{\"dowhat\":\"exchange\",\"content\":{\"explain\":\"Alipay exchange\",\"status\":1}}");
            YWIMKit.receiveCustomMessage("{\"dowhat\":\"friend\",\"content\":{\"friend_name\":\"Han Meimei\",\"friend_money\":200}}");
        });
        im.start();
        im.join();
        NotificationManager manager = (NotificationManager) App.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test waits for the friend notification, from the second message. Once it is present,
        // the exchange notification is already fetched without waiting.
        waitFor(() -> shadowOf(manager).getNotification(21096) != null);
        Notification exchange = shadowOf(manager).getNotification(21048);
        assertEquals("Alipay exchange", shadowOf(exchange).getContentTitle());
        assertEquals(App.mContext.getString(R.string.exchange_status_1), shadowOf(exchange).getContentText());
        assertEquals(ExchangeListActivity.class, opens(exchange));
        Notification friend = shadowOf(manager).getNotification(21096);
        assertEquals("Han Meimei", shadowOf(friend).getContentTitle());
        assertEquals(UserFriendActivity.class, opens(friend));
    }

    private static Class<?> opens(Notification notification) throws Exception {
        // Returns the class of the activity that the notification's PendingIntent would start.
        return Class.forName(shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
