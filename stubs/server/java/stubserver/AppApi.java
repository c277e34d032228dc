/*
 * Stand-in server, part for the com.my.m host (R.string.app_absolute_host): users and their session
 * cookie, config, entries, income, collections, exchange, friends.
 * Replies are {"status":"ok","data":...} or {"status":"error","message":...}; every com.my.m
 * endpoint but user, config and entry needs the "session" cookie that a sign-in sets.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the app host's account, income, collection, exchange and friend endpoints from state held
 * in memory for the life of the object: accounts keyed by account name, session tokens mapped to
 * accounts, and per-account lists where new items go to the front, so lists come back newest
 * first. A login or register_login issues a random UUID as the "session" cookie, and the guarded
 * handlers find the account from that cookie. Config is read once from app_config.json and then
 * cached. The public findUser, addIncome and reviewExchange methods lock on the server object; the
 * route handlers shown here take no lock of their own.
 */
public class AppApi {

    private static final String HOST = "app.example";

    /** A user account and what the server keeps for it. */
    public static class Account {
        public int id;
        public String account;
        public String password;
        public String device;
        public String code;
        /** The account bound to by code, or null. */
        public Account master;
        public final List<Map<String, Object>> incomes = new ArrayList<>();
        public final List<Map<String, Object>> collections = new ArrayList<>();
        public final List<Map<String, Object>> exchanges = new ArrayList<>();

        public String userId() {
            return "u" + id;
        }

        Map<String, Object> json() {
            Map<String, Object> user = new LinkedHashMap<>();
            // One id serves the user on every host: the list screens send "id" where the commits
            // send "user_id".
            user.put("id", userId());
            user.put("user_id", userId());
            user.put("name", account);
            user.put("icon_url", "");
            return user;
        }
    }

    private final StubServer mServer;
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private final Map<String, Account> mSessions = new LinkedHashMap<>();
    private JsonObject mConfig;
    private int mNextId = 1;

    public AppApi(StubServer server) {
        mServer = server;
        server.route(HOST, "/user.json", this::user);
        server.route(HOST, "/config.json", request -> StubServer.data(config()));
        server.route(HOST, "/entry.json", this::entry);
        server.route(HOST, "/income.json", this::income);
        server.route(HOST, "/coll.json", this::collection);
        server.route(HOST, "/exchange.json", this::exchange);
        server.route(HOST, "/userCode.json", this::userCode);
        server.route(HOST, "/userFriend.json", this::userFriend);
    }

    private JsonObject config() throws Exception {
        if (mConfig == null) {
            mConfig = mServer.readData("app_config.json").getAsJsonObject();
        }
        return mConfig;
    }

