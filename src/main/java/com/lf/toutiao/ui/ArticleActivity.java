/*
 * Shows one article screen. It builds the article from a JSON extra or from a link, shows the
 * basic fields at once, and then fills the list head with the full body, hot comments, an ad, and
 * the follow and favourite states as loaders report back. Results from the detail, favourite,
 * comment, follow, share URL, ad and read loaders arrive through mReceiver as broadcasts keyed by
 * action. Those branches update mArticle and call the refresh methods, and refreshHead reveals the
 * content and runs the other refreshes. The body HTML is split around video tags into RichText
 * views and video players inside rich_layout, and onStop, onStart and onDestroy pause, resume and
 * release those children. A scroll listener times the reader's progress through a long body and
 * reports a browse when the timing fits, and read-income messages from MyMsgHandler appear as a
 * custom toast.
 */
package com.lf.toutiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dd.CircularProgressButton;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.GsonUtil;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.download.custom.DownloadHelper;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ImageShareActivity;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareGridView;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.SharePlatform;
import com.lf.toutiao.ad.AD;
import com.lf.toutiao.ad.ADLoader;
import com.lf.toutiao.comment.WPComment;
import com.lf.toutiao.comment.WPCommentAddLoader;
import com.lf.toutiao.favorite.FavoriteOperateLoader;
import com.lf.toutiao.follow.Follow;
import com.lf.toutiao.follow.FollowOperateLoader;
import com.lf.view.tools.Bean2View;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.Utils;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.lf.view.tools.richtext.RichText;
import com.my.app.R;
import com.my.m.article.Article;
import com.my.m.article.ArticleDetailLoader;
import com.my.m.article.ArticleReadLoader;
import com.my.m.article.ShareUrlLoader;
import com.my.m.collect.CollectionLoader;
import com.my.m.collect.CollectionOperateLoader;
import com.my.m.income.Income;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;
import com.my.ui.UserLoginActivity;
import com.my.ui.m.IncomeUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import lf.video.tools.JCMediaManager;
import lf.video.tools.JCVideoPlayer;
import lf.video.tools.JCVideoPlayerStandard;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Screen for one article. It uses the ArticleTipsFragment found by id article_layout_tips for the
 * scrolling list, whose head holds the body, comments and ad. It also listens to MyMsgHandler so
 * that onMsg receives income messages.
 */
public class ArticleActivity extends BaseActivity implements MyMsgHandler.MsgListener {

