/*
 * Stand-in server, part for the ad apps of a.wanpu.com: the app file of each ad app
 * (/download/<name>.apk, a zip generated for its package) and the notices the app sends when such
 * an app is installed (/ad/notify, from DownloadHelper.notifyServer through NetTools).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadApi {

    public static final String HOST = "a.wanpu.com";

    private final StubServer mServer;
    /** Every notice received: action, pkg, name, user_id. */
    public final List<Map<String, String>> notices = new ArrayList<>();

    public DownloadApi(StubServer server) {
        mServer = server;
        server.route(HOST, "/ad/notify", this::notice);
    }

    /** Serves the app of this package at http://a.wanpu.com/download/<name>.apk; returns that path. */
    public String addApp(String name, String packageName) {
        String path = "/download/" + name + ".apk";
        mServer.route(HOST, path, request -> new StubServer.Raw(apk(packageName), "application/vnd.android.package-archive"));
        return path;
    }

    private Object notice(StubServer.Request request) {
        for (String key : new String[] {"action", "pkg"}) {
            if (request.param(key) == null || request.param(key).isEmpty()) {
                return StubServer.error("missing " + key);
            }
        }
        Map<String, String> notice = new LinkedHashMap<>();
        for (String key : new String[] {"action", "pkg", "name", "user_id"}) {
            notice.put(key, request.param(key));
        }
        notices.add(notice);
        return StubServer.ok();
    }

    /** A zip with a manifest naming the package and 64 KB of content, so a download shows progress. */
    private static byte[] apk(String packageName) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.setLevel(Deflater.NO_COMPRESSION);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageName + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] body = new byte[64 * 1024];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) (packageName.hashCode() >> (i % 24));
            }
            zip.write(body);
        }
        return bytes.toByteArray();
    }
}
