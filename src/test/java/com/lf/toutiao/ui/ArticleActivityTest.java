/*
 * Drives ArticleActivity and the comment screens it leads to with Robolectric against the test
 * server. Helpers take an article from the channel feed, open it with its JSON in the "data"
 * extra, and wait for the progress bar to hide. They log a fresh user in, follow started
 * activities by building them from the captured intent, and find list rows by comment text. Frames
 * run on the clock, so every wait moves time forward. The tests cover the body, ad and related
 * articles, collecting, following, sharing, posting comments and replies, and the read-income
 * toast.
 */
package com.lf.toutiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.dd.CircularProgressButton;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader.EnumLoadingStatus;
import com.lf.tools.share.ShareGridView;
import com.lf.toutiao.comment.WPComment;
import com.lf.toutiao.favorite.FavoriteOperateLoader;
import com.lf.toutiao.follow.FollowOperateLoader;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.TimeText;
import com.lf.view.tools.activity.WebActivity;
import com.my.app.R;
import com.my.m.article.Article;
import com.my.m.article.ArticleDetailLoader;
import com.my.m.article.ArticleListLoader;
import com.my.m.article.ShareUrlLoader;
import com.my.m.collect.Collection;
import com.my.m.collect.CollectionLoader;
import com.my.m.collect.CollectionOperateLoader;
import com.my.m.user.SignIn;
import com.my.m.user.UserManager;
import com.my.ui.UserLoginActivity;
import com.my.ui.m.CommentListActivtiy2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import lf.video.tools.JCVideoPlayerStandard;
import testsupport.ServerTest;

public class ArticleActivityTest extends ServerTest {

    /**
     * ArticleActivity resizes the media bar from the app bar's offset listener, which runs in every
     * layout, so each frame asks for the next one: frames come only as the clock moves, as on a
     * device, instead of all at once.
     */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
        // At 16 ms a frame, each 100 ms step of await runs about six frames.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Waits with the clock moving: frames and the screens' delayed refreshes run on the way. */
    private static void await(BooleanSupplier condition) {
        waitFor(() -> {
            // The clock moves before each check, so delayed posts fall due even when nothing else
            // would wake the looper.
            idleFor(100);
            return condition.getAsBoolean();
        });
    }

    private static String str(int id, Object... args) {
        // Formats a string resource with its arguments, as the screens show it.
        return App.mContext.getString(id, args);
    }

    /** The article as the feed of its channel lists it. */
    private static Article fromFeed(String id) {
        ArticleListLoader feed = ArticleListLoader.getInstance("/article/list");
        LoadParam param = new LoadParam();
        param.addParams("cid", "1");
        feed.refreshResource(param);
        // The wait needs a non-empty list as well as a finished status, so a finished but empty
        // answer does not end it.
        await(() -> feed.getLoadingStatus(param) != EnumLoadingStatus.Loading && feed.get(param).size() > 0);
        for (Article article : feed.get(param)) {
            if (id.equals(article.id)) {
                return article;
            }
        }
        // Throws if the feed has no article with that id.
        throw new AssertionError("no article " + id + " in the feed");
    }

    /** Opens the article as the feed does, and waits for its detail. */
    private static ArticleActivity open(Article article) {
        return opened(article).get();
    }

    private static ActivityController<ArticleActivity> opened(Article article) {
        // The controller is returned so a test can later pause, stop and destroy the screen.
        return shown(new Intent(App.mContext, ArticleActivity.class).putExtra("data", new Gson().toJson(article)));
    }

    private static ActivityController<ArticleActivity> shown(Intent intent) {
        ActivityController<ArticleActivity> screen = Robolectric.buildActivity(ArticleActivity.class, intent).setup();
        // The progress bar hides once the detail is shown.
        await(() -> screen.get().findViewById(R.id.article_progressbar).getVisibility() == View.GONE);
        return screen;
    }