    /**
     * Joined with UNDERLINE and the article id to form mSrcId, the key for the local collection:
     * id "42" gives "info_42". The same literal is passed as the collection type in onCollClick.
     */
    public static final String SRC_ID_PREFIX = "info";
    public static final String UNDERLINE = "_";
    /**
     * Message kind under which onCreate registers this activity with MyMsgHandler and onDestroy
     * removes it, so onMsg only runs while the screen exists.
     */
    public static final String DO_WHAT = "income";
    /**
     * Detail query built from the query parameters of the article's aurl and handed to the
     * fragment through setLoadParam.
     */
    private LoadParam mLoadParam;
    /**
     * The article being shown. It starts as the passed-in bean, or as a bare one holding only aurl
     * and id, and Utils.merge replaces it when detail data arrives. The receiver flips its
     * favorite and follow flags and increments countComment.
     */
    private Article mArticle;
    /**
     * Query keyed by coll_id = mSrcId for CollectionLoader. onCreate loads it once if it has not
     * been loaded, and onCollClick releases it when the user removes the article from the
     * collection.
     */
    private LoadParam mCollLoadParam;
    /**
     * Routes loader broadcasts by action, with baseloader_status carrying success. Most branches
     * also compare aid or media_id with the current article, so results meant for other article
     * screens are ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
            // On success for this article, the cached detail is merged into mArticle and
            // refreshHead reveals the content. A failure shows the server message whichever
            // article it was for.
            if (intent.getAction().equals(ArticleDetailLoader.getInstance().getAction())) {
                if (isSuccess) {
                    if (mArticle.id.equals(intent.getStringExtra("aid"))) {
                        Article article = ArticleDetailLoader.getInstance().getArticle(mArticle.id);
                        mArticle = Utils.merge(article, mArticle);
                        refreshHead();
                    }
                } else {
                    String msg = intent.getStringExtra("message");
                    Toast.makeText(ArticleActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals(FavoriteOperateLoader.getInstance().getAction())) {
                // 直接收到收藏结果
                if (isSuccess && mArticle.id != null && mArticle.id.equals(intent.getStringExtra("aid"))) {
                    // The flag is flipped when the server has stored the change for this article.
                    mArticle.favorite = !mArticle.favorite;
                    refreshColl();
                }
            } else if (intent.getAction().equals(WPCommentAddLoader.getInstance().getAction())) {
                // 直接收到评论发布结果
                if (isSuccess) {
                    // Adds one to the comment count and writes it to both the head label
                    // (formatted text) and the bottom bar (bare number), then redraws the hot
                    // comment slots.
                    mArticle.countComment = ++mArticle.countComment;
                    String text = String.format(ArticleActivity.this.getString(R.string.article_comment_count), mArticle.countComment);
                    ((TextView) getFragment().getHead().findViewById(R.id.countComment)).setText(text);
                    ((TextView) findViewById(R.id.comment_layout).findViewById(R.id.countComment)).setText(mArticle.countComment + "");
                    refreshComment();
                }
            } else if (intent.getAction().equals(FollowOperateLoader.getInstance().getAction())) {
                // On success the follow flag is flipped, and the button is redrawn one second
                // later, so the spinner started in addFollow stays visible for that time.
                if (isSuccess && mArticle.media_id != null && mArticle.media_id.equals(intent.getStringExtra("media_id"))) {
                    // 关注成功
                    mArticle.follow = !mArticle.follow;
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshFollow();
                        }
                    }, 1000);
                }
            } else if (intent.getAction().equals(ShareUrlLoader.getInstance().getAction())) {
                // Only the screen whose article requested the share URL closes its wait dialog and
                // builds the share sheet.
                if (mArticle.id != null && mArticle.id.equals(intent.getStringExtra("aid"))) {
                    WaitDialog.cancel(ArticleActivity.this);
                    if (isSuccess) {
                        ShareBean shareBean = new ShareBean();
                        String url = ShareUrlLoader.getInstance().surl;
                        shareBean.setUrl(url);
                        String imageUrl = mArticle.getImage1();
                        shareBean.setImage(new ShareImage(ArticleActivity.this, imageUrl));
                        // The share text is the body stripped of HTML. A body longer than 200
                        // characters is cut to its first 199 plus "......", so a 250-character
                        // body gives 205 characters. An empty body falls back to the title.
                        if (!TextUtils.isEmpty(mArticle.content)) {
                            String str = Html.fromHtml(mArticle.content).toString();
                            if (str.length() > 200) {
                                str = str.substring(0, 199) + "......";
                            }
                            shareBean.setContent(str);
                        } else {
                            shareBean.setContent(mArticle.title);
                        }
                        shareBean.setTitle(mArticle.title);

                        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ArticleActivity.this);
                        View contentView = View.inflate(ArticleActivity.this, R.layout.toutiao_layout_share_article, null);
                        View top = contentView.findViewById(R.id.share_article_image_top);
                        LinearLayout.LayoutParams topParam = (LinearLayout.LayoutParams) top.getLayoutParams();
                        // The header image height follows the screen width at 142/714: a 1080px
                        // wide screen gives 1080 * 142 / 714 = 214px after integer division.
                        topParam.height = ScreenParameter.getDisplayWidthAndHeight(ArticleActivity.this)[0] * 142 / 714;
                        top.setLayoutParams(topParam);
                        final ShareGridView shareGridView = (ShareGridView) contentView.findViewById(R.id.share_article_layout_share_grid);
                        shareGridView.setNumColumns(5);
                        shareGridView.setShareBean(shareBean);
                        List<Object> shareChannel = new ArrayList<>();
                        shareChannel.add(SharePlatform.WEIXIN);
                        shareChannel.add(SharePlatform.WEIXIN_FRIEND);
                        shareChannel.add(SharePlatform.QQ);
                        shareChannel.add(SharePlatform.QQ_ZONE);
                        shareChannel.add(SharePlatform.SINA_LOCAL);
                        shareChannel.add(SharePlatform.COPY);
                        shareChannel.add(SharePlatform.IMAGE);
                        // Seven share targets are offered in a five-column grid, so they wrap onto
                        // two rows.
                        shareGridView.setShareChannel(shareChannel);
                        bottomSheetDialog.setContentView(contentView);
                        // Making the sheet container transparent lets only the inflated layout's
                        // own background show.
                        bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
                        // The sheet opens expanded with a peek height of 9/10 of the screen height
                        // (1728px on a 1920px screen) and is anchored to the top centre of its
                        // coordinator parent.
                        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) contentView.getParent());
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        behavior.setPeekHeight(ScreenParameter.getDisplayWidthAndHeight(ArticleActivity.this)[1] * 9 / 10);
                        View parentView = (View) contentView.getParent();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        parentView.setLayoutParams(params);
                        bottomSheetDialog.show();
                        // Any share choice closes the sheet first. Returning false reports the
                        // click as not overridden.
                        shareGridView.setOverrideClick(new ShareGridView.OverrideClick() {
                            @Override
                            public boolean shouldOverrideClick(Object tag) {
                                bottomSheetDialog.cancel();
                                return false;
                            }
                        });
                        // This static field is set after each share sheet is shown, so it applies
                        // to ImageShareActivity across the whole process.
                        ImageShareActivity.DEFAULT_SHARE_VIEW = 1;
                    } else {
                        String msg = intent.getStringExtra("message");
                        Toast.makeText(ArticleActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (intent.getAction().equals(ADLoader.getInstance().getAction())) {
                // Ad results are applied only when the ad's aid matches the current article.
                if (isSuccess && mArticle != null && mArticle.id != null && mArticle.id.equals(intent.getStringExtra("aid"))) {
                    refreshADShow();
                }
            } else if (intent.getAction().equals(ArticleReadLoader.getInstance().getAction())) {
                if (isSuccess) {
                    if (mArticle != null && mArticle.id != null && !mArticle.id.equals(intent.getStringExtra("article_id"))) {
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_activity_article);
        startTime = System.currentTimeMillis();

        // There are two ways in. One is a JSON extra "data" holding a full Article. The other is
        // an intent whose data URI carries aurl, and the aid query parameter of that aurl becomes
        // the article id.
        String articleJson = getIntent().getStringExtra("data");
        if (articleJson != null) {
            mArticle = GsonUtil.getInstanceByJson(Article.class, articleJson);
        } else {
            Intent intent = getIntent();
            String aurl = intent.getData().getQueryParameter("aurl");
            mArticle = new Article();
            mArticle.aurl = aurl;
            mArticle.id = Uri.parse(aurl).getQueryParameter("aid");
        }

        // The receiver is registered before the loads below start, so their result broadcasts
        // reach this screen.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ArticleDetailLoader.getInstance().getAction());
        intentFilter.addAction(FavoriteOperateLoader.getInstance().getAction());
        intentFilter.addAction(WPCommentAddLoader.getInstance().getAction());
        intentFilter.addAction(FollowOperateLoader.getInstance().getAction());
        intentFilter.addAction(ShareUrlLoader.getInstance().getAction());
        intentFilter.addAction(ADLoader.getInstance().getAction());
        intentFilter.addAction(ArticleReadLoader.getInstance().getAction());
        registerReceiver(mReceiver, intentFilter);

        MyMsgHandler.getInstance().addListenerIgnorOldMessage(DO_WHAT, this);

        // mSrcId must be built before mCollLoadParam uses it as coll_id and before refreshColl and
        // onCollClick read it.
        StringBuffer stringBuffer = new StringBuffer(SRC_ID_PREFIX);
        stringBuffer.append(UNDERLINE);
        stringBuffer.append(mArticle.id);
        mSrcId = stringBuffer.toString();

        // The article head layout becomes the fragment's list head. The fragment view starts
        // invisible, and refreshHead later shows article_layout_tips with a fade. The scroll
        // listener drives the read timing.
        getFragment().addHead(View.inflate(ArticleActivity.this, R.layout.base_layout_article_head, null));
        getFragment().getView().setVisibility(View.INVISIBLE);
        getFragment().getRecyclerView().addOnScrollListener(mOnScrollListener);

        mCollLoadParam = new LoadParam();
        mCollLoadParam.addParams("coll_id", mSrcId);
        // The collection load starts only while its status is UnLoad, so a second request is not
        // sent when the load is running or finished.
        if (NetLoader.EnumLoadingStatus.UnLoad.equals(CollectionLoader.getInstance().getLoadingStatus(mCollLoadParam))) {
            CollectionLoader.getInstance().loadResource(mCollLoadParam);
        }
        // Draws the favourite button from what is already known. It is redrawn when a
        // FavoriteOperateLoader broadcast arrives.
        refreshColl();

        // 转换基本信息
        Bean2View.show(this, mArticle, findViewById(android.R.id.content));

        // A cached ad is not drawn here: refreshHead draws it through refreshADShow once the body
        // is shown.
        AD adData = ADLoader.getInstance().getAD(mArticle.id);
        if (adData == null) {
            // 异步加载广告信息，存在延时，需要在ReceiveBroadcast中refreshADShow().
            ADLoader.getInstance().loadAd(mArticle.id);
        }
        // 转换详细信息
        mLoadParam = new LoadParam();
        // Copies every query parameter of aurl into the detail request, so the request carries the
        // same aid and other values as the link.
        mLoadParam.addParams(Uri.parse(mArticle.aurl));
        // The fragment gets the same load param in both branches. When the detail is already
        // cached, it is merged now and refreshHead is posted to run 200ms later, after onCreate
        // has returned.
        if (ArticleDetailLoader.getInstance().getArticle(mArticle.id) == null) {
            getFragment().setLoadParam(mLoadParam);
        } else {
            // 预加载，刷新数据
            getFragment().setLoadParam(mLoadParam);

            Article article = ArticleDetailLoader.getInstance().getArticle(mArticle.id);
            mArticle = Utils.merge(article, mArticle);
            findViewById(android.R.id.content).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshHead();
                }
            }, 200);
        }

        // 随AppBarLayout折叠缩放并平移media_layout
        final View article_layout_title = findViewById(R.id.article_layout_title);
        final View media_layout = findViewById(R.id.media_layout);
        // Limits for the collapse effect: the media view narrows from full screen width to 240dp
        // while the title shrinks toward 56dp.
        int minMediaWidth = UnitConvert.DpToPx(ArticleActivity.this, 240f);
        int titleMinHeight = UnitConvert.DpToPx(this, 56f);
        final int screenWidth = ScreenParameter.getDisplayWidthAndHeight(this)[0];
        AppBarLayout appBar = (AppBarLayout) findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The media view narrows as the app bar collapses. Example at density 3 with a
                // 1080px screen and a 600px title: zoomRate = (1080 - 720) / (600 - 168) ≈ 0.833,
                // so an offset of -432 gives lostWidth 360 and a width of 720 (240dp).
                final float zoomRate = new Float(screenWidth - minMediaWidth) / new Float(article_layout_title.getHeight() - titleMinHeight);
                final float lostWidth = -verticalOffset * zoomRate;
                ViewGroup.LayoutParams layoutParams = media_layout.getLayoutParams();
                layoutParams.width = new Float(screenWidth - lostWidth).intValue();
                media_layout.setLayoutParams(layoutParams);
                // Shifting by half the lost width keeps the narrowed view centred. With lostWidth
                // 360 on a 1080px screen, the 720px view moves 180px and spans 180 to 900, taking
                // its start as x 0.
                media_layout.setTranslationX(lostWidth / 2);
            }
        });
        DataCollect.getInstance(this).addEvent(this ,"show_article");
    }

    /**
     * Empty click handler: a layout can point onClick at it so that taps are consumed with no
     * effect.
     */
    public void doNothing(View v) {
    }

