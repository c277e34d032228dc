/*
 * Stand-in server, part for the pay config of the com.my.m host (R.string.app_absolute_host):
 * /payConfig.json?appKey= answers the pay plugin of that app key from stubs/data/pay_config.json.
 */
package stubserver;

import com.google.gson.JsonElement;

public class PayApi {

    public PayApi(final StubServer server) {
        server.route("app.example", "/payConfig.json", request -> {
            String appKey = request.param("appKey");
            if (appKey == null || appKey.isEmpty()) {
                return StubServer.fail("missing appKey");
            }
            JsonElement config = server.readData("pay_config.json").getAsJsonObject().get(appKey);
            return config == null ? StubServer.fail("unknown appKey " + appKey) : StubServer.data(config);
        });
    }
}