    private static View head(ArticleActivity activity) {
        // The head of the tips fragment holds the body, the ad and the comment preview read by the
        // tests.
        return ((ArticleTipsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.article_layout_tips)).getHead();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started activity, checks its class, and builds that screen from the same
     * intent so the flow goes on as in the app.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void login() {
        com.my.m.user.User before = UserManager.getInstance().getUser();
        // A name made unique by the nano clock never collides with a user registered in an earlier
        // test.
        UserManager.getInstance().registAndLogin("reader" + System.nanoTime(), "secret1");
        // The != compares references, so the wait ends only when a new User object has replaced
        // the one held before.
        await(() -> UserManager.getInstance().isLogin() && UserManager.getInstance().getUser() != before);
    }

    private static View rowWithComment(RecyclerView list, String comment) {
        // Only attached child rows are searched; a row without a comment view is skipped, and null
        // is returned when nothing matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(R.id.comment);
            if (view != null && comment.equals(((TextView) view).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static int commits() {
        // Each logged request is a "host path" string, so this counts comment commits made so far.
        return Collections.frequency(requests(), "api.example /comment/commit");
    }

    private static void post(WPCommentAddActivity2 add, String text) {
        ((EditText) add.findViewById(R.id.comment_add_edit)).setText(text);
        add.findViewById(R.id.comment_add_button_send).performClick();
    }

    @Test
    public void articleFromTheFeedShowsItsHeadParagraphsVideoAdAndRelatedArticles() {
        Article article = fromFeed("2");
        ArticleActivity activity = open(article);
        View head = head(activity);
        ViewGroup ad = (ViewGroup) head.findViewById(R.id.article_layout_ad);
        // The ad fills in after the detail, so its container is waited on.
        await(() -> ad.getChildCount() > 0);
        View appBar = activity.findViewById(R.id.app_bar);
        assertEquals(article.title, text(appBar, R.id.title));
        assertEquals(article.media_name, text(appBar, R.id.media_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.media_layout).getVisibility());
        // The text before the <video> tag, its player, and the paragraphs after it.
        LinearLayout rich = (LinearLayout) head.findViewById(R.id.rich_layout);
        // The body is split around the video tag into three children.
        assertEquals(3, rich.getChildCount());
        assertEquals("A new phone came out.", ((TextView) rich.getChildAt(0)).getText().toString().trim());
        assertTrue(rich.getChildAt(1) instanceof JCVideoPlayerStandard);
        assertEquals("What buyers say.\n\nPrices next week.", ((TextView) rich.getChildAt(2)).getText().toString().trim());
        // The ad of this article (imgtype 2), and the related articles of its channel.
        assertEquals("Learn chess", text(ad, R.id.title));
        assertEquals("Open the course", text(ad, R.id.subtitle));
        SimpleFenYeFragment3<?> tips = (SimpleFenYeFragment3<?>) activity.getSupportFragmentManager().findFragmentById(R.id.article_layout_tips);
        await(() -> tips.getItemCounts() == 10);
        // The first related item is a different article than the open one.
        assertFalse(((Article) tips.getItem(0)).id.equals(article.id));

        // Opened again, the kept detail and the reload's answer each refresh the head; the body shows once.
        int details = Collections.frequency(requests(), "api.example /article/detail");
        LoadParam detail = new LoadParam();
        // The param is built from aurl so the status read below is that of this article's detail
        // load.
        detail.addParams(Uri.parse(article.aurl));
        ArticleActivity again = open(article);
        // The wait ends only after a new detail request has been made and that load has finished.
        await(() -> Collections.frequency(requests(), "api.example /article/detail") > details
                && ArticleDetailLoader.getInstance().getLoadingStatus(detail) != EnumLoadingStatus.Loading);
        // This idle lets a second head refresh run; a child count above three would mean the body
        // was added again.
        idleFor(300);
        assertEquals(3, ((LinearLayout) head(again).findViewById(R.id.rich_layout)).getChildCount());

        // A text that starts with a blank line loses only that one; its paragraphs stay apart.
        ArticleActivity weather = open(fromFeed("1"));
        LinearLayout weatherRich = (LinearLayout) head(weather).findViewById(R.id.rich_layout);
        assertEquals("First paragraph about the weather.\n\nSecond paragraph: rain in the north.\n\nThird paragraph: sun in the south.",
                ((TextView) weatherRich.getChildAt(0)).getText().toString().trim());
        // Its ad (isAD 1) opens its link in the web screen.
        ViewGroup weatherAd = (ViewGroup) head(weather).findViewById(R.id.article_layout_ad);
        await(() -> weatherAd.getChildCount() > 0);
        // Tapping the ad's first child should open the web screen.
        weatherAd.getChildAt(0).performClick();
        Intent web = shadowOf(weather).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://ads.example/sale", web.getStringExtra("showUri"));
    }

    /** The user's collections, once the last add or cancel has been answered. */
    private static List<Collection> collections() {
        await(() -> CollectionOperateLoader.getInstance().getLoadingStaus() != EnumLoadingStatus.Loading);
        CollectionLoader loader = CollectionLoader.getInstance();
        LoadParam all = new LoadParam();
        loader.refreshResource(all);
        await(() -> loader.getLoadingStatus(all) != EnumLoadingStatus.Loading);
        return loader.get(all);
    }

    @Test
    public void collectingTogglesTheLikeButtonAndTheCollections() throws Exception {
        // Collecting needs a logged-in user.
        login();
        Article article = fromFeed("4");
        ActivityController<ArticleActivity> screen = opened(article);
        ArticleActivity activity = screen.get();
        View like = activity.findViewById(R.id.article_imagebutton_like);
        assertFalse(like.isActivated());
        // A favourite that the server refuses leaves the button as it was.
        ArrayList<Intent> refused = SignIn.catchBroadcasts(FavoriteOperateLoader.getInstance().getAction());
        // The refused commit uses an empty user id.
        FavoriteOperateLoader.getInstance().commitFavorite(article.id, "1", "");
        await(() -> !refused.isEmpty());
        assertFalse(like.isActivated());
        like.performClick();
        await(like::isActivated);
        Collection kept = null;
        for (Collection c : collections()) {
            // The last match is kept; its url is reused after the cancel.
            if ("info_4".equals(c.coll_id)) {
                kept = c;
            }
        }
        assertNotNull(kept);
        assertEquals(article.title, kept.title);
        // The kept url is the my_url_article format filled with the article's aurl.
        assertEquals(str(R.string.my_url_article, article.aurl), kept.url);

        // In a new start (the screen closed, what the loaders kept gone) the article still shows as collected.
        screen.pause().stop().destroy();
        // Dropping the detail and favourite loaders makes the reopened button take its state from
        // a fresh load rather than from kept objects.
        SignIn.dropInstances(ArticleDetailLoader.class, FavoriteOperateLoader.class);
        View likeAgain = open(article).findViewById(R.id.article_imagebutton_like);
        assertTrue(likeAgain.isActivated());
        likeAgain.performClick();
        await(() -> !likeAgain.isActivated());
        for (Collection c : collections()) {
            // After the cancel, no collection has the article's coll_id.
            assertFalse("info_4".equals(c.coll_id));
        }

        // The url a collection keeps opens the article, without a "data" extra.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(kept.url));
        assertEquals(ArticleActivity.class.getName(),
                App.mContext.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // The class is set only after the resolve check, which showed that the url alone reaches
        // ArticleActivity.
        view.setClassName(App.mContext, ArticleActivity.class.getName());
        assertEquals(article.title, text(shown(view).get().findViewById(R.id.app_bar), R.id.title));
    }

    @Test
    public void followFromTheArticleAndOpenItsMedia() throws Exception {
        // Dropping the UserManager starts the test logged out, as the login screen check needs.
        SignIn.dropInstances(UserManager.class);
        Article article = fromFeed("8");
        ArticleActivity activity = open(article);
        CircularProgressButton follow = (CircularProgressButton) activity.findViewById(R.id.acticle_button_follow);
        // Logged out, the button opens the login screen.
        follow.performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        login();
        // Following another media leaves this article's button.
        ArrayList<Intent> other = SignIn.catchBroadcasts(FollowOperateLoader.getInstance().getAction());
        // Unfollowing m1 is a change to another media; the second of idle after its broadcast
        // gives the screen time to react, and the progress must stay 0.
        FollowOperateLoader.getInstance().commitfollow(null, "m1", "0", UserManager.getInstance().getUser().getUser_id());
        await(() -> !other.isEmpty());
        idleFor(1000);
        assertEquals(0, follow.getProgress());
        follow.performClick();
        // Progress 100 is the button's followed state.
        await(() -> follow.getProgress() == 100);
        activity.findViewById(R.id.media_layout).performClick();
        Intent media = shadowOf(activity).getNextStartedActivity();
        assertEquals(FollowDetailActivity.class.getName(), media.getComponent().getClassName());
        // The media screen gets JSON in its "data" extra that holds the article's media id.
        assertTrue(media.getStringExtra("data").contains(article.media_id));
    }

    @Test
    public void shareShowsTheSevenChannelsAndCopyPutsTheUrlOnTheClipboard() {
        ArticleActivity activity = open(fromFeed("5"));
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.comment_layout);
        // The share button is found by its text among the bar's children.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView
                    && str(R.string.article_share).equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        ShareGridView grid = (ShareGridView) sheet.findViewById(R.id.share_article_layout_share_grid);
        assertEquals(7, grid.getAdapter().getCount());
        // WeChat, Moments, QQ, Qzone, Weibo, copy, image: copy is the sixth.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        // Choosing a channel closes the sheet.
        assertFalse(sheet.isShowing());
        // The copied text holds the share url that ShareUrlLoader got for article 5.
        String url = ShareUrlLoader.getInstance().surl;
        assertTrue(url.contains("aid=5"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(url));
    }

    @Test
    public void commentPostedAppearsInTheListAndTheCountRises() {
        login();
        ArticleActivity activity = open(fromFeed("3"));
        TextView count = (TextView) activity.findViewById(R.id.comment_layout).findViewById(R.id.countComment);
        // The bar's count is a bare number, so it parses as an int.
        int before = Integer.parseInt(count.getText().toString());
        TextView showAll = (TextView) head(activity).findViewById(R.id.article_text_show_all);
        assertEquals(str(R.string.article_no_comments), showAll.getText().toString());
        // With no comment yet, "show all" opens the add screen; an empty text is not sent.
        showAll.performClick();
        WPCommentAddActivity2 add = next(activity, WPCommentAddActivity2.class);
        int requests = commits();
        // After a blank post and half a second of clock, the count of commit requests must be
        // unchanged.
        post(add, "  ");
        idleFor(500);
        assertEquals(requests, commits());
        post(add, "Good read");
        // The add screen finishes once the post succeeds.
        await(add::isFinishing);
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        // The head shows the same count through the article_comment_count format.
        assertEquals(str(R.string.article_comment_count, before + 1), text(head(activity), R.id.countComment));
        assertEquals("Good read", text(head(activity).findViewById(R.id.article_layout_comment_0), R.id.comment));
        // A comment just posted shows TimeText.NOW as its time.
        assertEquals(TimeText.NOW, text(head(activity).findViewById(R.id.article_layout_comment_0), R.id.createtime));

        showAll.performClick();
        WPCommentListActivtiy2 list = next(activity, WPCommentListActivtiy2.class);
        SimpleFenYeFragment3<?> comments = (SimpleFenYeFragment3<?>) list.getSupportFragmentManager().findFragmentById(R.id.content);
        await(() -> comments.getItemCounts() == 1);
        assertEquals("Good read", ((WPComment) comments.getItem(0)).getComment());
        // A comment added from the list shows there, and a failed one shows the server's message.
        list.showAddComment(null);
        post(next(list, WPCommentAddActivity2.class), "Second thought");
        await(() -> comments.getItemCounts() == 2);
        // The new comment is listed first.
        assertEquals("Second thought", ((WPComment) comments.getItem(0)).getComment());
        // The add screen is started as a reply to comment c999, which the server does not know.
        WPCommentAddActivity2.start(list, "me", "", "3", UserManager.getInstance().getUser().getUser_id(), "c999", null, null);
        WPCommentAddActivity2 failing = next(list, WPCommentAddActivity2.class);
        post(failing, "Lost reply");
        await(() -> "no comment c999".equals(ShadowToast.getTextOfLatestToast()));
        // A failed post leaves the add screen open.
        assertFalse(failing.isFinishing());
    }

    @Test
    public void replyShowsInTheDetailWithItsAtName() {
        login();
        // The list screen's "data" extra is the article id.
        Intent intent = new Intent(App.mContext, WPCommentListActivtiy2.class).putExtra("data", "1");
        WPCommentListActivtiy2 list = Robolectric.buildActivity(WPCommentListActivtiy2.class, intent).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.simple_fenye_list);
        await(() -> rowWithComment(rows, "Finally some sun.") != null);
        View sun = rowWithComment(rows, "Finally some sun.");
        assertFalse(text(sun, R.id.createtime).isEmpty());
        // The row shows its reply count through the comment_reply_total format.
        assertEquals(str(R.string.comment_reply_total, 1), text(sun, R.id.reply_total));
        sun.findViewById(R.id.reply_total).performClick();
        WPCommentDetailActivtiy detail = next(list, WPCommentDetailActivtiy.class);
        RecyclerView replies = (RecyclerView) detail.findViewById(R.id.simple_fenye_list);
        // A reply row shows "@", the @ name, a full-width colon and then the text.
        await(() -> rowWithComment(replies, "@Wang：Agreed!") != null);
        View head = ((SimpleFenYeFragment3<?>) detail.getSupportFragmentManager().findFragmentById(R.id.content)).getHead();
        assertEquals("Finally some sun.", text(head, R.id.comment));

        // Replying to Lin's reply sends Lin as the @ name.
        rowWithComment(replies, "@Wang：Agreed!").performClick();
        WPCommentAddActivity2 add = next(detail, WPCommentAddActivity2.class);
        post(add, "Me too");
        await(add::isFinishing);
        // The new reply shows with the replied-to user as its @ name.
        await(() -> rowWithComment(replies, "@Lin：Me too") != null);

        // A comment posted while both lists have no view (their fragments detached) leaves them be.
        list.getSupportFragmentManager().beginTransaction().detach(list.getSupportFragmentManager().findFragmentById(R.id.content)).commitNow();
        detail.getSupportFragmentManager().beginTransaction().detach(detail.getSupportFragmentManager().findFragmentById(R.id.content)).commitNow();
        WPCommentAddActivity2.start(list, "me", "", "1", UserManager.getInstance().getUser().getUser_id(), null, null, null);
        WPCommentAddActivity2 late = next(list, WPCommentAddActivity2.class);
        post(late, "Late");
        // The add screen still finishes when neither list has a view to update.
        await(late::isFinishing);
    }

    @Test
    public void commentListBySourceShowsTheArticlesCommentsAndTakesReplies() {
        login();
        // This screen's "data" extra is a source id rather than an article id.
        Intent intent = new Intent(App.mContext, CommentListActivtiy2.class).putExtra("data", "info_1");
        CommentListActivtiy2 screen = Robolectric.buildActivity(CommentListActivtiy2.class, intent).setup().get();
        SimpleFenYeFragment3<?> comments = (SimpleFenYeFragment3<?>) screen.getSupportFragmentManager().findFragmentById(R.id.root);
        await(() -> comments.getItemCounts() == 4);
        assertEquals("Nice write-up.", ((WPComment) comments.getItem(0)).getComment());
        // A reply to a row is posted under the source and counted on that row.
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.simple_fenye_list);
        await(() -> rowWithComment(rows, "Nice write-up.") != null);
        rowWithComment(rows, "Nice write-up.").performClick();
        WPCommentAddActivity2 add = next(screen, WPCommentAddActivity2.class);
        post(add, "Thanks");
        await(add::isFinishing);
        String one = str(R.string.comment_reply_total, 1);
        // The wait holds until the row is drawn again with a reply count of one.
        await(() -> rowWithComment(rows, "Nice write-up.") != null && one.equals(text(rowWithComment(rows, "Nice write-up."), R.id.reply_total)));
    }

    @Test
    public void incomeMessageOfTypeTenForTheOpenArticleShowsTheToast() {
        ArticleActivity activity = open(fromFeed("6"));
        int shown = ShadowToast.shownToastCount();
        // Type 10 for article 7 does not match the open article 6, and type 20 for article 6 is
        // another type, so neither shows a toast.
        YWIMKit.receiveCustomMessage("{\"dowhat\":\"income\",\"content\":{\"type\":\"10\",\"module_id\":\"7\",\"value\":30}}");
        YWIMKit.receiveCustomMessage("{\"dowhat\":\"income\",\"content\":{\"type\":\"20\",\"module_id\":\"6\",\"value\":30}}");
        idleFor(100);
        assertEquals(shown, ShadowToast.shownToastCount());
        // Type 10 with module_id 6 matches the open article, so the toast shows the value 30.
        YWIMKit.receiveCustomMessage("{\"dowhat\":\"income\",\"content\":{\"type\":\"10\",\"module_id\":\"6\",\"value\":30}}");
        idleFor(100);
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, and the text is read from it.
        assertEquals(str(R.string.article_read_income, "30"), text(toast.getView(), R.id.read_income_add_text));
        assertFalse(activity.isFinishing());
    }
}