    private int configInt(String key) throws Exception {
        return Integer.parseInt(config().get(key).getAsString());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String missing(StubServer.Request request, String... keys) {
        String key = request.missing(keys);
        return key == null ? null : "missing param " + key;
    }

    private Account session(StubServer.Request request) {
        String token = request.cookies.get("session");
        return token == null ? null : mSessions.get(token);
    }

    private Object signIn(StubServer.Request request, Account account) {
        String token = UUID.randomUUID().toString();
        mSessions.put(token, account);
        request.setCookies.put("session", token);
        return StubServer.data(account.json());
    }

    /** The account of the user whose user id this is, or null; for tests that act as the operator. */
    public Account findUser(String userId) {
        synchronized (mServer) {
            for (Account account : mAccounts.values()) {
                if (account.userId().equals(userId)) {
                    return account;
                }
            }
            return null;
        }
    }

    /** Books an income for the user, as the host's income service does. */
    public Map<String, Object> addIncome(Account account, String type, String moduleId, int value, String explain) {
        synchronized (mServer) {
            Map<String, Object> income = new LinkedHashMap<>();
            income.put("id", account.incomes.size() + 1);
            income.put("module_id", moduleId);
            income.put("user_id", account.userId());
            income.put("type", type);
            income.put("value", value);
            income.put("explain", explain);
            income.put("create_time", now());
            account.incomes.add(0, income);
            return income;
        }
    }

    /** Reviews an exchange: status 1 or 2, with the reason of a refusal. */
    public void reviewExchange(Account account, int id, int status, String failure) {
        synchronized (mServer) {
            for (Map<String, Object> exchange : account.exchanges) {
                if (((Integer) exchange.get("id")) == id) {
                    exchange.put("status", status);
                    exchange.put("failure", failure);
                    exchange.put("update_time", now());
                }
            }
        }
    }

    private Object user(StubServer.Request request) {
        String method = request.param("method");
        String error = missing(request, "method", "account", "password", "device");
        if (error != null) {
            return StubServer.fail(error);
        }
        Account account = mAccounts.get(request.param("account"));
        if ("login".equals(method)) {
            if (account == null || !account.password.equals(request.param("password"))) {
                return StubServer.fail("wrong account or password");
            }
            account.device = request.param("device");
            return signIn(request, account);
        }
        if (!"register".equals(method) && !"register_login".equals(method)) {
            return StubServer.fail("unknown method " + method);
        }
        if (account != null) {
            return StubServer.fail("account already registered");
        }
        account = new Account();
        account.id = mNextId++;
        account.account = request.param("account");
        account.password = request.param("password");
        account.device = request.param("device");
        account.code = String.valueOf(100000 + account.id);
        mAccounts.put(account.account, account);
        return "register".equals(method) ? StubServer.data(account.json()) : signIn(request, account);
    }

    private Object entry(StubServer.Request request) throws Exception {
        String error = missing(request, "id");
        if (error != null) {
            return StubServer.fail(error);
        }
        JsonObject all = mServer.readData("entries.json").getAsJsonObject();
        Map<String, JsonElement> data = new LinkedHashMap<>();
        for (String id : request.param("id").split(",")) {
            if (all.has(id.trim())) {
                data.put(id.trim(), all.get(id.trim()));
            }
        }
        return StubServer.data(data);
    }

    private Object income(StubServer.Request request) {
        Account account = session(request);
        if (account == null) {
            return StubServer.fail("not logged in");
        }
        String method = request.param("method");
        if ("getvalue".equals(method)) {
            // One component per income type: the sum of its values.
            Map<String, Map<String, Object>> byType = new LinkedHashMap<>();
            for (Map<String, Object> income : account.incomes) {
                Map<String, Object> sum = byType.get(income.get("type"));
                if (sum == null) {
                    sum = new LinkedHashMap<>();
                    sum.put("type", income.get("type"));
                    sum.put("value", 0);
                    byType.put((String) income.get("type"), sum);
                }
                sum.put("value", (Integer) sum.get("value") + (Integer) income.get("value"));
            }
            return StubServer.data(StubServer.page(new ArrayList<>(byType.values()),
                    request.intParam("start", 0), request.intParam("count", 10)));
        }
        if (!"select".equals(method)) {
            return StubServer.fail("unknown method " + method);
        }
        return StubServer.data(StubServer.page(account.incomes, request.intParam("start", 0), request.intParam("count", 10)));
    }

    private Object collection(StubServer.Request request) {
        Account account = session(request);
        if (account == null) {
            return StubServer.fail("not logged in");
        }
        String method = request.param("method");
        String collId = request.param("coll_id");
        if ("select".equals(method)) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> item : account.collections) {
                if (collId == null || collId.equals(item.get("coll_id"))) {
                    list.add(item);
                }
            }
            return StubServer.data(StubServer.page(list, request.intParam("start", 0), request.intParam("count", 10)));
        }
        String error = missing(request, "coll_id");
        if (error != null) {
            return StubServer.fail(error);
        }
        Map<String, Object> found = null;
        for (Map<String, Object> item : account.collections) {
            if (collId.equals(item.get("coll_id"))) {
                found = item;
            }
        }
        if ("add".equals(method)) {
            error = missing(request, "title", "url", "type");
            if (error != null) {
                return StubServer.fail(error);
            }
            if (found != null) {
                return StubServer.fail("already collected");
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", account.collections.size() + 1);
            item.put("coll_id", collId);
            item.put("image", request.param("image"));
            item.put("title", request.param("title"));
            item.put("url", request.param("url"));
            item.put("type", request.param("type"));
            item.put("create_time", now());
            account.collections.add(0, item);
            return StubServer.data(item);
        }
        if ("cancel".equals(method)) {
            if (found == null) {
                return StubServer.fail("not collected");
            }
            account.collections.remove(found);
            return StubServer.data(found);
        }
        return StubServer.fail("unknown method " + method);
    }

