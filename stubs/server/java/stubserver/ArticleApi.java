/*
 * Stand-in server, part for api.example (articles, media, comments, favourites, follows, start-up
 * data), a.example (user sync) and a.wanpu.com (ads; the app downloads are DownloadApi's).
 * Starts from stubs/data (articles.json, media.json, comments.json, ads.json, hot_words.json) and
 * keeps what is posted. Lists are paged by "page" (from 1) and "size" (10 by default).
 */
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Loads articles, media, ads, comments and search counts from data files once in the constructor,
 * then serves the article-side routes from those in-memory lists and adds what clients post:
 * comments, favourites, follows, reads and synced users. List items are deep copies of the stored
 * objects with derived fields added, such as aurl, media name and comment count. Paging turns the
 * 1-based "page" and the "size" into an offset; for example, page 3 with size 10 starts at item
 * 20. Follows are kept per media id, not per user, so a later follow of a media replaces the
 * earlier one.
 */
public class ArticleApi {

    private static final String API = "api.example";

    private final StubServer mServer;
    private final List<JsonObject> mArticles = new ArrayList<>();
    private final Map<String, JsonObject> mMedia = new LinkedHashMap<>();
    private final List<JsonObject> mAds = new ArrayList<>();
    /** Every comment and reply, oldest first. */
    private final List<JsonObject> mComments = new ArrayList<>();
    /** How often each word was searched. */
    private final Map<String, Integer> mSearches = new HashMap<>();
    /** media id → {user_id it was followed with ("" without one), time}, oldest first. */
    private final LinkedHashMap<String, String[]> mFollows = new LinkedHashMap<>();
    /** user_id → (article id → time), oldest first. */
    private final Map<String, LinkedHashMap<String, String>> mFavorites = new HashMap<>();
    /** userid → {nick, icon}, from the user sync. */
    private final Map<String, String[]> mUsers = new HashMap<>();
    /** article id → reads reported. */
    public final Map<String, Integer> reads = new HashMap<>();
    private int mNextComment;

