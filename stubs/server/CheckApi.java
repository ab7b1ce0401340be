/*
 * Server stand-in: approvals (/api/Check/..., /api/Home/GetFlagCount).
 * Data: "checks", one item per approval, in the keys of the app's Approve (list) and ApproveCheck
 * (detail): CheckID, OwnerType (1 leave, 2 supplementary sign-in), OwnerID (the request), BizID,
 * BizName, RangeTime, Address, Remark, Status (201 待证明, 301 待审批, 401 已通过, 402 未通过),
 * StatusName, StartBy {DeputyID, DeputyName}, StartByName, DeputyName, Phone, PhoneShortNumber,
 * HeaderImg, StartTime, LeaveType, LeaveTypeTag, LeaveTypeStartTime, LeaveTypeEndTime (leave only),
 * plus DeputyID (who asked), ApproverID (who approves), ProverIDs (the witnesses of a
 * supplementary sign-in) and PersonList (the CheckLogs: OpType 1 证明 / 2 审批, CheckResult,
 * SignatureFile (a file of files/, answered as SignatureUri; uploads go to files/uploads/),
 * SignatureRemark, DeputyID, DeputyName, CheckTime).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class CheckApi {

    static final int STATUS_PROVE = 201;
    static final int STATUS_APPROVE = 301;
    static final int STATUS_PASSED = 401;
    static final int STATUS_REJECTED = 402;

    static void register(final StubServer server) {
        // the three tab counts: awaiting me, submitted by me, handled by me
        server.route("/api/Check/GetTabsCount", request -> {
            String deputyId = request.param("DeputyID");
            JsonArray counts = new JsonArray();
            for (int type = 1; type <= 3; type++) {
                counts.add(checks(server, deputyId, type).size());
            }
            return StubServer.ok(counts);
        });
        server.route("/api/Check/GetPage", request -> {
            String type = request.param("Type");
            if (type == null || !type.matches("[123]")) {
                return StubServer.fail(StubServer.CODE_DENIED, "审批类型错误");
            }
            JsonArray items = new JsonArray();
            for (JsonElement element : checks(server, request.param("DeputyID"), Integer.parseInt(type))) {
                JsonObject check = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String key : new String[]{"CheckID", "OwnerType", "BizName", "RangeTime", "StatusName", "StartBy", "StartByName"}) {
                    item.add(key, check.get(key));
                }
                items.add(item);
            }
            return StubServer.ok(StubServer.page(items, request));
        });
        server.route("/api/Check/GetDetail", request -> {
            JsonObject check = server.find("checks", "CheckID", request.param("CheckID"));
            if (check == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该审批");
            }
            JsonObject detail = check.deepCopy();
            for (JsonElement element : detail.getAsJsonArray("PersonList")) {
                JsonObject log = element.getAsJsonObject();
                log.addProperty("SignatureUri", StubServer.fileUrl(request, log.get("SignatureFile").getAsString()));
            }
            return StubServer.ok(detail);
        });
        // a witness certifies (status 201) or the approver decides (status 301), with a signature
        server.route("/api/Check/DoSave", request -> {
            JsonObject check = server.find("checks", "CheckID", request.param("CheckID"));
            if (check == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该审批");
            }
            String deputyId = request.param("DeputyID");
            int status = check.get("Status").getAsInt();
            if (!String.valueOf(status).equals(request.param("Status")) || !awaits(check, deputyId)) {
                return StubServer.fail(StubServer.CODE_DENIED, "该审批不在待您处理的状态，请刷新");
            }
            String result = request.param("CheckResult");
            if (!"1".equals(result) && !"2".equals(result)) {
                return StubServer.fail(StubServer.CODE_DENIED, "请选择同意或不同意");
            }
            StubServer.Upload upload = request.files.get("Upload");
            if (upload == null || upload.content.length == 0) {
                return StubServer.fail(StubServer.CODE_DENIED, "签名图片不存在");
            }
            JsonArray logs = check.getAsJsonArray("PersonList");
            String fileName = "uploads/signature-" + check.get("CheckID").getAsString() + "-" + (logs.size() + 1) + ".jpg";
            try {
                saveFile(server, fileName, upload.content);
            } catch (IOException e) {
                return StubServer.fail(StubServer.CODE_DENIED, "签名保存失败");
            }
            boolean agree = "1".equals(result);
            JsonObject deputy = server.deputy(request);
            JsonObject log = new JsonObject();
            log.addProperty("OpType", status == STATUS_PROVE ? 1 : 2);
            log.addProperty("CheckResult", agree ? "同意" : "不同意");
            log.addProperty("SignatureFile", fileName);
            log.addProperty("SignatureRemark", request.param("SignatureRemark"));
            log.addProperty("DeputyID", deputyId);
            log.addProperty("DeputyName", deputy == null ? "" : deputy.get("DeputyName").getAsString());
            log.addProperty("CheckTime", SignApi.now());
            logs.add(log);

            if (!agree) {
                setStatus(check, STATUS_REJECTED);
            } else if (status == STATUS_APPROVE) {
                setStatus(check, STATUS_PASSED);
                signIn(server, check);
            } else if (allProved(check)) {
                setStatus(check, STATUS_APPROVE);
            }
            return StubServer.okMessage(status == STATUS_PROVE ? "证明已提交" : "审批已提交");
        });
        // the home screen's badges: first the count of approvals awaiting this deputy
        server.route("/api/Home/GetFlagCount", request -> {
            if (server.deputy(request) == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表");
            }
            JsonArray counts = new JsonArray();
            counts.add(checks(server, request.param("DeputyID"), 1).size());
            return StubServer.ok(counts);
        });
    }

    /** The checks of a tab, newest first: 1 awaiting the deputy, 2 submitted by him, 3 handled by him. */
    private static JsonArray checks(StubServer server, String deputyId, int type) {
        JsonArray result = new JsonArray();
        JsonArray all = server.list("checks");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject check = all.get(i).getAsJsonObject();
            if (type == 1 ? awaits(check, deputyId)
                    : type == 2 ? check.get("DeputyID").getAsString().equals(deputyId)
                    : logOf(check, deputyId, 0) != null) {
                result.add(check);
            }
        }
        return result;
    }

    /** Whether the check waits for this deputy: to certify it (a witness) or to approve it. */
    private static boolean awaits(JsonObject check, String deputyId) {
        int status = check.get("Status").getAsInt();
        if (status == STATUS_APPROVE) {
            return check.get("ApproverID").getAsString().equals(deputyId);
        }
        return status == STATUS_PROVE && check.has("ProverIDs")
                && check.getAsJsonArray("ProverIDs").contains(new JsonPrimitive(deputyId))
                && logOf(check, deputyId, 1) == null;
    }

    /** The deputy's CheckLog of the given OpType (0: any), or null. */
    private static JsonObject logOf(JsonObject check, String deputyId, int opType) {
        for (JsonElement element : check.getAsJsonArray("PersonList")) {
            JsonObject log = element.getAsJsonObject();
            if (log.get("DeputyID").getAsString().equals(deputyId)
                    && (opType == 0 || log.get("OpType").getAsInt() == opType)) {
                return log;
            }
        }
        return null;
    }

    private static boolean allProved(JsonObject check) {
        for (JsonElement prover : check.getAsJsonArray("ProverIDs")) {
            if (logOf(check, prover.getAsString(), 1) == null) {
                return false;
            }
        }
        return true;
    }

    private static void setStatus(JsonObject check, int status) {
        check.addProperty("Status", status);
        check.addProperty("StatusName", status == STATUS_APPROVE ? "待审批" : status == STATUS_PASSED ? "已通过" : "未通过");
    }

    /** An approved supplementary sign-in counts as signed in on its channel. */
    private static void signIn(StubServer server, JsonObject check) {
        if (check.get("OwnerType").getAsInt() != 2) {
            return;
        }
        JsonObject supply = server.find("supplySignIns", "SupplyID", check.get("OwnerID").getAsString());
        if (supply == null) {
            return;
        }
        JsonObject record = new JsonObject();
        record.add("RegID", supply.get("RegID"));
        record.add("DeputyID", supply.get("DeputyID"));
        record.add("ChannelID", supply.get("ChannelID"));
        record.add("Address", check.get("Address"));
        record.addProperty("SignTime", SignApi.now());
        server.list("signRecords").add(record);
    }

    /** Stores an uploaded file in the folder the server serves at /files/. */
    private static void saveFile(StubServer server, String name, byte[] content) throws IOException {
        File file = server.file(name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
    }
}
