/*
 * Server stand-in: leave requests (/api/Leave/...).
 * Data: "leaveBiz" (the meetings and activities of a deputy: DeputyID, BizID, BizName, BizType,
 * Time) and "leaves" (the requests: LeaveID, CheckID, DeputyID, BizID and the form). A saved request
 * starts an approval in "checks" (OwnerType 1, Status 301 待审批, ApproverID d-1002); the request's
 * status is read back from that approval.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class LeaveApi {

    static void register(final StubServer server) {
        server.route("/api/Leave/GetPage", request -> {
            String deputyId = request.param("DeputyID");
            String bizType = request.param("BizType");
            JsonArray items = new JsonArray();
            for (JsonElement element : server.list("leaveBiz")) {
                JsonObject biz = element.getAsJsonObject();
                if (biz.get("DeputyID").getAsString().equals(deputyId)
                        && (bizType == null || bizType.equals("0") || biz.get("BizType").getAsString().equals(bizType))) {
                    items.add(leaveItem(server, biz));
                }
            }
            return StubServer.ok(StubServer.page(items, request));
        });
        server.route("/api/Leave/GetDetail", request -> {
            JsonObject biz = findBiz(server, request.param("DeputyID"), request.param("BizID"));
            if (biz == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该会议/活动");
            }
            JsonObject item = leaveItem(server, biz);
            JsonArray approvers = new JsonArray();
            JsonObject approver = server.find("deputies", "DeputyID", SignApi.APPROVER_ID);
            if (approver != null) {
                JsonObject one = new JsonObject();
                one.add("DeputyName", approver.get("DeputyName"));
                one.add("HeaderImg", approver.get("HeaderImg"));
                approvers.add(one);
            }
            item.add("ApproverList", approvers);
            return StubServer.ok(item);
        });
        server.route("/api/Leave/Save", request -> {
            String deputyId = request.param("DeputyID");
            JsonObject biz = findBiz(server, deputyId, request.param("BizID"));
            if (biz == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该会议/活动");
            }
            if (findLeave(server, deputyId, biz.get("BizID").getAsString()) != null) {
                return StubServer.fail(StubServer.CODE_DENIED, "已提交请假申请，请勿重复提交");
            }
            JsonObject form = request.json("Data");
            int leaveType = form.has("LeaveType") ? form.get("LeaveType").getAsInt() : 0;
            if (leaveType < 1 || leaveType > 5) {
                return StubServer.fail(StubServer.CODE_DENIED, "请选择请假类型");
            }
            JsonArray leaves = server.list("leaves");
            String leaveId = SignApi.newId(server, "leaves", "LeaveID", "leave-");
            String checkId = "chk-" + leaveId;
            JsonObject leave = new JsonObject();
            leave.addProperty("LeaveID", leaveId);
            leave.addProperty("CheckID", checkId);
            leave.addProperty("DeputyID", deputyId);
            leave.add("BizID", biz.get("BizID"));
            leave.add("BizType", biz.get("BizType"));
            for (String key : new String[]{"LeaveType", "LeaveTypeTag", "LeaveTypeStartTime", "LeaveTypeEndTime", "Remark"}) {
                if (form.has(key)) {
                    leave.add(key, form.get(key));
                }
            }
            leave.addProperty("CreateTime", SignApi.now());
            leaves.add(leave);

            JsonObject check = SignApi.newCheck(server, checkId, 1, leaveId, deputyId, biz.get("BizID").getAsString(),
                    biz.get("BizName").getAsString(), biz.get("Time").getAsString(), "",
                    form.has("Remark") ? form.get("Remark").getAsString() : "");
            for (String key : new String[]{"LeaveType", "LeaveTypeTag", "LeaveTypeStartTime", "LeaveTypeEndTime"}) {
                if (form.has(key)) {
                    check.add(key, form.get(key));
                }
            }
            check.addProperty("Status", CheckApi.STATUS_APPROVE);
            check.addProperty("StatusName", "待审批");
            server.list("checks").add(check);
            return StubServer.okMessage("请假申请已提交");
        });
        server.route("/api/Leave/Cancel", request -> {
            JsonObject leave = server.find("leaves", "CheckID", request.param("CheckID"));
            if (leave == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该请假申请");
            }
            JsonObject check = server.find("checks", "CheckID", leave.get("CheckID").getAsString());
            if (check != null && !SignApi.isPending(check)) {
                return StubServer.fail(StubServer.CODE_DENIED, "该请假已审批，不能撤销");
            }
            server.list("leaves").remove(leave);
            if (check != null) {
                server.list("checks").remove(check);
            }
            return StubServer.okMessage("请假已撤销");
        });
    }

    /** A row of the app's Leave: the meeting or activity, with the deputy's request if any. */
    private static JsonObject leaveItem(StubServer server, JsonObject biz) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"BizID", "BizName", "BizType", "Time"}) {
            item.add(key, biz.get(key));
        }
        JsonObject leave = findLeave(server, biz.get("DeputyID").getAsString(), biz.get("BizID").getAsString());
        if (leave != null) {
            item.add("LeaveID", leave.get("LeaveID"));
            item.add("CheckID", leave.get("CheckID"));
            item.addProperty("IsSubmit", true);
            JsonObject check = server.find("checks", "CheckID", leave.get("CheckID").getAsString());
            if (check != null) {
                item.add("CheckStatus", check.get("Status"));
                item.add("CheckStatusName", check.get("StatusName"));
            }
        }
        return item;
    }

    private static JsonObject findBiz(StubServer server, String deputyId, String bizId) {
        for (JsonElement element : server.list("leaveBiz")) {
            JsonObject biz = element.getAsJsonObject();
            if (biz.get("DeputyID").getAsString().equals(deputyId) && biz.get("BizID").getAsString().equals(bizId)) {
                return biz;
            }
        }
        return null;
    }

    private static JsonObject findLeave(StubServer server, String deputyId, String bizId) {
        for (JsonElement element : server.list("leaves")) {
            JsonObject leave = element.getAsJsonObject();
            if (leave.get("DeputyID").getAsString().equals(deputyId) && leave.get("BizID").getAsString().equals(bizId)) {
                return leave;
            }
        }
        return null;
    }
}
