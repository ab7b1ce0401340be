/*
 * Server stand-in: activities, their attendance and documents (/api/Activity/...).
 * Data: "activities" (ID, TermID, the shown fields, Status, QrCode and Files[{Name, File}] as file
 * names in files/, Participants as DeputyIDs, Situations[{Title, Content}]), "activityChannels"
 * (ID, ActivityID: the sign-in rounds, in order), "activityAttendance" (ID, ChannelID, DeputyID,
 * AttendStatus and the sign-in or leave fields) and "activityDeputies" (the other participants;
 * the two deputies who log in are read from "deputies").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ActivityApi {

    private static final String[] LIST_FIELDS = {"ID", "Title", "RangesTime", "OrganizationName", "Address", "Status"};
    private static final String[] DETAIL_FIELDS = {"ActivityHostPerson", "ActivityType", "Content"};
    private static final String[] RECORD_FIELDS = {"CheckInTime", "CheckInAddress", "Witness", "LeaveStartTime",
            "LeaveEndTime", "LeaveType", "LeaveTypeTag", "LeaveTypeStartTime", "LeaveTypeEndTime", "Remark"};

    static void register(final StubServer server) {
        // the activities of the term that the deputy takes part in
        server.route("/api/Activity/GetPage", request -> {
            String termId = request.param("TermID");
            String deputyId = request.param("DeputyID");
            JsonArray items = new JsonArray();
            for (JsonElement element : server.list("activities")) {
                JsonObject activity = element.getAsJsonObject();
                if (activity.get("TermID").getAsString().equals(termId)
                        && contains(activity.getAsJsonArray("Participants"), deputyId)) {
                    items.add(copy(activity, LIST_FIELDS));
                }
            }
            return StubServer.ok(StubServer.page(items, request));
        });
        // the participants are split by region level: above, equal to and below the caller's level
        server.route("/api/Activity/GetDetailMessage", request -> {
            JsonObject activity = server.find("activities", "ID", request.param("ActivityID"));
            if (activity == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该活动");
            }
            String level = request.param("RegionLevelType");
            int own = level == null ? 0 : Integer.parseInt(level);
            JsonObject detail = copy(activity, LIST_FIELDS);
            for (String field : DETAIL_FIELDS) {
                detail.add(field, activity.get(field));
            }
            detail.addProperty("QrCodeUrl", url(request, activity.get("QrCode").getAsString()));
            JsonArray higher = new JsonArray();
            JsonArray current = new JsonArray();
            JsonArray lower = new JsonArray();
            for (JsonElement id : activity.getAsJsonArray("Participants")) {
                JsonObject person = person(server, id.getAsString());
                int other = person.get("RegionLevelType").getAsInt();
                (other < own ? higher : other == own ? current : lower).add(person.get("DeputyName"));
            }
            detail.add("HigherLevel", higher);
            detail.add("CurrentLevel", current);
            detail.add("LowerLevel", lower);
            JsonArray files = new JsonArray();
            for (JsonElement element : activity.getAsJsonArray("Files")) {
                JsonObject file = element.getAsJsonObject();
                JsonObject document = new JsonObject();
                document.add("Name", file.get("Name"));
                document.addProperty("FileUrl", url(request, file.get("File").getAsString()));
                files.add(document);
            }
            detail.add("FileList", files);
            return StubServer.ok(detail);
        });
        server.route("/api/Activity/GetDetailSituation", request -> {
            JsonObject activity = server.find("activities", "ID", request.param("ActivityID"));
            if (activity == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该活动");
            }
            return StubServer.ok(activity.getAsJsonArray("Situations"));
        });
        // the channel ids of the activity, in sign-in order
        server.route("/api/Activity/GetChannelList", request -> {
            String activityId = request.param("BizID");
            JsonArray channels = new JsonArray();
            for (JsonElement element : server.list("activityChannels")) {
                JsonObject channel = element.getAsJsonObject();
                if (channel.get("ActivityID").getAsString().equals(activityId)) {
                    channels.add(channel.get("ID"));
                }
            }
            return StubServer.ok(channels);
        });
        server.route("/api/Activity/GetChannelDeputyPage", request -> {
            String channelId = request.param("ChannelID");
            JsonArray items = new JsonArray();
            for (JsonElement element : server.list("activityAttendance")) {
                JsonObject record = element.getAsJsonObject();
                if (record.get("ChannelID").getAsString().equals(channelId)) {
                    items.add(attendee(server, record));
                }
            }
            return StubServer.ok(StubServer.page(items, request));
        });
        server.route("/api/Activity/GetChannelDeputyDetail", request -> {
            JsonObject record = server.find("activityAttendance", "ID", request.param("Key"));
            if (record == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该考勤记录");
            }
            JsonObject detail = attendee(server, record);
            for (String field : RECORD_FIELDS) {
                if (record.has(field)) {
                    detail.add(field, record.get(field));
                }
            }
            int leaveType = record.has("LeaveType") ? record.get("LeaveType").getAsInt() : 0;
            detail.addProperty("LeaveTypeStr", leaveTypeName(leaveType));
            return StubServer.ok(detail);
        });
    }

    /** One row of a channel's attendee list: the deputy's public fields and the attendance status. */
    private static JsonObject attendee(StubServer server, JsonObject record) {
        JsonObject person = person(server, record.get("DeputyID").getAsString());
        JsonObject item = new JsonObject();
        item.add("ID", record.get("ID"));
        for (String field : new String[]{"DeputyCode", "DeputyName", "HeaderImg", "Phone", "PhoneShortNumber"}) {
            item.add(field, person.get(field));
        }
        int status = record.get("AttendStatus").getAsInt();
        item.addProperty("AttendStatus", status);
        item.addProperty("AttendStatusStr", statusName(status));
        return item;
    }

    /** A participant: one of the deputies who log in, or one from "activityDeputies". */
    private static JsonObject person(StubServer server, String deputyId) {
        JsonObject deputy = server.find("deputies", "DeputyID", deputyId);
        if (deputy == null) {
            return server.find("activityDeputies", "DeputyID", deputyId);
        }
        JsonObject person = new JsonObject();
        person.add("DeputyCode", deputy.get("MemberID"));
        person.add("DeputyName", deputy.get("DeputyName"));
        person.add("HeaderImg", deputy.get("HeaderImg"));
        person.add("Phone", deputy.get("Mobile"));
        person.add("PhoneShortNumber", deputy.get("ShortMobile"));
        person.add("RegionLevelType", deputy.getAsJsonArray("Regions").get(0).getAsJsonObject().get("RegionLevelType"));
        return person;
    }

    static String statusName(int status) {
        switch (status) {
            case 1:
                return "未到";
            case 2:
                return "已到";
            case 4:
                return "补签";
            case 8:
                return "请假";
            default:
                return "未知";
        }
    }

    /** The leave reasons as the app's leave form names them. */
    static String leaveTypeName(int type) {
        switch (type) {
            case 1:
                return "出差出国";
            case 2:
                return "因公参加会议/活动冲突";
            case 3:
                return "因病住院";
            case 4:
                return "生病";
            case 5:
                return "其他原因";
            default:
                return "";
        }
    }

    /** The served URL of a file in files/, empty when no file was uploaded. */
    private static String url(StubServer.Request request, String file) {
        return file.isEmpty() ? "" : StubServer.fileUrl(request, file);
    }

    private static JsonObject copy(JsonObject source, String[] fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            copy.add(field, source.get(field));
        }
        return copy;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