    /**
     * Sharing takes two steps. This requests a share URL and shows a cancellable wait dialog, and
     * the ShareUrlLoader broadcast later closes the dialog and opens the share sheet. user_id is
     * added only for a logged-in user.
     */
    public void onShareClick(View v) {
        // 获得ShareURL后显示弹窗
        DataCollect.getInstance(this).addEvent(this ,"click_share");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("aid", mArticle.id);
        if (UserManager.getInstance().isLogin()) {
            params.put("user_id", UserManager.getInstance().getUser().getId());
        }
        ShareUrlLoader.getInstance().loadWithParams(params, null);
        WaitDialog.show(this, "", true);
    }

    private String mSrcId;

    /**
     * 收藏点击
     */
    public void onCollClick(View v) {
        DataCollect.getInstance(this).addEvent(this ,"click_collect");
        // Both branches need checkLogin to return true. Adding writes the local collection entry
        // with the formatted article link and type "info", then sends favourite "1" to the server.
        // Removing cancels the local entry, releases the collection query and sends "0". The
        // button changes only when the server broadcast arrives.
        if (UserLoginActivity.checkLogin(ArticleActivity.this, "article")) {
            if (!isColl()) {
                // 提交收藏入库（感知）
                String url = String.format(getString(R.string.my_url_article), mArticle.aurl);
                CollectionOperateLoader.getInstance().add(mSrcId, mArticle.getImage1(), mArticle.title, url, "info");
                // 提交收藏服务器（请求）
               FavoriteOperateLoader.getInstance().commitFavorite(mArticle.id,"1",UserManager.getInstance().getUser().getUser_id());

            } else {
                // 提交取消收藏感知
           CollectionOperateLoader.getInstance().cancel(mSrcId);
           CollectionLoader.getInstance().release(mCollLoadParam);
                // 提交取消收藏服务器（请求）
           FavoriteOperateLoader.getInstance().commitFavorite(mArticle.id,"0",UserManager.getInstance().getUser().getUser_id());
            }
        }
    }

