/*
 * Runs the comment loaders against the test server. The user is synced first so posted comments
 * carry a nick. A comment is posted, read back through WPCommentLoader, and answered with a reply,
 * which WPReplyLoader lists and which raises the parent's reply_total. A second test checks that a
 * failed post keeps the server's message in the broadcast and adds nothing to the kept comments.
 */
package com.lf.toutiao.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader.EnumLoadingStatus;
import com.lf.toutiao.user.UserSyncLoader;

import org.junit.Test;

import java.util.ArrayList;

import testsupport.LoaderBroadcasts;
import testsupport.ServerTest;

public class WPCommentLoadersTest extends ServerTest {

    private static <T> ArrayList<T> refresh(FenYeMapLoader2<T> loader, LoadParam param) {
        loader.refreshResource(param);
        // The status for this exact param is polled, so the list is returned after either success
        // or failure.
        waitFor(() -> loader.getLoadingStatus(param) != EnumLoadingStatus.Loading);
        return loader.get(param);
    }

    private static Intent commit(String aid, String text, String fid, String atId, String atName) {
        WPCommentAddLoader loader = WPCommentAddLoader.getInstance();
        // The broadcast intent is returned so callers can read its status and extras; fid, atId
        // and atName are null for a top-level comment.
        return LoaderBroadcasts.await(loader.getAction(),
                () -> loader.commitComment("Mei", "", aid, "u9", text, fid, atId, atName));
    }

    @Test
    public void postedCommentAndReplyAreListed() {
        LoaderBroadcasts.await(UserSyncLoader.getInstance().getAction(),
                () -> UserSyncLoader.getInstance().load("u9", "Mei", "http://api.example/img/u9.png"));
        Intent intent = commit("7", "First!", null, null, null);
        assertTrue(intent.getBooleanExtra("baseloader_status", false));
        assertEquals("7", intent.getStringExtra("aid"));
        // Comments are kept per article id, with the newest last.
        ArrayList<WPComment> kept = WPCommentAddLoader.getInstance().getCommitComments("7");
        assertEquals("First!", kept.get(kept.size() - 1).getComment());

        LoadParam param = new LoadParam();
        param.addParams("aid", "7");
        WPComment posted = refresh(WPCommentLoader.getInstance(), param).get(0);
        assertEquals("First!", posted.getComment());
        assertEquals("Mei", posted.getUser_nick());

        // Passing the posted comment's id as fid makes this a reply, with the test user as its @
        // target.
        commit("7", "Thanks", posted.getId(), "u9", "Mei");
        LoadParam replies = new LoadParam();
        replies.addParams("comment_id", posted.getId());
        replies.addParams("aid", "7");
        ArrayList<WPComment> list = refresh(WPReplyLoader.getInstance(), replies);
        assertEquals(1, list.size());
        assertEquals("Mei", list.get(0).getAt_name());
        // The parent is listed again after the reply, now with reply_total 1.
        assertEquals(1, refresh(WPCommentLoader.getInstance(), param).get(0).reply_total);
    }

    @Test
    public void failedPostReportsTheServersMessage() {
        // The count taken first shows that the failed posts keep nothing.
        int kept = WPCommentAddLoader.getInstance().getCommitComments("8").size();
        // A blank text is sent; the server refuses it, and its message lands in the broadcast's
        // "message" extra.
        Intent intent = commit("8", "   ", null, null, null);
        assertFalse(intent.getBooleanExtra("baseloader_status", true));
        assertEquals("the comment is empty", intent.getStringExtra("message"));
        assertEquals("no article 999", commit("999", "Hi", null, null, null).getStringExtra("message"));
        assertEquals(kept, WPCommentAddLoader.getInstance().getCommitComments("8").size());
    }
}