    public ArticleApi(StubServer server) {
        mServer = server;
        try {
            for (JsonElement e : server.readData("articles.json").getAsJsonArray()) {
                mArticles.add(e.getAsJsonObject());
            }
            for (JsonElement e : server.readData("media.json").getAsJsonArray()) {
                mMedia.put(str(e.getAsJsonObject(), "media_id"), e.getAsJsonObject());
            }
            for (JsonElement e : server.readData("ads.json").getAsJsonArray()) {
                mAds.add(e.getAsJsonObject());
            }
            for (JsonElement e : server.readData("comments.json").getAsJsonArray()) {
                mComments.add(e.getAsJsonObject());
            }
            for (Map.Entry<String, JsonElement> e : server.readData("hot_words.json").getAsJsonObject().entrySet()) {
                mSearches.put(e.getKey(), e.getValue().getAsInt());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mNextComment = mComments.size() + 1;

        server.route(API, "/app/init", r -> ok("hot_words", mSearches.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(8)
                .map(Map.Entry::getKey).collect(Collectors.toList())));
        server.route(API, "/article/list", r -> r.missing("cid") != null ? missing("cid")
                : articles(r, a -> r.param("cid").equals(str(a, "cid"))));
        server.route(API, "/article/video_list", r -> articles(r, a -> !str(a, "video").isEmpty()));
        server.route(API, "/article/search", this::search);
        server.route(API, "/media/list", r -> r.missing("media_id") != null ? missing("media_id")
                : articles(r, a -> r.param("media_id").equals(str(a, "media_id"))));
        server.route(API, "/article/detail", this::detail);
        server.route(API, "/article/share", this::share);
        server.route(API, "/article/read", this::read);
        server.route(API, "/comment/commit", this::commitComment);
        server.route(API, "/comment/list", r -> r.missing("aid") != null && r.missing("src_id") != null ? missing("aid")
                : ok("list", page(r, comments(c -> aidOf(r).equals(str(c, "aid")) && str(c, "fid").isEmpty(), true))));
        server.route(API, "/comment/reply_list", r -> r.missing("comment_id") != null ? missing("comment_id")
                : ok("list", page(r, comments(c -> r.param("comment_id").equals(str(c, "fid")), false))));
        server.route(API, "/favorite/commit", this::commitFavorite);
        server.route(API, "/favorite/list", this::favorites);
        server.route(API, "/follow_media/commit", this::commitFollow);
        server.route(API, "/follow_media/list", r -> ok("list", page(r, follows(null))));
        server.route(API, "/follow/list", r -> r.missing("user_id") != null ? missing("user_id")
                : ok("list", page(r, follows(r.param("user_id")))));
        server.route(API, "/media/recommend", this::media);
        server.route("a.example", "/user/sync", this::syncUser);
        server.route("a.wanpu.com", "/ad/get", this::ad);
    }

    // ---- articles

    private Object search(StubServer.Request r) {
        if (r.missing("q") != null) {
            return missing("q");
        }
        String q = r.param("q").trim().toLowerCase();
        mSearches.merge(q, 1, Integer::sum);
        return articles(r, a -> str(a, "title").toLowerCase().contains(q)
                || str(media(a), "media_name").toLowerCase().contains(q));
    }

    private Object detail(StubServer.Request r) {
        if (r.missing("aid") != null) {
            return missing("aid");
        }
        JsonObject a = article(r.param("aid"));
        if (a == null) {
            return error("no article " + r.param("aid"));
        }
        JsonObject detail = item(a);
        detail.addProperty("content", str(a, "content"));
        detail.addProperty("follow", mFollows.containsKey(str(a, "media_id")));
        String user = r.param("user_id");
        detail.addProperty("favorite", user != null && mFavorites.containsKey(user)
                && mFavorites.get(user).containsKey(str(a, "id")));
        List<JsonObject> hot = comments(c -> str(a, "id").equals(str(c, "aid")) && str(c, "fid").isEmpty(), true);
        hot.sort(Comparator.comparingInt((JsonObject c) -> c.get("agree").getAsInt()).reversed());
        List<JsonObject> related = mArticles.stream()
                .filter(o -> str(o, "cid").equals(str(a, "cid")) && o != a).map(this::item).collect(Collectors.toList());
        return ok("article", detail, "hot", StubServer.page(hot, 0, 3), "list", page(r, related));
    }

    private Object share(StubServer.Request r) {
        if (r.missing("aid") != null) {
            return missing("aid");
        }
        if (article(r.param("aid")) == null) {
            return error("no article " + r.param("aid"));
        }
        String user = r.param("user_id");
        return ok("surl", "http://" + API + "/share?aid=" + r.param("aid") + (user == null ? "" : "&uid=" + user));
    }

    private Object read(StubServer.Request r) {
        if (r.missing("article_id") != null) {
            return missing("article_id");
        }
        if (!"browse".equals(r.param("method"))) {
            return error("unknown method " + r.param("method"));
        }
        if (article(r.param("article_id")) == null) {
            return error("no article " + r.param("article_id"));
        }
        reads.merge(r.param("article_id"), 1, Integer::sum);
        return ok();
    }

    private Object articles(StubServer.Request r, Predicate<JsonObject> filter) {
        return ok("list", page(r, mArticles.stream().filter(filter).map(this::item).collect(Collectors.toList())));
    }

    /** An article as the lists give it: no content; its aurl, media and comment count added. */
    private JsonObject item(JsonObject a) {
        JsonObject item = a.deepCopy();
        item.remove("content");
        item.addProperty("aurl", "http://" + API + "/article/detail?aid=" + str(a, "id"));
        JsonObject media = media(a);
        item.addProperty("media_name", str(media, "media_name"));
        item.addProperty("media_icon", str(media, "media_icon"));
        item.addProperty("countComment", mComments.stream().filter(c -> str(a, "id").equals(str(c, "aid"))).count());
        return item;
    }

    private JsonObject article(String id) {
        return mArticles.stream().filter(a -> str(a, "id").equals(id)).findFirst().orElse(null);
    }

    private JsonObject media(JsonObject article) {
        JsonObject media = mMedia.get(str(article, "media_id"));
        return media == null ? new JsonObject() : media;
    }

    // ---- comments

    private Object commitComment(StubServer.Request r) {
        String missing = r.missing("aid", "user_id");
        if (missing != null) {
            return missing(missing);
        }
        String text = r.param("text") == null ? "" : r.param("text").trim();
        if (text.isEmpty()) {
            return error("the comment is empty");
        }
        if (article(aidOf(r)) == null) {
            return error("no article " + r.param("aid"));
        }
        String fid = r.param("fid") == null ? "" : r.param("fid");
        if (!fid.isEmpty() && mComments.stream().noneMatch(c -> fid.equals(str(c, "id")))) {
            return error("no comment " + fid);
        }
        String[] user = mUsers.getOrDefault(r.param("user_id"), new String[]{r.param("user_id"), ""});
        JsonObject c = new JsonObject();
        c.addProperty("id", "c" + mNextComment++);
        c.addProperty("aid", aidOf(r));
        c.addProperty("fid", fid);
        c.addProperty("user_id", r.param("user_id"));
        c.addProperty("user_nick", user[0]);
        c.addProperty("user_icon", user[1]);
        c.addProperty("at_id", r.param("at_id"));
        c.addProperty("at_name", r.param("at_name"));
        c.addProperty("comment", text);
        c.addProperty("createtime", now());
        c.addProperty("agree", 0);
        mComments.add(c);
        return ok("id", str(c, "id"));
    }

    /** The matching comments, each with its reply_total; newest first or oldest first. */
    private List<JsonObject> comments(Predicate<JsonObject> filter, boolean newestFirst) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : mComments) {
            if (filter.test(c)) {
                JsonObject item = c.deepCopy();
                long replies = mComments.stream().filter(o -> str(c, "id").equals(str(o, "fid"))).count();
                item.addProperty("reply_total", replies);
                item.addProperty("hasReply", replies > 0 ? "1" : "0");
                list.add(newestFirst ? 0 : list.size(), item);
            }
        }
        return list;
    }

