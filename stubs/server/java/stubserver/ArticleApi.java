/*
 * Stand-in server, part for api.example (articles, media, comments, favourites, follows), a.example
 * (user sync) and a.wanpu.com (ads and app downloads).
 */
package stubserver;

public class ArticleApi {

    private final StubServer mServer;

    public ArticleApi(StubServer server) {
        mServer = server;
    }
}
