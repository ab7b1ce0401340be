/*
 * Server stand-in: logging in, the deputy's own account and the app version (/api/Home/...).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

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
            JsonObject log = new JsonObject();
            log.addProperty("DeputyID", deputy.get("DeputyID").getAsString());
            log.addProperty("LoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            log.addProperty("Version", request.param("Version"));
            server.list("loginLogs").add(log);
            return StubServer.ok(loginUser(deputy, region));
        });
        server.route("/api/Home/ChangePassword", request -> {
            JsonObject deputy = server.find("deputies", "UserName", request.param("UserName"));
            if (deputy == null || !deputy.get("Password").getAsString().equals(request.param("OldPassword"))) {
                return StubServer.fail(StubServer.CODE_DENIED, "原密码错误");
            }
            deputy.addProperty("Password", request.param("NewPassword"));
            return StubServer.okMessage("密码修改成功，请重新登录");
        });
        server.route("/api/Deputy/GetDetail", request -> {
            JsonObject deputy = server.deputy(request);
            if (deputy == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表");
            }
            JsonObject detail = deputy.deepCopy();
            for (String secret : new String[]{"Password", "DeviceID", "Regions", "PushID"}) {
                detail.remove(secret);
            }
            return StubServer.ok(detail);
        });
        // the push client id: posted to the bare base URL
        server.route("/", request -> {
            JsonObject deputy = server.deputy(request);
            if (deputy == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表");
            }
            deputy.addProperty("PushID", request.param("PushID"));
            return StubServer.okMessage("推送已绑定");
        });
        server.route("/api/Home/UpdateApp", request -> {
            JsonObject latest = server.data.getAsJsonObject("appVersion");
            JsonObject version = new JsonObject();
            version.addProperty("VersionName", latest.get("VersionName").getAsString());
            version.addProperty("IsUpdate", compareVersions(latest.get("VersionName").getAsString(), request.field("ParametersString")) > 0);
            version.addProperty("Url", StubServer.fileUrl(request, latest.get("File").getAsString()));
            return StubServer.ok(version);
        });
        server.route("/api/QRCode/FastLogin", request -> {
            JsonObject deputy = server.find("deputies", "UserName", request.param("UserName"));
            if (deputy == null || !deputy.get("Password").getAsString().equals(request.param("Password"))) {
                return StubServer.fail(StubServer.CODE_DENIED, "用户名或密码错误");
            }
            JsonObject code = server.find("qrLogins", "ID", request.param("Code"));
            if (code == null || code.has("DeputyID")) {
                return StubServer.fail(StubServer.CODE_EXPIRED, "二维码已失效");
            }
            code.addProperty("DeputyID", deputy.get("DeputyID").getAsString());
            return StubServer.okMessage("电脑端登录成功");
        });
        server.route("/api/Home/AutoLogin", request -> {
            JsonObject deputy = server.find("deputies", "DeviceID", request.param("DeviceID"));
            if (deputy == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "该设备未绑定代表");
            }
            return StubServer.ok(loginUser(deputy, deputy.getAsJsonArray("Regions").get(0).getAsJsonObject()));
        });
    }

    /** Compares dotted version names number by number: positive when a is newer than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int difference = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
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