    /** The article of a comment list or commit: "aid" or "src_id", where a source id ("info_" + aid, as CommentListActivtiy2 sends) names its article. */
    private static String aidOf(StubServer.Request r) {
        String id = r.missing("aid") == null ? r.param("aid") : r.param("src_id");
        return id.substring(id.indexOf('_') + 1);
    }

    // ---- favourites and follows

    private Object commitFavorite(StubServer.Request r) {
        String missing = r.missing("aid", "type", "user_id");
        if (missing != null) {
            return missing(missing);
        }
        if (article(r.param("aid")) == null) {
            return error("no article " + r.param("aid"));
        }
        LinkedHashMap<String, String> favorites = mFavorites.computeIfAbsent(r.param("user_id"), k -> new LinkedHashMap<>());
        favorites.remove(r.param("aid"));
        if ("1".equals(r.param("type"))) {
            favorites.put(r.param("aid"), now());
        }
        return ok();
    }

    private Object favorites(StubServer.Request r) {
        if (r.missing("user_id") != null) {
            return missing("user_id");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        mFavorites.getOrDefault(r.param("user_id"), new LinkedHashMap<>()).forEach((aid, time) -> {
            JsonObject a = article(aid);
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("id", aid);
            f.put("aurl", "http://" + API + "/article/detail?aid=" + aid);
            f.put("title", str(a, "title"));
            f.put("createtime", time);
            list.add(0, f);
        });
        return ok("list", page(r, list));
    }

    /** media_id may name several media, comma-joined; type "1" follows, any other unfollows. */
    private Object commitFollow(StubServer.Request r) {
        String missing = r.missing("media_id", "type");
        if (missing != null) {
            return missing(missing);
        }
        String[] ids = r.param("media_id").split(",");
        for (String id : ids) {
            if (!mMedia.containsKey(id)) {
                return error("no media " + id);
            }
        }
        for (String id : ids) {
            mFollows.remove(id);
            if ("1".equals(r.param("type"))) {
                mFollows.put(id, new String[]{r.param("user_id") == null ? "" : r.param("user_id"), now()});
            }
        }
        return ok();
    }

    /** The followed media, newest first: all of them, or those followed with this user_id. */
    private List<Map<String, Object>> follows(String user) {
        List<Map<String, Object>> list = new ArrayList<>();
        mFollows.forEach((id, follow) -> {
            if (user == null || user.equals(follow[0])) {
                Map<String, Object> m = mediaItem(mMedia.get(id));
                m.put("createtime", follow[1]);
                list.add(0, m);
            }
        });
        return list;
    }

    private Object media(StubServer.Request r) {
        String s = r.param("s") == null ? null : r.param("s").trim().toLowerCase();
        return ok("list", page(r, mMedia.values().stream()
                .filter(m -> s == null ? m.get("recommend").getAsBoolean() : str(m, "media_name").toLowerCase().contains(s))
                .map(this::mediaItem).collect(Collectors.toList())));
    }

    private Map<String, Object> mediaItem(JsonObject media) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("media_id", str(media, "media_id"));
        m.put("media_name", str(media, "media_name"));
        m.put("media_icon", str(media, "media_icon"));
        m.put("is_follow", mFollows.containsKey(str(media, "media_id")));
        return m;
    }

    // ---- a.example and a.wanpu.com

    private Object syncUser(StubServer.Request r) {
        if (r.missing("userid") != null) {
            return missing("userid");
        }
        mUsers.put(r.param("userid"), new String[]{r.param("nick") == null ? r.param("userid") : r.param("nick"),
                r.param("icon") == null ? "" : r.param("icon")});
        return ok();
    }

    /** {"code":"ok","ad":[the ad of this article]}, or "ad":null for an article without one. */
    private Object ad(StubServer.Request r) {
        if (r.missing("aid") != null) {
            return missing("aid");
        }
        List<JsonObject> ads = new ArrayList<>();
        for (JsonObject ad : mAds) {
            for (JsonElement aid : ad.getAsJsonArray("aids")) {
                if (aid.getAsString().equals(r.param("aid"))) {
                    JsonObject item = ad.deepCopy();
                    item.remove("aids");
                    ads.add(item);
                }
            }
        }
        String json = new GsonBuilder().serializeNulls().create().toJson(ok("ad", ads.isEmpty() ? null : ads));
        return new StubServer.Raw(json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    // ---- helpers

    private static Map<String, Object> missing(String key) {
        return error("missing param " + key);
    }

    private static <T> List<T> page(StubServer.Request r, List<T> all) {
        int size = r.intParam("size", 10);
        return StubServer.page(all, (Math.max(1, r.intParam("page", 1)) - 1) * size, size);
    }

    private static String str(JsonObject o, String key) {
        return o == null || o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0").format(new Date());
    }
}
