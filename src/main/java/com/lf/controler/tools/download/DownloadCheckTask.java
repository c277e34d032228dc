/*
 * Describes and sends one HTTP request with HttpURLConnection: a loader fills in the url, fixed
 * GET and POST params, required keys and cookie settings, then calls request from a worker thread.
 * request lays per-call params over the fixed ones, checks the required keys, builds a UTF-8
 * form-encoded query and optional body, attaches the stored cookie, and returns the body of a 200
 * reply or throws IOException. Set-Cookie headers of the reply are merged into a single
 * "name=value; ..." line in the cookie file, which the next request reads back.
 */
package com.lf.controler.tools.download;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request of a loader: its url, the params always sent, the params that must have a value,
 * and the cookie file of the login session.
 */
public class DownloadCheckTask {

    public String mUrl;
    /**
     * The reply is read as one string.
     */
    public boolean mIsSimple;
    /**
     * The file that keeps the session cookie.
     */
    public String cookiePath;
    /**
     * 0: no cookie; 1: the cookie file is sent; 2: it is sent and the reply's cookies are written back.
     */
    public int cookieStatus;

    /**
     * LinkedHashMaps keep insertion order, so the query and form list params in the order they
     * were added.
     */
    private LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> mPostParams = new LinkedHashMap<String, String>();
    private ArrayList<String> mMustParams = new ArrayList<String>();

    public void addParams(String key, String value) {
        mParams.put(key, value);
    }

    public void addPostParams(String key, String value) {
        mPostParams.put(key, value);
    }

    /**
     * A request without a value under each of these keys is not sent.
     */
    public void addMustParams(String... keys) {
        for (String key : keys) {
            mMustParams.add(key);
        }
    }

    /**
     * Sends the request: the task's params, then the given ones over them, in the query; a non-null
     * post map (with the task's post params) makes it a form POST. Returns the reply's body.
     */
    public String request(Map<String, String> get, Map<String, String> post) throws IOException {
        // A copy, so per-call params never change the task's own; a per-call key wins, e.g. task
        // count=10 with get count=20 sends count=20.
        LinkedHashMap<String, String> query = new LinkedHashMap<String, String>(mParams);
        if (get != null) {
            query.putAll(get);
        }
        // Checked after the merge, so a required key may come from either map; an empty string
        // counts as missing, and the throw comes before any connection.
        for (String key : mMustParams) {
            String value = query.get(key);
            if (value == null || value.length() == 0) {
                throw new IOException("missing param " + key);
            }
        }
        String url = mUrl;
        String queryString = encode(query);
        if (queryString.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + queryString;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // The cookie goes out only when cookieStatus is 1 or 2, a path is set, and the file holds
        // text.
        if (cookieStatus > 0 && cookiePath != null) {
            String cookie = readCookie();
            if (cookie.length() > 0) {
                connection.setRequestProperty("Cookie", cookie);
            }
        }
        // Either a non-null post map, even an empty one, or fixed post params makes this a POST;
        // otherwise it stays a GET.
        if (post != null || !mPostParams.isEmpty()) {
            LinkedHashMap<String, String> form = new LinkedHashMap<String, String>(mPostParams);
            if (post != null) {
                form.putAll(post);
            }
            byte[] body = encode(form).getBytes("UTF-8");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        // getResponseCode sends the request; cookies are saved before the status check, so an
        // error reply still updates the session.
        int code = connection.getResponseCode();
        if (cookieStatus == 2 && cookiePath != null) {
            saveCookies(connection.getHeaderFields());
        }
        // For codes of 400 and up the body is read from the error stream, which may be null,
        // giving "".
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        String text = in == null ? "" : readAll(in);
        connection.disconnect();
        // Any code but 200 throws, with the code and body as the message that NetLoader reports.
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code + " " + text);
        }
        return text;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are skipped, so putting a null in the per-call map drops a fixed param,
            // e.g. get {model=null} leaves model out.
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the reply declares.
        return new String(out.toByteArray(), "UTF-8");
    }

    private String readCookie() throws IOException {
        File file = new File(cookiePath);
        // A missing cookie file reads as "", so no Cookie header is sent.
        return file.exists() ? readAll(new FileInputStream(file)).trim() : "";
    }

    /**
     * Merges each Set-Cookie of the reply (header name in any case) into the cookie file.
     */
    private void saveCookies(Map<String, List<String>> headers) throws IOException {
        LinkedHashMap<String, String> cookies = new LinkedHashMap<String, String>();
        // The stored line "a=1; b=2" becomes a=1, b=2; a piece with no '=' or starting with '=' is
        // dropped.
        for (String pair : readCookie().split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        boolean changed = false;
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) {
                continue;
            }
            for (String value : header.getValue()) {
                // Only name=value before the first ';' is kept, so attributes like Path or Expires
                // are dropped; a cookie of the same name replaces the stored one.
                String pair = value.split(";")[0];
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    changed = true;
                }
            }
        }
        // The file is rewritten only when the reply set at least one cookie.
        if (changed) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
            File file = new File(cookiePath);
            // Creates the cookie file's directory on first save.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(sb.toString().getBytes("UTF-8"));
            out.close();
        }
    }
}
