/*
 * Server stand-in: duty records and review speeches (/api/ResumptionRecord/..., /api/Topic/...).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class RecordApi {

    /** Data keys: the records and the speeches of every deputy, newest first. */
    static final String RECORDS = "resumptionRecords";
    static final String SPEECHES = "speeches";

    private static final String[] MEDIA_LISTS = {"PhotoList", "VideoList", "AudioList"};

    static void register(final StubServer server) {
        server.route("/api/ResumptionRecord/GetPage", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement element : ofDeputy(server.list(RECORDS), request)) {
                rows.add(withUrls(element.getAsJsonObject(), request));
            }
            return StubServer.ok(StubServer.page(rows, request));
        });
        server.route("/api/ResumptionRecord/GetDetail", request -> {
            JsonObject record = server.find(RECORDS, "ID", request.param("RecordID"));
            if (record == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该履职记录");
            }
            return StubServer.ok(withUrls(record, request));
        });
        server.route("/api/ResumptionRecord/doSave", request -> save(server, request, RECORDS));

        // a list row is a Topic: the speech time shows as its time
        server.route("/api/Topic/GetPage", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement element : ofDeputy(server.list(SPEECHES), request)) {
                JsonObject speech = element.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("ID", speech.get("ID"));
                row.add("CreateTime", speech.get("SpeechTime"));
                row.add("MeetingName", speech.get("MeetingName"));
                row.add("TopicName", speech.get("TopicName"));
                rows.add(row);
            }
            return StubServer.ok(StubServer.page(rows, request));
        });
        server.route("/api/Topic/GetDetail", request -> {
            JsonObject speech = server.find(SPEECHES, "ID", request.param("SpeechID"));
            if (speech == null || !speech.get("DeputyID").getAsString().equals(request.param("DeputyID"))) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该发言");
            }
            return StubServer.ok(withUrls(speech, request));
        });
        server.route("/api/Topic/DoSave", request -> save(server, request, SPEECHES));
    }

    /** The items of the request's deputy (and term, when both carry one), in stored order. */
    private static JsonArray ofDeputy(JsonArray items, StubServer.Request request) {
        JsonArray mine = new JsonArray();
        String termId = request.param("TermID");
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (!item.get("DeputyID").getAsString().equals(request.param("DeputyID"))) {
                continue;
            }
            if (termId != null && item.has("TermID") && !item.get("TermID").getAsString().equals(termId)) {
                continue;
            }
            mine.add(item);
        }
        return mine;
    }

    /** A copy whose media paths (names in the files folder) are URLs of this server. */
    static JsonObject withUrls(JsonObject item, StubServer.Request request) {
        JsonObject copy = item.deepCopy();
        for (String key : MEDIA_LISTS) {
            if (copy.has(key) && copy.get(key).isJsonArray()) {
                for (JsonElement element : copy.getAsJsonArray(key)) {
                    JsonObject file = element.getAsJsonObject();
                    String path = file.get("FilePath").getAsString();
                    if (!path.startsWith("http")) {
                        file.addProperty("FilePath", StubServer.fileUrl(request, path));
                    }
                }
            }
        }
        return copy;
    }

    /**
     * Stores the Data object for the deputy: a new ID goes first in the list, a known ID of the
     * same deputy is replaced in place. The files of the upload attach.zip are kept under their
     * own names and served back (keepUploaded).
     */
    private static StubServer.Reply save(StubServer server, StubServer.Request request, String listName) {
        if (server.deputy(request) == null) {
            return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表");
        }
        JsonObject item = request.json("Data");
        if (item.size() == 0) {
            return StubServer.fail(StubServer.CODE_DENIED, "没有要保存的内容");
        }
        String id = item.has("ID") && !item.get("ID").isJsonNull() ? item.get("ID").getAsString() : UUID.randomUUID().toString();
        JsonArray list = server.list(listName);
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("ID").getAsString().equals(id)) {
                index = i;
            }
        }
        if (index >= 0 && !list.get(index).getAsJsonObject().get("DeputyID").getAsString().equals(request.param("DeputyID"))) {
            return StubServer.fail(StubServer.CODE_DENIED, "无权修改该内容");
        }
        Map<String, String> paths;
        try {
            paths = unpack(server, request, id);
        } catch (IOException e) {
            return StubServer.fail(StubServer.CODE_DENIED, "附件读取失败");
        }
        item.addProperty("ID", id);
        item.addProperty("DeputyID", request.param("DeputyID"));
        item.addProperty("TermID", request.param("TermID"));
        keepUploaded(item, paths);
        if (index >= 0) {
            list.set(index, item);
        } else {
            list.add(item);
            for (int i = list.size() - 1; i > 0; i--) {
                list.set(i, list.get(i - 1));
            }
            list.set(0, item);
        }
        return StubServer.okMessage("保存成功");
    }

    /**
     * Each media list entry naming an uploaded file gets its path in the files folder, entries
     * that are URLs stay, others (files that did not arrive) are dropped.
     */
    static void keepUploaded(JsonObject item, Map<String, String> paths) {
        for (String key : MEDIA_LISTS) {
            JsonArray kept = new JsonArray();
            if (item.has(key) && item.get(key).isJsonArray()) {
                for (JsonElement element : item.getAsJsonArray(key)) {
                    JsonElement path = element.getAsJsonObject().get("FilePath");
                    String filePath = path == null || path.isJsonNull() ? "" : path.getAsString();
                    String name = filePath.substring(filePath.lastIndexOf('/') + 1);
                    if (paths.containsKey(name)) {
                        JsonObject file = new JsonObject();
                        file.addProperty("FilePath", paths.get(name));
                        kept.add(file);
                    } else if (filePath.startsWith("http")) {
                        kept.add(element);
                    }
                }
            }
            item.add(key, kept);
        }
    }

    /**
     * Writes the files of the upload to files/uploads/ID/ (removed when the server's JVM ends);
     * file name to its path in the files folder.
     */
    static Map<String, String> unpack(StubServer server, StubServer.Request request, String id) throws IOException {
        Map<String, String> paths = new HashMap<>();
        StubServer.Upload upload = request.files.get("Upload");
        if (upload == null) {
            return paths;
        }
        File uploads = server.file("uploads");
        File dir = new File(uploads, id);
        for (File folder : new File[]{uploads, dir}) {
            if (!folder.exists()) {
                folder.mkdirs();
                folder.deleteOnExit();
            }
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.content))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory()) {
                    continue;
                }
                String name = new File(entry.getName()).getName();
                File file = new File(dir, name);
                file.deleteOnExit();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(StubServer.readAll(zip));
                }
                paths.put(name, "uploads/" + id + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
            }
        }
        return paths;
    }
}
