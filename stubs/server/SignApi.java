/*
 * Server stand-in: sign-in events, signing in and supplementary sign-in (/api/SignIn/...).
 * Data: "signEvents" (one registration of a deputy for a meeting or activity, RegID), "signRecords"
 * (the sign-ins: RegID, DeputyID, ChannelID, Address, SignTime), "supplySignIns", and the channels
 * of each event in "dropDown10" (Value = ChannelID, BizID). A supplementary sign-in also starts an
 * approval in "checks" (OwnerType 2), first to be certified by its witnesses.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

class SignApi {

    /** The deputy who approves leave and supplementary sign-ins. */
    static final String APPROVER_ID = "d-1002";

    static void register(final StubServer server) {
        server.route("/api/SignIn/GetPage", request -> {
            String deputyId = request.param("DeputyID");
            String type = request.param("Type");
            JsonArray items = new JsonArray();
            for (JsonElement element : server.list("signEvents")) {
                JsonObject reg = element.getAsJsonObject();
                if (!reg.get("DeputyID").getAsString().equals(deputyId)
                        || (type != null && !type.equals("0") && !reg.get("BizType").getAsString().equals(type))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                for (String key : new String[]{"RegID", "BizName", "BizType", "BizTimeRange"}) {
                    item.add(key, reg.get(key));
                }
                item.addProperty("SignInCount", countRecords(server, reg.get("RegID").getAsString()));
                items.add(item);
            }
            return StubServer.ok(StubServer.page(items, request));
        });
        server.route("/api/SignIn/GetDetail", request -> {
            JsonObject reg = server.find("signEvents", "RegID", request.param("RegID"));
            if (reg == null || !reg.get("DeputyID").getAsString().equals(request.param("DeputyID"))) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该签到");
            }
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"BizID", "BizName", "BizTimeRange", "Address", "CurrentChannelID"}) {
                detail.add(key, reg.get(key));
            }
            JsonObject record = findRecord(server, reg.get("RegID").getAsString(), reg.get("CurrentChannelID").getAsString());
            if (record != null) {
                JsonObject signRecord = new JsonObject();
                signRecord.add("Address", record.get("Address"));
                signRecord.add("SignTime", record.get("SignTime"));
                detail.add("SignRecord", signRecord);
            }
            return StubServer.ok(detail);
        });
        // Signing in on the spot or with a QR code: the channel names the event
        server.route("/api/SignIn/DoSignIn", request -> {
            String channelId = request.param("ChannelID");
            if (channelId == null || channelId.isEmpty()) {
                return StubServer.fail(StubServer.CODE_DENIED, "当前没有可签到的通道");
            }
            JsonObject channel = server.find("dropDown10", "Value", channelId);
            if (channel == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "签到通道不存在");
            }
            JsonObject reg = findReg(server, request.param("DeputyID"), channel.get("BizID").getAsString());
            if (reg == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "您不在该会议/活动的签到名单中");
            }
            String address = request.param("Address");
            if (address == null || address.isEmpty()) {
                return StubServer.fail(StubServer.CODE_DENIED, "未获取到签到地址");
            }
            String regId = reg.get("RegID").getAsString();
            if (findRecord(server, regId, channelId) != null) {
                return StubServer.fail(StubServer.CODE_DENIED, "您已签到，请勿重复签到");
            }
            JsonObject record = new JsonObject();
            record.addProperty("RegID", regId);
            record.addProperty("DeputyID", reg.get("DeputyID").getAsString());
            record.addProperty("ChannelID", channelId);
            record.addProperty("Address", address);
            record.addProperty("SignTime", now());
            server.list("signRecords").add(record);
            return StubServer.okMessage("签到成功");
        });
        server.route("/api/SignIn/DoSupplySignIn", request -> {
            JsonObject reg = server.find("signEvents", "RegID", request.param("RegID"));
            if (reg == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该签到");
            }
            String channelId = request.param("ChannelID");
            if (channelId == null || channelId.isEmpty()) {
                return StubServer.fail(StubServer.CODE_DENIED, "请选择补签通道");
            }
            JsonObject channel = server.find("dropDown10", "Value", channelId);
            if (channel == null || !channel.get("BizID").getAsString().equals(reg.get("BizID").getAsString())) {
                return StubServer.fail(StubServer.CODE_DENIED, "补签通道不存在");
            }
            String witnessJson = request.param("WitnessList");
            JsonArray witnesses = witnessJson == null || !witnessJson.trim().startsWith("[")
                    ? new JsonArray() : JsonParser.parseString(witnessJson).getAsJsonArray();
            if (witnesses.size() == 0) {
                return StubServer.fail(StubServer.CODE_DENIED, "请先选择证明人");
            }
            String regId = reg.get("RegID").getAsString();
            if (findRecord(server, regId, channelId) != null) {
                return StubServer.fail(StubServer.CODE_DENIED, "该通道已签到，无需补签");
            }
            for (JsonElement element : server.list("supplySignIns")) {
                JsonObject supply = element.getAsJsonObject();
                if (supply.get("RegID").getAsString().equals(regId) && supply.get("ChannelID").getAsString().equals(channelId)
                        && isPending(server.find("checks", "CheckID", supply.get("CheckID").getAsString()))) {
                    return StubServer.fail(StubServer.CODE_DENIED, "已提交过该通道的补签申请");
                }
            }
            JsonArray supplies = server.list("supplySignIns");
            String supplyId = newId(server, "supplySignIns", "SupplyID", "supply-");
            String checkId = "chk-" + supplyId;
            JsonObject supply = new JsonObject();
            supply.addProperty("SupplyID", supplyId);
            supply.addProperty("CheckID", checkId);
            supply.addProperty("RegID", regId);
            supply.addProperty("DeputyID", reg.get("DeputyID").getAsString());
            supply.addProperty("ChannelID", channelId);
            supply.add("WitnessList", witnesses);
            supply.addProperty("Remark", request.param("Remark"));
            supply.addProperty("CreateTime", now());
            supplies.add(supply);

            JsonObject check = newCheck(server, checkId, 2, supplyId, reg.get("DeputyID").getAsString(),
                    reg.get("BizID").getAsString(), reg.get("BizName").getAsString(),
                    reg.get("BizTimeRange").getAsString(), reg.get("Address").getAsString(), request.param("Remark"));
            check.addProperty("Status", CheckApi.STATUS_PROVE);
            check.addProperty("StatusName", "待证明");
            check.add("ProverIDs", witnesses);
            check.addProperty("ChannelID", channelId);
            check.addProperty("ChannelName", channel.get("Text").getAsString());
            server.list("checks").add(check);
            return StubServer.okMessage("补签申请已提交");
        });
    }

    /**
     * One approval item of "checks", in the keys of the app's Approve (list) and ApproveCheck
     * (detail) beans, plus DeputyID (who asked), ApproverID (who approves), OwnerID (the request).
     */
    static JsonObject newCheck(StubServer server, String checkId, int ownerType, String ownerId, String deputyId,
                               String bizId, String bizName, String rangeTime, String address, String remark) {
        JsonObject deputy = server.find("deputies", "DeputyID", deputyId);
        String name = deputy == null ? "" : deputy.get("DeputyName").getAsString();
        JsonObject check = new JsonObject();
        check.addProperty("CheckID", checkId);
        check.addProperty("OwnerType", ownerType);
        check.addProperty("OwnerID", ownerId);
        check.addProperty("DeputyID", deputyId);
        check.addProperty("ApproverID", APPROVER_ID);
        check.addProperty("BizID", bizId);
        check.addProperty("BizName", bizName);
        check.addProperty("RangeTime", rangeTime);
        check.addProperty("Address", address);
        check.addProperty("Remark", remark);
        JsonObject startBy = new JsonObject();
        startBy.addProperty("DeputyID", deputyId);
        startBy.addProperty("DeputyName", name);
        check.add("StartBy", startBy);
        check.addProperty("StartByName", name);
        check.addProperty("DeputyName", name);
        check.addProperty("Phone", deputy == null ? "" : deputy.get("Mobile").getAsString());
        check.addProperty("PhoneShortNumber", deputy == null ? "" : deputy.get("ShortMobile").getAsString());
        check.addProperty("HeaderImg", deputy == null ? "" : deputy.get("HeaderImg").getAsString());
        check.addProperty("StartTime", now());
        check.add("PersonList", new JsonArray());
        return check;
    }

    /** A check still waiting: 201 to be certified, 301 to be approved. */
    static boolean isPending(JsonObject check) {
        if (check == null || !check.has("Status")) {
            return false;
        }
        int status = check.get("Status").getAsInt();
        return status == CheckApi.STATUS_PROVE || status == CheckApi.STATUS_APPROVE;
    }

    /** prefix + the first number from the list's size on that no item of the list has. */
    static String newId(StubServer server, String list, String field, String prefix) {
        int n = server.list(list).size() + 1;
        while (server.find(list, field, prefix + n) != null) {
            n++;
        }
        return prefix + n;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject findReg(StubServer server, String deputyId, String bizId) {
        for (JsonElement element : server.list("signEvents")) {
            JsonObject reg = element.getAsJsonObject();
            if (reg.get("DeputyID").getAsString().equals(deputyId) && reg.get("BizID").getAsString().equals(bizId)) {
                return reg;
            }
        }
        return null;
    }

    private static JsonObject findRecord(StubServer server, String regId, String channelId) {
        for (JsonElement element : server.list("signRecords")) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("RegID").getAsString().equals(regId) && record.get("ChannelID").getAsString().equals(channelId)) {
                return record;
            }
        }
        return null;
    }

    private static int countRecords(StubServer server, String regId) {
        int count = 0;
        for (JsonElement element : server.list("signRecords")) {
            if (element.getAsJsonObject().get("RegID").getAsString().equals(regId)) {
                count++;
            }
        }
        return count;
    }
}
