/*
 * Server stand-in: logging in (/api/Home/...).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HomeApi {

    static void register(final StubServer server) {
        server.route("/api/Home/Login", request -> {
            JsonObject deputy = server.find("deputies", "UserName", request.param("UserName"));
            if (deputy == null || !deputy.get("Password").getAsString().equals(request.param("Password"))) {
                return StubServer.fail(StubServer.CODE_DENIED, "用户名或密码错误");
            }
            JsonArray regions = deputy.getAsJsonArray("Regions");
            String regionId = request.param("RegionID");
            JsonObject region = null;
            for (JsonElement element : regions) {
                if (element.getAsJsonObject().get("ID").getAsString().equals(regionId)) {
                    region = element.getAsJsonObject();
                }
            }
            if (region == null && regionId == null && regions.size() == 1) {
                region = regions.get(0).getAsJsonObject();
            }
            if (region == null && regionId == null) {
                return StubServer.fail(StubServer.CODE_CONFLICT, regions, "请选择登录的地区");
            }
            if (region == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "该代表不属于所选地区");
            }
            if (request.param("PushID") != null) {
                deputy.addProperty("PushID", request.param("PushID"));
            }
            return StubServer.ok(loginUser(deputy, region));
        });
        server.route("/api/Home/AutoLogin", request -> {
            JsonObject deputy = server.find("deputies", "DeviceID", request.param("DeviceID"));
            if (deputy == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "该设备未绑定代表");
            }
            return StubServer.ok(loginUser(deputy, deputy.getAsJsonArray("Regions").get(0).getAsJsonObject()));
        });
    }

    /** The LoginUser the app stores: the deputy's public fields and the region logged in to. */
    private static JsonObject loginUser(JsonObject deputy, JsonObject region) {
        JsonObject user = deputy.deepCopy();
        user.remove("Password");
        user.remove("DeviceID");
        user.remove("Regions");
        user.addProperty("RegionID", region.get("ID").getAsString());
        user.addProperty("RegionLevelType", region.get("RegionLevelType").getAsInt());
        return user;
    }
}
