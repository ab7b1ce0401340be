/*
 * Server stand-in: proposals and suggestions (/api/Proposal/...).
 *
 * Data keys: "proposals" (the stored proposals, with their lead deputy, co-signers, assignments,
 * reply and the lead deputy's evaluation), "proposalDelegations" (delegations and their deputies,
 * the co-signers to pick from), "proposalOrgSystems" (organisation systems and their
 * organisations, the suggested host/joint trees), "proposalFaceToFaces" (face-to-face records per
 * proposal and organisation). Evaluation texts come from "dropDown7".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ProposalApi {

    /** Tabs of the proposal list, as the app sends them in ProposalDetailType. */
    static final int TAB_TOTAL = 1;
    static final int TAB_EVALUATE = 2;
    static final int TAB_LEADER = 3;
    static final int TAB_UNION = 4;

    /** Keys kept on a stored proposal that the app's Proposal does not read. */
    private static final String[] SERVER_KEYS = {"Assigned", "Reply", "DeputyEvaluation",
            "SuggestHostIdList", "SuggestJointIdList", "SuggestHostSystemID", "SuggestJointSystemID", "MeetingID",
            "ProposalTypeValue", "TermID"};

    private static final String[] TYPE_NAMES = {"", "议案", "建议", "批评", "意见"};

    static void register(final StubServer server) {
        server.route("/api/Proposal/GetTabs", request -> {
            String deputyId = request.param("DeputyID");
            JsonObject tabs = new JsonObject();
            tabs.addProperty("Total", tab(server, deputyId, request.param("TermID"), TAB_TOTAL).size());
            tabs.addProperty("Evaluate", tab(server, deputyId, request.param("TermID"), TAB_EVALUATE).size());
            tabs.addProperty("Leader", tab(server, deputyId, request.param("TermID"), TAB_LEADER).size());
            tabs.addProperty("Union", tab(server, deputyId, request.param("TermID"), TAB_UNION).size());
            return StubServer.ok(tabs);
        });
        server.route("/api/Proposal/GetPage", request -> {
            String deputyId = request.param("DeputyID");
            int type = request.params().has("ProposalDetailType") ? request.params().get("ProposalDetailType").getAsInt() : TAB_TOTAL;
            JsonArray items = new JsonArray();
            for (JsonObject proposal : tab(server, deputyId, request.param("TermID"), type)) {
                items.add(view(proposal, deputyId));
            }
            return StubServer.ok(StubServer.page(items, request));
        });
        server.route("/api/Proposal/GetDetail", request -> {
            JsonObject param = request.json("Data");
            String deputyId = string(param, "DeputyID");
            JsonObject proposal = server.find("proposals", "ProposalID", string(param, "ProposalID"));
            if (proposal == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该议案");
            }
            int detailType = param.has("ProposalDetailType") ? param.get("ProposalDetailType").getAsInt() : 1;
            switch (detailType) {
                case 1:
                    return StubServer.ok(view(proposal, deputyId));
                case 2:
                    return StubServer.ok(proposal.has("Assigned") ? proposal.getAsJsonArray("Assigned") : new JsonArray());
                case 3:
                    if (string(proposal, "Reply") == null) {
                        return StubServer.fail(101, "暂无承办答复");
                    }
                    return StubServer.ok(content(string(proposal, "Reply")));
                case 4:
                    String evaluation = evaluationHtml(server, proposal);
                    if (evaluation.isEmpty()) {
                        return StubServer.fail(101, "暂无代表评价");
                    }
                    return StubServer.ok(content(evaluation));
                default:
                    return StubServer.fail(StubServer.CODE_DENIED, "未知的详情类型");
            }
        });
        server.route("/api/Proposal/DoSave", request -> doSave(server, request));
        server.route("/api/Proposal/GetDelegationDeputy", request -> {
            String deputyId = request.param("DeputyID");
            for (JsonElement element : server.list("proposalDelegations")) {
                JsonObject delegation = element.getAsJsonObject();
                if (memberOf(delegation, deputyId)) {
                    JsonArray others = new JsonArray();
                    for (JsonElement deputy : delegation.getAsJsonArray("DeputyList")) {
                        if (!deputyId.equals(string(deputy.getAsJsonObject(), "ID"))) {
                            others.add(deputy);
                        }
                    }
                    JsonObject shell = new JsonObject();
                    shell.addProperty("DelegationName", string(delegation, "DelegationName"));
                    shell.add("DeputyList", others);
                    return StubServer.ok(shell);
                }
            }
            return StubServer.fail(StubServer.CODE_DENIED, "未找到所在代表团");
        });
        server.route("/api/Proposal/GetSearchDeputy", request -> {
            String deputyId = request.param("DeputyID");
            String key = request.param("Key") == null ? "" : request.param("Key").trim();
            JsonArray found = new JsonArray();
            for (JsonElement element : server.list("proposalDelegations")) {
                JsonObject delegation = element.getAsJsonObject();
                for (JsonElement deputy : delegation.getAsJsonArray("DeputyList")) {
                    String name = string(deputy.getAsJsonObject(), "DeputyName");
                    if (!string(deputy.getAsJsonObject(), "ID").equals(deputyId) && name.contains(key)) {
                        JsonObject item = deputy.getAsJsonObject().deepCopy();
                        item.addProperty("DelegationName", string(delegation, "DelegationName"));
                        found.add(item);
                    }
                }
            }
            return StubServer.ok(found);
        });
        server.route("/api/Proposal/GetActivityOrg", request -> StubServer.ok(server.list("proposalOrgSystems")));
        server.route("/api/Proposal/GetFaceToFaceEvaluate", request -> {
            JsonArray records = new JsonArray();
            for (JsonElement element : server.list("proposalFaceToFaces")) {
                if (request.param("ProposalID") != null
                        && request.param("ProposalID").equals(string(element.getAsJsonObject(), "ProposalID"))) {
                    records.add(element);
                }
            }
            return StubServer.ok(records);
        });
        server.route("/api/Proposal/DoFaceToFace", request -> {
            JsonObject proposal = server.find("proposals", "ProposalID", request.param("ProposalID"));
            if (proposal == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该议案");
            }
            if (!string(proposal, "ProposalLeadID").equals(request.param("DeputyID"))) {
                return StubServer.fail(StubServer.CODE_DENIED, "只有领衔代表可以评价");
            }
            JsonObject record = null;
            for (JsonElement element : server.list("proposalFaceToFaces")) {
                JsonObject item = element.getAsJsonObject();
                if (string(proposal, "ProposalID").equals(string(item, "ProposalID"))
                        && string(item, "EvaluateOrgnizationID").equals(request.param("EvaluateOrgnizationID"))) {
                    record = item;
                }
            }
            if (record == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到面商记录");
            }
            JsonObject data = request.json("Data");
            int evaluation = data.has("Evaluation") ? data.get("Evaluation").getAsInt() : 0;
            if (evaluation <= 0) {
                return StubServer.fail(StubServer.CODE_DENIED, "请选择评价");
            }
            record.addProperty("Evaluation", evaluation);
            record.addProperty("Remark", string(data, "Remark") == null ? "" : string(data, "Remark"));
            record.addProperty("EvaluateTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            return StubServer.okMessage("面商评价成功");
        });
        server.route("/api/Proposal/GetAllJointList", request -> {
            JsonObject proposal = server.find("proposals", "ProposalID", request.param("ProposalID"));
            if (proposal == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该议案");
            }
            return StubServer.ok(joints(proposal));
        });
        server.route("/api/Proposal/DoEvaluation", request -> {
            JsonObject proposal = server.find("proposals", "ProposalID", request.param("ProposalID"));
            if (proposal == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该议案");
            }
            if (!string(proposal, "ProposalLeadID").equals(request.param("DeputyID"))) {
                return StubServer.fail(StubServer.CODE_DENIED, "只有领衔代表可以评价");
            }
            if (!proposal.get("CanEvaluate").getAsBoolean()) {
                return StubServer.fail(StubServer.CODE_DENIED, "该议案尚未办结，暂不能评价");
            }
            JsonObject data = request.json("Data");
            int type = data.has("DeputyEvaluationResultType") ? data.get("DeputyEvaluationResultType").getAsInt() : 0;
            if (evaluationText(server, type) == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "请选择评价");
            }
            String remark = string(data, "DeputyEvaluationRemark") == null ? "" : string(data, "DeputyEvaluationRemark");
            JsonArray handlings = new JsonArray();
            String sent = request.param("JointEvaluationRemarkList");
            if (sent != null && sent.trim().startsWith("[")) {
                handlings = JsonParser.parseString(sent).getAsJsonArray();
            }
            JsonArray jointOpinions = new JsonArray();
            for (JsonElement joint : joints(proposal)) {
                String handling = "";
                for (JsonElement element : handlings) {
                    if (string(joint.getAsJsonObject(), "JointId").equals(string(element.getAsJsonObject(), "JointId"))) {
                        handling = string(element.getAsJsonObject(), "JointHandling");
                    }
                }
                // 不满意时主办、会办意见都要填写
                if (type == 3 && (remark.trim().isEmpty() || handling == null || handling.trim().isEmpty())) {
                    return StubServer.fail(StubServer.CODE_DENIED, "评价为不满意时须填写主办和会办意见");
                }
                JsonObject opinion = joint.getAsJsonObject().deepCopy();
                opinion.addProperty("JointHandling", handling == null ? "" : handling);
                jointOpinions.add(opinion);
            }
            if (type == 3 && remark.trim().isEmpty()) {
                return StubServer.fail(StubServer.CODE_DENIED, "评价为不满意时须填写主办和会办意见");
            }
            JsonObject evaluation = new JsonObject();
            evaluation.addProperty("DeputyEvaluationResultType", type);
            evaluation.addProperty("DeputyEvaluationRemark", remark);
            evaluation.addProperty("DeputyEvaluationTime", string(data, "DeputyEvaluationTime") == null
                    ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : string(data, "DeputyEvaluationTime"));
            evaluation.add("JointEvaluationRemarkList", jointOpinions);
            proposal.add("DeputyEvaluation", evaluation);
            proposal.addProperty("DeputyEvaluationResultType", type);
            return StubServer.okMessage("评价成功");
        });
    }

    /** The deputy's proposals of one list tab, newest first. */
    private static List<JsonObject> tab(StubServer server, String deputyId, String termId, int type) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : server.list("proposals")) {
            JsonObject proposal = element.getAsJsonObject();
            if (termId != null && proposal.has("TermID") && !termId.equals(string(proposal, "TermID"))) {
                continue;
            }
            boolean lead = string(proposal, "ProposalLeadID").equals(deputyId);
            boolean union = contains(proposal.getAsJsonArray("ProposalUnionIdList"), deputyId);
            boolean include;
            switch (type) {
                case TAB_EVALUATE:
                    include = lead && proposal.get("CanEvaluate").getAsBoolean()
                            && proposal.get("DeputyEvaluationResultType").getAsInt() == 0;
                    break;
                case TAB_LEADER:
                    include = lead;
                    break;
                case TAB_UNION:
                    include = union;
                    break;
                default:
                    include = lead || union;
                    break;
            }
            if (include) {
                result.add(proposal);
            }
        }
        result.sort((a, b) -> string(b, "SubmitTime").compareTo(string(a, "SubmitTime")));
        return result;
    }

    /** A stored proposal as the app's Proposal: only the lead deputy may evaluate it. */
    private static JsonObject view(JsonObject proposal, String deputyId) {
        JsonObject view = proposal.deepCopy();
        for (String key : SERVER_KEYS) {
            view.remove(key);
        }
        boolean lead = string(proposal, "ProposalLeadID").equals(deputyId);
        view.addProperty("CanEvaluate", lead && proposal.get("CanEvaluate").getAsBoolean());
        view.addProperty("CanFaceToFace", lead && proposal.get("CanFaceToFace").getAsBoolean());
        return view;
    }

    private static JsonObject content(String html) {
        JsonObject content = new JsonObject();
        content.addProperty("Content", html);
        return content;
    }

    /** The joint (会办) organisations the proposal was assigned to, as the app's JonitSuggest. */
    private static JsonArray joints(JsonObject proposal) {
        JsonArray joints = new JsonArray();
        if (proposal.has("Assigned")) {
            for (JsonElement element : proposal.getAsJsonArray("Assigned")) {
                JsonObject assigned = element.getAsJsonObject();
                if (assigned.get("ProposalAssignType").getAsInt() == 12) {
                    JsonObject joint = new JsonObject();
                    joint.addProperty("JointId", string(assigned, "OrganizationID"));
                    joint.addProperty("JointName", string(assigned, "OrganizationName"));
                    joints.add(joint);
                }
            }
        }
        return joints;
    }

    /** The 代表评价 page: the lead deputy's evaluation and the face-to-face evaluations; "" when none. */
    private static String evaluationHtml(StubServer server, JsonObject proposal) {
        StringBuilder html = new StringBuilder();
        if (proposal.has("DeputyEvaluation")) {
            JsonObject evaluation = proposal.getAsJsonObject("DeputyEvaluation");
            html.append("<h3>办理结果评价</h3>")
                    .append("<p>评价：").append(evaluationText(server, evaluation.get("DeputyEvaluationResultType").getAsInt())).append("</p>")
                    .append("<p>评价时间：").append(string(evaluation, "DeputyEvaluationTime")).append("</p>")
                    .append("<p>主办单位意见：").append(escape(string(evaluation, "DeputyEvaluationRemark"))).append("</p>");
            for (JsonElement element : evaluation.getAsJsonArray("JointEvaluationRemarkList")) {
                JsonObject joint = element.getAsJsonObject();
                html.append("<p>").append(escape(string(joint, "JointName"))).append("（会办）意见：")
                        .append(escape(string(joint, "JointHandling"))).append("</p>");
            }
        }
        StringBuilder faceToFace = new StringBuilder();
        for (JsonElement element : server.list("proposalFaceToFaces")) {
            JsonObject record = element.getAsJsonObject();
            if (string(proposal, "ProposalID").equals(string(record, "ProposalID")) && record.get("Evaluation").getAsInt() > 0) {
                faceToFace.append("<p>").append(escape(string(record, "OrganizationName"))).append("：")
                        .append(evaluationText(server, record.get("Evaluation").getAsInt()));
                if (string(record, "Remark") != null && !string(record, "Remark").isEmpty()) {
                    faceToFace.append("（").append(escape(string(record, "Remark"))).append("）");
                }
                faceToFace.append("</p>");
            }
        }
        if (faceToFace.length() > 0) {
            html.append("<h3>面商评价</h3>").append(faceToFace);
        }
        return html.toString();
    }

    /** The text of an evaluation value (drop-down type 7), or null for an unknown value. */
    private static String evaluationText(StubServer server, int value) {
        for (JsonElement element : server.list("dropDown7")) {
            if (String.valueOf(value).equals(string(element.getAsJsonObject(), "Value"))) {
                return string(element.getAsJsonObject(), "Text");
            }
        }
        return null;
    }

    /** Stores a new proposal, or changes one the deputy leads; checks what the form checks. */
    private static StubServer.Reply doSave(StubServer server, StubServer.Request request) {
        JsonObject bean = request.json("Data");
        String deputyId = request.param("DeputyID");
        JsonObject deputy = server.deputy(request);
        if (deputy == null) {
            return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表");
        }
        String typeValue = string(bean, "ProposalType");
        boolean meetingTime = bean.has("IsMeetingTime") && bean.get("IsMeetingTime").getAsBoolean();
        JsonArray unionIds = bean.has("ProposalUnionIdList") ? bean.getAsJsonArray("ProposalUnionIdList") : new JsonArray();
        String message = null;
        if (meetingTime && empty(string(bean, "MeetingID"))) {
            message = "请选择会议名称";
        } else if (empty(typeValue) || !typeValue.matches("[1-4]")) {
            message = "请选择议案属性";
        } else if ("1".equals(typeValue) && unionIds.size() < 9) {
            message = "附议代表人数不能小于9人";
        } else if (empty(string(bean, "ProposalName"))) {
            message = "请输入案（事）由";
        } else if (empty(string(bean, "ProposalContent"))) {
            message = "请输入内容";
        } else if (empty(string(bean, "SuggestHostSystemID"))) {
            message = "请选择建议主办";
        }
        if (message != null) {
            return StubServer.fail(StubServer.CODE_DENIED, message);
        }

        JsonObject proposal;
        String id = string(bean, "ProposalID");
        boolean edit = !empty(id);
        if (edit) {
            proposal = server.find("proposals", "ProposalID", id);
            if (proposal == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该议案");
            }
            if (!string(proposal, "ProposalLeadID").equals(deputyId)) {
                return StubServer.fail(StubServer.CODE_DENIED, "只能修改本人领衔的议案建议");
            }
        } else {
            JsonArray proposals = server.list("proposals");
            proposal = new JsonObject();
            String year = new SimpleDateFormat("yyyy").format(new Date());
            proposal.addProperty("ProposalID", String.format("p-%03d", proposals.size() + 1));
            proposal.addProperty("TermID", request.param("TermID"));
            proposal.addProperty("ProposalLeadID", deputyId);
            proposal.addProperty("Code", year + String.format("%03d", proposals.size() + 1));
            proposal.addProperty("LeaderName", string(deputy, "DeputyName"));
            proposal.addProperty("DelegationName", delegationName(server, deputyId));
            proposal.addProperty("Phone", string(deputy, "Mobile"));
            proposal.addProperty("PhoneShortNumber", string(deputy, "ShortMobile"));
            proposal.addProperty("Address", string(deputy, "Address"));
            proposal.addProperty("ZipCode", string(deputy, "ZipCode"));
            proposal.addProperty("ProprsalClassificationLV1", "");
            proposal.addProperty("ProprsalClassificationLV2", "");
            proposal.addProperty("Status", "<font color='#FB8C00'>待审查</font>");
            proposal.addProperty("CheckResultType", "");
            proposal.addProperty("CheckTime", "");
            proposal.addProperty("ProposalLevel", "");
            proposal.addProperty("InitiativeFeedback", "");
            proposal.addProperty("IsDiscuss", false);
            proposal.addProperty("DeputyEvaluationResultType", 0);
            proposal.addProperty("CanEvaluate", false);
            proposal.addProperty("CanFaceToFace", false);
            proposal.addProperty("AdoptType", 0);
            proposal.add("Assigned", new JsonArray());
            proposals.add(proposal);
        }
        proposal.addProperty("ProposalName", string(bean, "ProposalName"));
        proposal.addProperty("ProposalContent", string(bean, "ProposalContent"));
        proposal.addProperty("ProposalTypeValue", typeValue);
        proposal.addProperty("ProposalType", TYPE_NAMES[Integer.parseInt(typeValue)]);
        proposal.addProperty("IsMeetingTime", meetingTime);
        proposal.addProperty("MeetingID", string(bean, "MeetingID"));
        proposal.addProperty("SubmitTime", empty(string(bean, "SubmitTime"))
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) : string(bean, "SubmitTime"));
        proposal.add("ProposalUnionIdList", unionIds);
        List<String> unionNames = new ArrayList<>();
        for (JsonElement unionId : unionIds) {
            unionNames.add(deputyName(server, unionId.getAsString()));
        }
        proposal.addProperty("Unions", String.join(",", unionNames));
        JsonArray hostIds = bean.has("SuggestHostIdList") ? bean.getAsJsonArray("SuggestHostIdList") : new JsonArray();
        JsonArray jointIds = bean.has("SuggestJointIdList") ? bean.getAsJsonArray("SuggestJointIdList") : new JsonArray();
        proposal.addProperty("SuggestHostSystemID", string(bean, "SuggestHostSystemID"));
        proposal.addProperty("SuggestJointSystemID", string(bean, "SuggestJointSystemID"));
        proposal.add("SuggestHostIdList", hostIds);
        proposal.add("SuggestJointIdList", jointIds);
        proposal.addProperty("SuggestHostOrgnizations", orgNames(server, string(bean, "SuggestHostSystemID"), hostIds));
        proposal.addProperty("SuggestJointOrgnizations", orgNames(server, string(bean, "SuggestJointSystemID"), jointIds));
        return StubServer.okMessage(edit ? "修改成功" : "提交成功");
    }

    /** "System - Org1,Org2" as the form shows it; the system name alone when no organisation is picked. */
    private static String orgNames(StubServer server, String systemId, JsonArray orgIds) {
        if (empty(systemId)) {
            return "";
        }
        JsonObject system = server.find("proposalOrgSystems", "Type", systemId);
        if (system == null) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (JsonElement org : system.getAsJsonArray("ChildBeanList")) {
            if (contains(orgIds, string(org.getAsJsonObject(), "ID"))) {
                names.add(string(org.getAsJsonObject(), "Name"));
            }
        }
        return names.isEmpty() ? string(system, "Name") : string(system, "Name") + " - " + String.join(",", names);
    }

    private static String delegationName(StubServer server, String deputyId) {
        for (JsonElement element : server.list("proposalDelegations")) {
            if (memberOf(element.getAsJsonObject(), deputyId)) {
                return string(element.getAsJsonObject(), "DelegationName");
            }
        }
        return "";
    }

    private static String deputyName(StubServer server, String deputyId) {
        for (JsonElement element : server.list("proposalDelegations")) {
            for (JsonElement deputy : element.getAsJsonObject().getAsJsonArray("DeputyList")) {
                if (deputyId.equals(string(deputy.getAsJsonObject(), "ID"))) {
                    return string(deputy.getAsJsonObject(), "DeputyName");
                }
            }
        }
        JsonObject deputy = server.find("deputies", "DeputyID", deputyId);
        return deputy == null ? deputyId : string(deputy, "DeputyName");
    }

    private static boolean memberOf(JsonObject delegation, String deputyId) {
        for (JsonElement deputy : delegation.getAsJsonArray("DeputyList")) {
            if (string(deputy.getAsJsonObject(), "ID").equals(deputyId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JsonArray values, String value) {
        if (values != null) {
            for (JsonElement element : values) {
                if (element.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