    private Object exchange(StubServer.Request request) throws Exception {
        Account account = session(request);
        if (account == null) {
            return StubServer.fail("not logged in");
        }
        String method = request.param("method");
        if ("select".equals(method)) {
            String error = missing(request, "status");
            if (error != null) {
                return StubServer.fail(error);
            }
            int status = request.intParam("status", -1);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> item : account.exchanges) {
                if ((Integer) item.get("status") == status) {
                    list.add(item);
                }
            }
            return StubServer.data(StubServer.page(list, request.intParam("start", 0), request.intParam("count", 10)));
        }
        if (!"add".equals(method)) {
            return StubServer.fail("unknown method " + method);
        }
        String error = missing(request, "value", "type", "account");
        if (error != null) {
            return StubServer.fail(error);
        }
        int value = request.intParam("value", 0);
        int type = request.intParam("type", 0);
        String payAccount = request.param("account");
        int min = configInt("exchange_min");
        if (value < min) {
            return StubServer.fail(String.format("the least you can exchange is %.2f", min / 100f));
        }
        // Alipay (10) takes a mobile number or an e-mail address; WeChat (20) any account.
        if (type == 10 ? !payAccount.matches("\\d{11}|.+@.+") : type != 20) {
            return StubServer.fail("bad account for this platform");
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", account.exchanges.size() + 1);
        item.put("user_id", account.userId());
        item.put("account", payAccount);
        item.put("ac_name", request.param("name"));
        item.put("type", type);
        item.put("value", value);
        item.put("explain", (type == 10 ? "Alipay" : "WeChat") + " exchange");
        item.put("status", 0);
        item.put("failure", "");
        item.put("create_time", now());
        item.put("update_time", now());
        account.exchanges.add(0, item);
        return StubServer.data(item);
    }

    private Object userCode(StubServer.Request request) {
        Account account = session(request);
        if (account == null) {
            return StubServer.fail("not logged in");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", account.code);
        return StubServer.data(data);
    }

    /** What the friend brought its master: the master's invi incomes booked for it. */
    private static int broughtBy(Account master, Account friend) {
        int sum = 0;
        for (Map<String, Object> income : master.incomes) {
            if ("invi".equals(income.get("type")) && friend.userId().equals(income.get("module_id"))) {
                sum += (Integer) income.get("value");
            }
        }
        return sum;
    }

    private Object userFriend(StubServer.Request request) throws Exception {
        Account account = session(request);
        if (account == null) {
            return StubServer.fail("not logged in");
        }
        String method = request.param("method");
        List<Account> friends = new ArrayList<>();
        for (Account other : mAccounts.values()) {
            if (other.master == account) {
                friends.add(other);
            }
        }
        if ("get".equals(method)) {
            int money = 0;
            for (Account friend : friends) {
                money += broughtBy(account, friend);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("friend_money", money);
            data.put("friend_num", friends.size());
            data.put("friend_code", account.master == null ? "" : account.master.code);
            data.put("code", account.code);
            return StubServer.data(data);
        }
        if ("list".equals(method)) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Account friend : friends) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", friend.id);
                item.put("friend_id", friend.userId());
                item.put("friend_money", broughtBy(account, friend));
                item.put("friend_icon", "");
                item.put("friend_name", friend.account);
                list.add(item);
            }
            return StubServer.data(StubServer.page(list, request.intParam("start", 0), request.intParam("count", 10)));
        }
        if (!"bind".equals(method)) {
            return StubServer.fail("unknown method " + method);
        }
        String error = missing(request, "code");
        if (error != null) {
            return StubServer.fail(error);
        }
        if (account.master != null) {
            return StubServer.fail("a friend code is bound already");
        }
        Account master = null;
        for (Account other : mAccounts.values()) {
            if (other.code.equals(request.param("code"))) {
                master = other;
            }
        }
        if (master == null || master == account) {
            return StubServer.fail("no such friend code");
        }
        account.master = master;
        // Both get the reward of the bond (baishi_value): the new friend, and its master as
        // income brought by that friend.
        int reward = configInt("baishi_value");
        addIncome(account, "invi", master.userId(), reward, "bound to a friend");
        addIncome(master, "invi", account.userId(), reward, "a friend joined: " + account.account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("friend_code", master.code);
        return StubServer.data(data);
    }
}