    private boolean isColl() {
        // A favourite record cached in FavoriteOperateLoader for this id counts as collected.
        // Without one, the article's own favorite flag decides.
        return FavoriteOperateLoader.getInstance().getData(mArticle.id) != null ? true : mArticle.favorite;
    }

    private void refreshColl() {
        findViewById(R.id.article_imagebutton_like).setActivated(isColl());
    }

    public void onCommentClick(View v) {
        DataCollect.getInstance(this).addEvent(this ,"click_comment");
        // 滚动到超过HeadTitle的高度
        if (findViewById(R.id.article_layout_tips).getVisibility() == View.VISIBLE) {
            int scrollY = getFragment().getHead().getBottom() - getFragment().getHead().findViewById(R.id.article_layout_comment).getMeasuredHeight();
            if (scrollY < 0) {
                getFragment().getRecyclerView().scrollToPosition(1);
                getFragment().getRecyclerView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFragment().getRecyclerView().scrollBy(0, -getFragment().getHead().findViewById(R.id.article_layout_comment).getMeasuredHeight());
                    }
                }, 20);

            } else {
                getFragment().getRecyclerView().scrollBy(0, scrollY);
            }
        }
    }

    public void showAddComment(View v) {
        DataCollect.getInstance(this).addEvent(this ,"click_add_comment");
        if (UserLoginActivity.checkLogin(ArticleActivity.this, "article")) {
            // Opens the comment editor for a new top-level comment. showAddReply instead passes
            // the hot comment's id in place of the first of these three nulls.
            WPCommentAddActivity2.start(ArticleActivity.this, UserManager.getInstance().getUser().getName(), UserManager.getInstance().getUser().getIcon_url(), mArticle.id, UserManager.getInstance().getUser().getUser_id(), null, null, null);
            overridePendingTransition(R.anim.base_slide_bottom_in, 0);
        }
    }

    public void showAddReply(View v) {
        if (UserLoginActivity.checkLogin(ArticleActivity.this, "article")) {
            WPComment comment = null;
            // The tapped slot id picks hot comment 0, 1 or 2, and each pick first checks that the
            // list is long enough. A slot without a comment, or a comment without an id, opens
            // nothing.
            ArrayList<WPComment> hotComments = ArticleDetailLoader.getInstance().getHotComments(mArticle.id);
            if (v.getId() == R.id.article_layout_comment_0 && hotComments.size() > 0) {
                comment = hotComments.get(0);
            } else if (v.getId() == R.id.article_layout_comment_1 && hotComments.size() > 1) {
                comment = hotComments.get(1);
            } else if (v.getId() == R.id.article_layout_comment_2 && hotComments.size() > 2) {
                comment = hotComments.get(2);
            }
            if (comment != null && comment.getId() != null) {
                WPCommentAddActivity2.start(ArticleActivity.this, UserManager.getInstance().getUser().getName(), UserManager.getInstance().getUser().getIcon_url(), mArticle.id, UserManager.getInstance().getUser().getUser_id(), comment.getId(), null, null);
                overridePendingTransition(R.anim.base_slide_bottom_in, 0);
            }
        }
    }

    private void refreshComment() {
        if (isFinishing() || getFragment() == null) {
            return;
        }
        // Server hot comments are used first. When there are none, comments this user committed
        // through WPCommentAddLoader fill the slots instead.
        ArrayList<WPComment> hotComments = ArticleDetailLoader.getInstance().getHotComments(mArticle.id);
        if (hotComments.size() == 0) {
            hotComments = WPCommentAddLoader.getInstance().getCommitComments(mArticle.id);
        }
        // Each of the three slots is bound and shown when the list has that many entries and is
        // hidden otherwise; with two comments, slot 2 is GONE.
        View comment = getFragment().getHead().findViewById(R.id.article_layout_comment_0);
        if (hotComments.size() > 0) {
            Bean2View.show(ArticleActivity.this, hotComments.get(0), comment);
            comment.setVisibility(View.VISIBLE);
        } else {
            comment.setVisibility(View.GONE);
        }
        comment = getFragment().getHead().findViewById(R.id.article_layout_comment_1);
        if (hotComments.size() > 1) {
            Bean2View.show(ArticleActivity.this, hotComments.get(1), comment);
            comment.setVisibility(View.VISIBLE);
        } else {
            comment.setVisibility(View.GONE);
        }
        comment = getFragment().getHead().findViewById(R.id.article_layout_comment_2);
        if (hotComments.size() > 2) {
            Bean2View.show(ArticleActivity.this, hotComments.get(2), comment);
            comment.setVisibility(View.VISIBLE);
        } else {
            comment.setVisibility(View.GONE);
        }

        if (hotComments.size() > 0) {
            ((TextView) getFragment().getHead().findViewById(R.id.article_text_show_all)).setText(R.string.article_show_all_comments);
        } else {
            ((TextView) getFragment().getHead().findViewById(R.id.article_text_show_all)).setText(R.string.article_no_comments);
        }
    }

    public void showAllComments(View v) {
        // With no server comments and none committed locally, there is nothing to list, so the tap
        // opens the comment editor instead.
        if (mArticle.countComment <= 0 && WPCommentAddLoader.getInstance().getCommitComments(mArticle.id).size() <= 0) {
            showAddComment(v);
        } else {
            WPCommentListActivtiy2.start(this, mArticle.id);
        }
    }

    public void showCommentDetail(View v) {
        DataCollect.getInstance(this).addEvent(this ,"click_comment_detail");
        try {
            ArrayList<WPComment> hotComments = ArticleDetailLoader.getInstance().getHotComments(mArticle.id);
            WPComment comment;
            // The tapped view is matched by being a direct child of slot 0 or slot 1, and any
            // other view is treated as slot 2. An index beyond the hot list throws and is caught,
            // so nothing opens.
            if (-1 != ((ViewGroup) findViewById(R.id.article_layout_comment_0)).indexOfChild(v)) {
                // 获取第0个控件
                comment = hotComments.get(0);
            } else if (-1 != ((ViewGroup) findViewById(R.id.article_layout_comment_1)).indexOfChild(v)) {
                comment = hotComments.get(1);
            } else {
                comment = hotComments.get(2);
            }
            WPCommentDetailActivtiy.start(ArticleActivity.this, comment, mArticle.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFollow(View v) {
        // 进入Follow详情
        Follow follow = new Follow();
        // The follow detail screen receives a Follow built from the article's media fields, passed
        // as JSON under "data".
        follow.setId(mArticle.media_id);
        follow.media_icon = mArticle.media_icon;
        follow.media_name = mArticle.media_name;
        follow.setFollow(mArticle.follow);
        Intent intent = new Intent(this, FollowDetailActivity.class);
        intent.putExtra("data", new Gson().toJson(follow));
        startActivity(intent);
    }

    public void addFollow(View v) {
        if (!UserLoginActivity.checkLogin(ArticleActivity.this, "follow")) {
            return;
        }
        Follow follow = new Follow();

        follow.media_name = mArticle.media_name;
        follow.setId(mArticle.media_id);
        follow.media_icon = mArticle.media_icon;
        // Sends "0" to unfollow when already following and "1" otherwise. mArticle.follow is not
        // changed here; the receiver flips it on success.
        if (mArticle.follow) {
            FollowOperateLoader.getInstance().commitfollow(follow, follow.getId(), "0", UserManager.getInstance().getUser().getUser_id());
        } else {
            FollowOperateLoader.getInstance().commitfollow(follow, follow.getId(), "1", UserManager.getInstance().getUser().getUser_id());
        }
        CircularProgressButton btn = (CircularProgressButton) v;
        // The button is set to idle and then to indeterminate, so it spins until refreshFollow
        // sets success or idle.
        btn.setIndeterminateProgressMode(true);
        btn.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
        btn.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);
    }

    private void refreshFollow() {
        if (getFragment() == null) {
            return;
        }
        CircularProgressButton btn = (CircularProgressButton) findViewById(R.id.acticle_button_follow);
        // The success state marks following, and the idle state marks not following.
        if (mArticle.follow) {
            btn.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);
        } else {
            btn.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
        }
    }

    private void refreshADShow() {
        AD adData = ADLoader.getInstance().getAD(mArticle.id);
        if (adData != null) {
            View contentView = null;
            // imgtype 1, 2 or 3 chooses the item layout. Any other value leaves contentView null,
            // and the ad slot stays as it was.
            if (adData.imgtype == 1) {
                contentView = View.inflate(ArticleActivity.this, R.layout.base_item_article_1, null);
            } else if (adData.imgtype == 2) {
                contentView = View.inflate(ArticleActivity.this, R.layout.base_item_article_2, null);
            } else if (adData.imgtype == 3) {
                contentView = View.inflate(ArticleActivity.this, R.layout.base_item_article_3, null);
            }
            if (contentView != null && getFragment() != null) {
                LinearLayout progressLayout = (LinearLayout) contentView.findViewById(R.id.progress_layout_baseapp);
                // 配置下载逻辑
                if (adData.isAD == 3) {
                    // The app name is the subtitle after its first space. A subtitle with no space
                    // gives indexOf -1, so the whole subtitle is used.
                    String appName = adData.subtitle.substring(adData.subtitle.indexOf(" ") + 1);
                    if (progressLayout.getChildCount() > 0) {
                        progressLayout.removeAllViews();
                    }

                    String userId = "";
                    if(UserManager.getInstance().isLogin()){
                        userId = UserManager.getInstance().getUser().getUser_id();
                    }

                    DownloadHelper downloadHelper = DownloadHelper.create(ArticleActivity.this,appName , userId);

                    // The helper's progress view may still sit in an earlier ad layout. That
                    // parent is emptied so the view can be added to the new progress layout.
                    View progressView = downloadHelper.getBaseLayout(this);
                    if (progressView.getParent() != null)
                        ((LinearLayout)progressView.getParent()).removeAllViews();
                    if (progressView.getParent() == null) progressLayout.addView(progressView);

                } else {
                    if (progressLayout.getChildCount() > 0) {
                        progressLayout.removeAllViews();
                    }
                }

                Bean2View.show(ArticleActivity.this, adData, contentView);
                FontHelper.applyFont(ArticleActivity.this, contentView, "app_font.ttf");
                View head = getFragment().getHead();
                ViewGroup ad = (ViewGroup) head.findViewById(R.id.article_layout_ad);

                // The ad slot holds one view: the previous ad is removed before the new one is
                // added.
                ad.removeAllViews();

                ad.addView(contentView);
            }
        }
    }

    public void onADClick(View v) {
        if (mArticle != null && mArticle.id != null) {
            AD ad = ADLoader.getInstance().getAD(mArticle.id);
            // isAD picks the action: 1 opens clickUrl in the in-app WebActivity, 2 hands it to the
            // system ACTION_VIEW handler, and 3 starts an app download.
            if (ad.isAD == 1) {
                Intent intent = new Intent();
                intent.setClass(this, WebActivity.class);
                intent.putExtra("showUri", ad.clickUrl);
                intent.putExtra("title", "");
                startActivity(intent);
            } else if (ad.isAD == 2) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ad.clickUrl));
                startActivity(intent);
            } else if(ad.isAD == 3){
                final String appName = ad.subtitle.substring(ad.subtitle.indexOf(" ") + 1);
                String adUrl = ad.clickUrl;
                String packageName = "";
                // The package name is the text after "pkg=" up to the next "&", so a clickUrl
                // ending in "pkg=a.b&v=2" gives "a.b". Without "pkg=" it stays empty.
                if(adUrl != null && !"".equals(adUrl)) {
                    if(adUrl.contains("pkg=")) {
                        packageName = adUrl.substring(adUrl.indexOf("pkg=") + "pkg=".length());
                        if(packageName.contains("&")) {
                            packageName = packageName.substring(0, packageName.indexOf("&"));
                        }
                    }
                }

                LinearLayout progressLayout = (LinearLayout) v.findViewById(R.id.progress_layout_baseapp);

                String userId = "";
                if(UserManager.getInstance().isLogin()){
                    userId = UserManager.getInstance().getUser().getUser_id();
                }
                DownloadHelper downloadHelper = DownloadHelper.create(ArticleActivity.this,appName , userId);
                // The progress layout is looked up inside the tapped view, so v must be the
                // inflated ad item that holds progress_layout_baseapp.
                downloadHelper.initProgressLayout(this,progressLayout);
                downloadHelper.clickToDownload(this,ad.clickUrl,appName,packageName);

            }
        }
    }

    ArticleTipsFragment mFragment;

    /**
     * Runs once detail data is ready, called from onCreate or the receiver. It binds mArticle to
     * the head, the app bar and the comment bar, rebuilds the body, fades the content in, hides
     * the progress bar, and redraws the comments, ad, follow and favourite states.
     */
    private void refreshHead() {
        if (isFinishing() || getFragment() == null) {
            return;
        }
        // 创建Head
        Bean2View.show(ArticleActivity.this, mArticle, getFragment().getHead());
        Bean2View.show(ArticleActivity.this, mArticle, findViewById(R.id.app_bar));
        Bean2View.show(ArticleActivity.this, mArticle, findViewById(R.id.comment_layout));

        // The media block is hidden when the article has no media_id; INVISIBLE keeps its space in
        // the layout.
        if (TextUtils.isEmpty(mArticle.media_id)) {
            findViewById(R.id.media_layout).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.media_layout).setVisibility(View.VISIBLE);
        }
        try {
            String prxContent = mArticle.content;
            // Only the leading "\n\n" is removed, and it happens before the chain below.
            if (prxContent.startsWith("\n\n")) {
                prxContent = prxContent.substring(2);
            }
            // 格式化文本
            prxContent = prxContent.replaceAll("\n \n", "\n\n")
                    .replaceAll("\n{2,}", "<br/><br/>")
                    .replaceAll("\nsrc", "src")
                    .replaceAll("\nalt", "alt")
                    .replaceAll("\n", "<br/>")
                    .replaceAll("src=\"//", "src=\"http://");

            LinearLayout richLayout = (LinearLayout) getFragment().getHead().findViewById(R.id.rich_layout);
            // Old body views are removed so that repeated calls do not stack copies of the body.
            richLayout.removeAllViews();
            initRichTextLayout(getFragment().getContext(), richLayout, prxContent);

            // UNSPECIFIED for both sides gives the natural height of the content. Bodies over 800dp
            // (2400px at density 3) are capped at that height and the "read all" bar is shown;
            // readAll removes the cap.
            richLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int height = richLayout.getMeasuredHeight();
            if (height > UnitConvert.DpToPx(this, 800f)) {
                getFragment().getHead().findViewById(R.id.read_all_layout).setVisibility(View.VISIBLE);
                richLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(this, 800f)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 开始动画至显示整个RootView布局
        findViewById(R.id.article_layout_tips).setVisibility(View.VISIBLE);
        // Fades in over 1.2s, and fillAfter keeps full opacity once the animation ends.
        AnimationSet animation = new AnimationSet(false);
        AlphaAnimation alphaAnima = new AlphaAnimation(0.0f, 1.0f);
        alphaAnima.setDuration(1200);
        alphaAnima.setFillAfter(true);
        animation.addAnimation(alphaAnima);
        findViewById(R.id.article_layout_tips).startAnimation(animation);

        findViewById(R.id.article_progressbar).setVisibility(View.GONE);

        refreshComment();
        refreshADShow();
        refreshFollow();
        refreshColl();

        FontHelper.applyFont(App.mContext, getFragment().getHead(), "app_font.ttf");
    }

    public void readAll(View v) {
        if (getFragment() != null) {
            LinearLayout richLayout = (LinearLayout) getFragment().getHead().findViewById(R.id.rich_layout);
            // Lifts the 800dp cap set in refreshHead and hides the bar. This also lets the scroll
            // listener start its read timing, which waits while the bar is visible.
            richLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            getFragment().getHead().findViewById(R.id.read_all_layout).setVisibility(View.GONE);
        }
    }

    private ArticleTipsFragment getFragment() {
        // Looked up once by id and then cached. Callers check the result for null.
        if (mFragment == null) {
            mFragment = (ArticleTipsFragment) getSupportFragmentManager().findFragmentById(R.id.article_layout_tips);
        }
        return mFragment;
    }

    /**
     * Read timing in milliseconds since startTime, which onCreate sets. -1 means the half or full
     * point has not been reached; each is recorded once per screen.
     */
    long halfTime = -1, allTime = -1, startTime;
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Timing runs only for articles with a nonzero readTime, and only while the body is
            // not capped behind the read-all bar.
            if (mArticle != null && mArticle.readTime != 0) {
                if (View.VISIBLE != getFragment().getHead().findViewById(R.id.read_all_layout).getVisibility()) {
                    if (halfTime == -1) {
                        int height = getFragment().getHead().findViewById(R.id.rich_layout).getMeasuredHeight();
                        // The half point needs a body taller than 1600dp and is reached when the
                        // head has scrolled by half of (height - 600dp); at density 3, a 6000px
                        // body needs 2100px of scroll. Shorter bodies never set halfTime, so they
                        // never report a browse.
                        if (height > UnitConvert.DpToPx(ArticleActivity.this, 1600f) && Math.abs(getFragment().getHead().getY()) >= (height - UnitConvert.DpToPx(ArticleActivity.this, 600f)) / 2) {
                            halfTime = System.currentTimeMillis() - startTime;
                        }
                    } else if (allTime == -1) {
                        int height = getFragment().getHead().findViewById(R.id.rich_layout).getMeasuredHeight();
                        // The end point is reached when the scroll reaches height - 600dp, which
                        // is 4200px for the 6000px body.
                        if (Math.abs(getFragment().getHead().getY()) >= height - UnitConvert.DpToPx(ArticleActivity.this, 600f)) {
                            allTime = System.currentTimeMillis() - startTime;

                            // 判断间隔符合预期
                            if (halfTime > 0.2 * allTime && halfTime < 0.8 * allTime && (allTime / 1000) > mArticle.readTime / 3) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("method", "browse");
                                params.put("article_id", mArticle.id);
                                ArticleReadLoader.getInstance().loadWithParams(null, params);
                            }
                        }
                    }
                }
            }
        }
    };
    SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");

    @Override
    protected void onDestroy() {
        // Teardown order: stop income messages, detach the scroll listener, release every RichText
        // and video player child of the body, and clear it. The receiver is unregistered after
        // super.onDestroy.
        MyMsgHandler.getInstance().removeListener(DO_WHAT, this);
        if (getFragment() != null && getFragment().getHead() != null) {
            getFragment().getRecyclerView().removeOnScrollListener(mOnScrollListener);
            LinearLayout richLayout = (LinearLayout) getFragment().getHead().findViewById(R.id.rich_layout);

            for (int i = 0; i < richLayout.getChildCount(); i++) {
                if(richLayout.getChildAt(i) instanceof RichText) {
                    RichText richText = (RichText) richLayout.getChildAt(i);
                    richText.release();
                }else if(richLayout.getChildAt(i) instanceof JCVideoPlayerStandard){
                    JCVideoPlayerStandard video = (JCVideoPlayerStandard) richLayout.getChildAt(i);
                    video.release();
                }
            }
            richLayout.removeAllViews();
        }
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onMsg(MsgBean msgBean) {
        try {
            JSONObject jsonObject = new JSONObject(msgBean.getContent());
            Income income = new Gson().fromJson(jsonObject.toString(), Income.class);
            if ("10".equals(income.type)) {
                if (mArticle.id.equals(income.module_id)) {
                    Toast toast = new Toast(ArticleActivity.this);
                    View view = View.inflate(ArticleActivity.this, R.layout.toutiao_layout_read_income_add, null);
                    ImageView iv = (ImageView) view.findViewById(R.id.read_income_add_image);
                    Glide.with(ArticleActivity.this).load(R.drawable.income_gold).into(iv);
                    TextView text = (TextView) view.findViewById(R.id.read_income_add_text);
                    text.setText(String.format(getString(R.string.article_read_income), "" + IncomeUtils.toIncomeUnit(income.value)));
                    toast.setView(view);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A video child in the body pauses the shared JCMediaManager player, and errors are
        // swallowed. onStart restarts the player under the same check.
        try {
            if (getFragment() != null && getFragment().getHead() != null) {

                LinearLayout richLayout = (LinearLayout) getFragment().getHead().findViewById(R.id.rich_layout);

                for (int i = 0; i < richLayout.getChildCount(); i++) {
                    if (richLayout.getChildAt(i) instanceof JCVideoPlayerStandard) {
                        if(JCMediaManager.instance().mediaPlayer.isPlaying()){
                            JCMediaManager.instance().mediaPlayer.pause();
                        }
                    }
                }
            }
        }catch (Exception e){
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (getFragment() != null && getFragment().getHead() != null) {
                LinearLayout richLayout = (LinearLayout) getFragment().getHead().findViewById(R.id.rich_layout);


                for (int i = 0; i < richLayout.getChildCount(); i++) {
                    if (richLayout.getChildAt(i) instanceof JCVideoPlayerStandard) {
                        if(!JCMediaManager.instance().mediaPlayer.isPlaying()){
                            JCMediaManager.instance().mediaPlayer.start();
                        }
                    }
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * 递归遍历content并初始化相应的内容
     *
     * @param richLayout
     * @param content
     */
    private void initRichTextLayout(final Context context, LinearLayout richLayout, String content) {
        // Splits the content at the first "<video" and the first "/video>". The text before
        // becomes a RichText, the tag becomes a player, and the rest is handled by recursion when
        // it holds another video. Example: "A<video src=\"v\"></video>B" yields RichText A, a
        // player and RichText B. Text before a leading video is empty but still gets a RichText.
        if (content.contains("<video")) {
            String sub_str_before_video = content.substring(0, content.indexOf("<video"));

            View beforeView = getRichLayout(context, sub_str_before_video);
            richLayout.addView(beforeView);

            String video_node_str = content.substring(content.indexOf("<video"), content.indexOf("/video>") + "/video>".length())
                    .replaceAll("<br/>", " ").replaceAll("webkit-playsinline", "");


            String video_url = getAttributeValue(video_node_str, "src");
            String video_title = getAttributeValue(video_node_str, "title");

            JCVideoPlayerStandard jcVideoPlayerStandard = new JCVideoPlayerStandard(context);

            // The player height is a fixed 700px whatever the screen density.
            jcVideoPlayerStandard.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 700));
            boolean isSetted = jcVideoPlayerStandard.setUp(video_url, 0, video_title);

            if (isSetted) {
                String video_poster = getAttributeValue(video_node_str, "poster");
                // Without a poster value (an empty string, or null from a failed parse), the
                // thumbnail is loaded from the video URL itself.
                if (video_poster == null || "".equals(video_poster)) video_poster = video_url;
                Glide.with(context)
                        .asBitmap()
                        .load(video_poster)
                        .into(jcVideoPlayerStandard.thumbImageView);
            }

            jcVideoPlayerStandard.setShareButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("debug","=========== 分享按钮被点击 =============");
                }
            });
            richLayout.addView(jcVideoPlayerStandard);

            String sub_str_after_video = content.substring(content.indexOf("/video>") + "/video>".length());
            if (sub_str_after_video != null && !"".equals(sub_str_after_video)) {
                if (sub_str_after_video.contains("<video")) {
                    initRichTextLayout(context, richLayout, sub_str_after_video);
                } else {
                    View afterView = getRichLayout(context, sub_str_after_video);
                    richLayout.addView(afterView);
                }
            }
        } else {
            View view = getRichLayout(context, content);
            richLayout.addView(view);
        }
    }


    /**
     * 返回richLayout view
     *
     * @param content
     * @return
     */
    private View getRichLayout(Context context, String content) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each text segment gets its own RichText inflated from the head richtext layout, and
        // onDestroy releases these views.
        RichText richTextView = (RichText) inflater.inflate(R.layout.base_layout_article_head_richtext, null);
        richTextView.setRichText(content);
        return richTextView;
    }

    /**
     * 获取字符串中的属性
     *
     * @param xml
     * @param node_attribute_key
     * @return
     */
    public String getAttributeValue(String xml, String node_attribute_key) {
        // 将字符串转为XML文件
        // 创建一个DocumentBuilderFactory对象
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory
                .newInstance();
        try {
            // 创建一个DocumentBuilder对象
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            // 不加载外部实体
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // 创建一个Document对象
            InputStream inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            // The fragment must be well-formed XML with one root element, and that element's
            // attribute is returned; DOM gives an empty string when the attribute is absent. Any
            // parse failure is printed and returns null.
            Document document = builder.parse(inputStream);
            // 获取根节点
            Element rootElement = document.getDocumentElement();
            // 获取根节点属性
            return rootElement.getAttribute(node_attribute_key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        //全屏画面时按返回应该执行的逻辑
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
