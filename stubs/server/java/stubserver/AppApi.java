/*
 * Stand-in server, part for the com.my.m host (R.string.app_absolute_host): users and their session
 * cookie, config, entries, income, collections, exchange, friends, pay config.
 */
package stubserver;

public class AppApi {

    private final StubServer mServer;

    public AppApi(StubServer server) {
        mServer = server;
    }
}
