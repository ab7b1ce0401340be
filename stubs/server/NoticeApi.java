/*
 * Server stand-in: notices, announcements, important notices, the login log and the study library.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

class NoticeApi {

    static void register(final StubServer server) {
        // notice categories of a deputy (Data = the DeputyID): the login log first, then each type
        // with its newest notice and the number of unread ones
        server.route("/api/Notice/GetListData", request -> {
            String deputyId = request.field("Data");
            if (server.find("deputies", "DeputyID", deputyId) == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表");
            }
            JsonArray categories = new JsonArray();
            for (JsonElement element : server.list("noticeTypes")) {
                JsonObject category = element.getAsJsonObject().deepCopy();
                int type = category.get("NoticeType").getAsInt();
                JsonArray items = type == 6 ? newestFirst(mine(server.list("loginLogs"), deputyId), "LoginTime")
                        : notices(server, deputyId, type);
                int unread = 0;
                for (JsonElement item : items) {
                    if (type != 6 && !item.getAsJsonObject().get("IsRead").getAsBoolean()) {
                        unread++;
                    }
                }
                if (items.size() == 0) {
                    category.addProperty("Title", "暂无消息");
                } else if (type == 6) {
                    JsonObject log = items.get(0).getAsJsonObject();
                    category.addProperty("Title", "最近登录：" + log.get("LoginTime").getAsString());
                    category.addProperty("Date", log.get("LoginTime").getAsString().substring(0, 10));
                } else {
                    JsonObject newest = items.get(0).getAsJsonObject();
                    category.addProperty("Title", newest.get("Title").getAsString());
                    category.addProperty("Date", newest.get("Date").getAsString());
                }
                category.addProperty("IsNotReadCount", unread);
                categories.add(category);
            }
            return StubServer.ok(categories);
        });
        // one category's notices, newest first; the page handed out counts as read
        server.route("/api/Notice/GetNoticePage", request -> {
            if (server.deputy(request) == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表");
            }
            JsonObject page = StubServer.page(notices(server, request.param("DeputyID"),
                    Integer.parseInt(request.param("NoticeType"))), request);
            JsonArray items = new JsonArray();
            for (JsonElement element : page.getAsJsonArray("PageItems")) {
                items.add(element.getAsJsonObject().deepCopy());
                element.getAsJsonObject().addProperty("IsRead", true);
            }
            page.add("PageItems", items);
            return StubServer.ok(page);
        });
        // the rolling strip of the home screen: the newest announcement titles
        server.route("/api/Notice/GetNotice", request -> {
            JsonArray titles = new JsonArray();
            for (JsonElement element : newestFirst(server.list("announcements"), "Date")) {
                if (titles.size() < 5) {
                    titles.add(element.getAsJsonObject().get("Title"));
                }
            }
            return StubServer.ok(titles);
        });
        // unread counts of a deputy (Data = the DeputyID): notices, announcements, important notices
        server.route("/api/", request -> {
            String deputyId = request.field("Data");
            JsonObject deputy = server.find("deputies", "DeputyID", deputyId);
            if (deputy == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表");
            }
            int notices = 0;
            for (JsonElement element : mine(server.list("notices"), deputyId)) {
                if (!element.getAsJsonObject().get("IsRead").getAsBoolean()) {
                    notices++;
                }
            }
            int announcements = 0;
            for (JsonElement element : server.list("announcements")) {
                if (!readBy(element.getAsJsonObject(), deputyId)) {
                    announcements++;
                }
            }
            int important = 0;
            for (JsonElement element : importantNotices(server, deputy)) {
                if (!readBy(element.getAsJsonObject(), deputyId)) {
                    important++;
                }
            }
            JsonArray counts = new JsonArray();
            counts.add(notices);
            counts.add(announcements);
            counts.add(important);
            return StubServer.ok(counts);
        });
        server.route("/api/ActionLog/GetLoginLogPage", request -> {
            if (server.deputy(request) == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表");
            }
            return StubServer.ok(StubServer.page(
                    newestFirst(mine(server.list("loginLogs"), request.param("DeputyID")), "LoginTime"), request));
        });
        server.route("/api/Announcement/GetPage", request -> {
            String deputyId = request.param("DeputyID");
            if (server.deputy(request) == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表");
            }
            JsonArray items = new JsonArray();
            for (JsonElement element : newestFirst(server.list("announcements"), "Date")) {
                JsonObject item = announcement(element.getAsJsonObject(), deputyId);
                item.remove("Content");
                items.add(item);
            }
            return StubServer.ok(StubServer.page(items, request));
        });
        // opening an announcement marks it read for the deputy
        server.route("/api/Announcement/GetDetail", request -> {
            String deputyId = request.param("DeputyID");
            JsonObject announcement = server.find("announcements", "ID", request.param("AnnouncementID"));
            if (server.deputy(request) == null || announcement == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "该公告不存在");
            }
            markRead(announcement, deputyId);
            return StubServer.ok(announcement(announcement, deputyId));
        });
        server.route("/api/NoticeImportance/GetPage", request -> {
            JsonObject deputy = server.deputy(request);
            if (deputy == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表");
            }
            JsonArray items = new JsonArray();
            for (JsonElement element : server.list("importantNotices")) {
                JsonObject notice = element.getAsJsonObject();
                if (notice.get("TermID").getAsString().equals(request.param("TermID"))) {
                    items.add(importantNotice(notice, request));
                }
            }
            return StubServer.ok(StubServer.page(newestFirst(items, "PublishTime"), request));
        });
        server.route("/api/NoticeImportance/GetDetail", request -> {
            JsonObject notice = server.find("importantNotices", "ID", request.param("NoticeID"));
            if (server.deputy(request) == null || notice == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "该通知不存在");
            }
            return StubServer.ok(importantNotice(notice, request));
        });
        server.route("/api/NoticeImportance/SetNoticeRead", request -> {
            JsonObject notice = server.find("importantNotices", "ID", request.param("NoticeID"));
            if (server.deputy(request) == null || notice == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "该通知不存在");
            }
            markRead(notice, request.param("DeputyID"));
            return StubServer.okMessage("已读");
        });
        // the newest important notice of the deputy's term that the deputy has not read yet
        server.route("/api/NoticeImportance/GetNewNoticeImportance", request -> {
            JsonObject deputy = server.deputy(request);
            if (deputy == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表");
            }
            for (JsonElement element : newestFirst(importantNotices(server, deputy), "PublishTime")) {
                if (!readBy(element.getAsJsonObject(), request.param("DeputyID"))) {
                    return StubServer.ok(importantNotice(element.getAsJsonObject(), request));
                }
            }
            return StubServer.fail(101, "暂无新的重要通知");
        });
        // the study library of a term; each document's file and cover are served from files/
        server.route("/api/InfoRepository/GetPage", request -> {
            JsonArray items = new JsonArray();
            for (JsonElement element : server.list("documents")) {
                JsonObject document = element.getAsJsonObject();
                if (document.get("TermID").getAsString().equals(request.param("TermID"))) {
                    JsonObject item = new JsonObject();
                    item.add("Name", document.get("Name"));
                    item.add("WorkTitle", document.get("WorkTitle"));
                    String file = document.get("File").getAsString();
                    item.addProperty("FileUrl", file.isEmpty() ? "" : StubServer.fileUrl(request, file));
                    item.addProperty("ImgUrl", StubServer.fileUrl(request, document.get("Cover").getAsString()));
                    items.add(item);
                }
            }
            return StubServer.ok(StubServer.page(items, request));
        });
    }

    /** The stored notices of one deputy and type, newest first (the stored objects themselves). */
    private static JsonArray notices(StubServer server, String deputyId, int type) {
        JsonArray items = new JsonArray();
        for (JsonElement element : mine(server.list("notices"), deputyId)) {
            if (element.getAsJsonObject().get("NoticeType").getAsInt() == type) {
                items.add(element);
            }
        }
        return newestFirst(items, "Date");
    }

    /** The important notices of the deputy's term. */
    private static JsonArray importantNotices(StubServer server, JsonObject deputy) {
        JsonArray items = new JsonArray();
        for (JsonElement element : server.list("importantNotices")) {
            if (element.getAsJsonObject().get("TermID").getAsString().equals(deputy.get("TermID").getAsString())) {
                items.add(element);
            }
        }
        return items;
    }

    private static JsonArray mine(JsonArray list, String deputyId) {
        JsonArray items = new JsonArray();
        for (JsonElement element : list) {
            JsonElement owner = element.getAsJsonObject().get("DeputyID");
            if (owner != null && owner.getAsString().equals(deputyId)) {
                items.add(element);
            }
        }
        return items;
    }

    /** The items sorted by a date text ("yyyy-MM-dd[ HH:mm:ss]"), newest first. */
    private static JsonArray newestFirst(JsonArray list, final String dateKey) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement element : list) {
            items.add(element);
        }
        items.sort((a, b) -> b.getAsJsonObject().get(dateKey).getAsString()
                .compareTo(a.getAsJsonObject().get(dateKey).getAsString()));
        JsonArray sorted = new JsonArray();
        for (JsonElement element : items) {
            sorted.add(element);
        }
        return sorted;
    }

    private static boolean readBy(JsonObject item, String deputyId) {
        return item.has("ReadBy") && item.getAsJsonArray("ReadBy").contains(new JsonPrimitive(deputyId));
    }

    private static void markRead(JsonObject item, String deputyId) {
        if (!item.has("ReadBy")) {
            item.add("ReadBy", new JsonArray());
        }
        if (!readBy(item, deputyId)) {
            item.getAsJsonArray("ReadBy").add(deputyId);
        }
    }

    /** An announcement as the app reads it: its fields and whether this deputy has read it. */
    private static JsonObject announcement(JsonObject stored, String deputyId) {
        JsonObject item = stored.deepCopy();
        item.remove("ReadBy");
        item.addProperty("IsRead", readBy(stored, deputyId));
        return item;
    }

    /** An important notice as the app reads it, with its picture's URL and the read flag. */
    private static JsonObject importantNotice(JsonObject stored, StubServer.Request request) {
        JsonObject item = stored.deepCopy();
        item.remove("ReadBy");
        item.remove("ImgFile");
        if (stored.has("ImgFile")) {
            item.addProperty("ImgUri", StubServer.fileUrl(request, stored.get("ImgFile").getAsString()));
        }
        item.addProperty("IsRead", readBy(stored, request.param("DeputyID")));
        return item;
    }
}
