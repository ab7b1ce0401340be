/*
 * Stand-in for the app's remote server (which can't be had): a small HTTP server on this machine
 * that answers the endpoints the app calls, from data held in memory and loaded from a JSON file.
 * Every answer is computed from the stored data and the request, in the app's Results envelope.
 *
 * Start: java -cp <compile class path> server.StubServer [port] [data.json]   (default 8082)
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Results codes, as the app's net.Results defines them. */
    public static final int CODE_SUCCESS = 100;
    public static final int CODE_EXPIRED = 201;
    public static final int CODE_DENIED = 202;
    public static final int CODE_CONFLICT = 203;

    /** One endpoint: computes the reply to a request. */
    public interface Handler {
        Reply handle(Request request);
    }

    /** What the app sent: query and form fields, the files of a multipart body. */
    public static class Request {
        public final String path;
        /** http://host:port of this server as the app reached it, for the URLs it hands out. */
        public final String baseUrl;
        public final Map<String, String> fields = new HashMap<>();
        /** Uploaded files: form field name to file name and content. */
        public final Map<String, Upload> files = new HashMap<>();

        Request(String path, String baseUrl) {
            this.path = path;
            this.baseUrl = baseUrl;
        }

        public String field(String name) {
            return fields.get(name);
        }

        /** The JSON object sent in a form field (ParametersString, Data), empty when absent. */
        public JsonObject json(String name) {
            String value = fields.get(name);
            if (value == null || !value.trim().startsWith("{")) {
                return new JsonObject();
            }
            return JsonParser.parseString(value).getAsJsonObject();
        }

        public JsonObject params() {
            return json("ParametersString");
        }

        public String param(String name) {
            JsonElement value = params().get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        /** PageIndex of PagerParamString, 1 when absent. */
        public int pageIndex() {
            JsonElement index = json("PagerParamString").get("PageIndex");
            return index == null ? 1 : index.getAsInt();
        }

        public int pageSize() {
            JsonElement size = json("PagerParamString").get("PageSize");
            return size == null ? 10 : size.getAsInt();
        }
    }

    /** One uploaded file. */
    public static class Upload {
        public final String fileName;
        public final byte[] content;

        Upload(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    /** The Results envelope: Code, Data (JSON text), Message, CurUser. */
    public static class Reply {
        final int code;
        final String data;
        final String message;

        Reply(int code, String data, String message) {
            this.code = code;
            this.data = data;
            this.message = message;
        }
    }

    public static Reply ok(JsonElement data) {
        return new Reply(CODE_SUCCESS, data == null ? null : data.toString(), "");
    }

    /** A success whose result is the message text (the app reads Message for plain results). */
    public static Reply okMessage(String message) {
        return new Reply(CODE_SUCCESS, null, message);
    }

    public static Reply fail(int code, String message) {
        return new Reply(code, null, message);
    }

    public static Reply fail(int code, JsonElement data, String message) {
        return new Reply(code, data.toString(), message);
    }

    private final HttpServer http;
    private final File filesDir;
    private final Map<String, Handler> routes = new HashMap<>();
    /** The data set: named lists of JSON objects, changed by the saves the app sends. */
    final JsonObject data;

    public StubServer(int port, File dataFile) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        filesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.createContext("/files/", this::serveFile);
        HomeApi.register(this);
        ActivityApi.register(this);
        RecordApi.register(this);
        SignApi.register(this);
        DropDownApi.register(this);
        ProposalApi.register(this);
        LeaveApi.register(this);
        ConclusionApi.register(this);
        CheckApi.register(this);
        NoticeApi.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path.toLowerCase(), handler);
    }

    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of a list whose field equals value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement element : list(list)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** The page of items the request asks for, as the app's Pager: TotalPage and PageItems. */
    public static JsonObject page(JsonArray items, Request request) {
        int size = request.pageSize();
        int from = (request.pageIndex() - 1) * size;
        JsonArray pageItems = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, items.size()); i++) {
            pageItems.add(items.get(i));
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("TotalPage", (items.size() + size - 1) / size);
        pager.add("PageItems", pageItems);
        return pager;
    }

    /** The deputy named by the request's DeputyID, or null. */
    public JsonObject deputy(Request request) {
        return find("deputies", "DeputyID", request.param("DeputyID"));
    }

    /** A file of the folder served at /files/ (beside the data file). */
    public File file(String name) {
        return new File(filesDir, name);
    }

    /** Absolute URL of a file served from the files folder beside the data file. */
    public static String fileUrl(Request request, String name) {
        return request.baseUrl + "/files/" + name;
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath(),
                "http://" + exchange.getRequestHeaders().getFirst("Host"));
        parseForm(exchange.getRequestURI().getRawQuery(), request.fields);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.fields);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        }
        Handler handler = routes.get(request.path.toLowerCase());
        byte[] answer;
        int status = 200;
        if (handler == null) {
            status = 404;
            answer = ("no endpoint " + request.path).getBytes(StandardCharsets.UTF_8);
        } else {
            Reply reply;
            synchronized (this) {
                reply = handler.handle(request);
            }
            JsonObject envelope = new JsonObject();
            envelope.addProperty("Code", reply.code);
            envelope.addProperty("Data", reply.data);
            envelope.addProperty("Message", reply.message);
            envelope.addProperty("CurUser", request.param("DeputyID"));
            answer = new Gson().toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(filesDir, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(filesDir.getCanonicalPath())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody(); InputStream in = new FileInputStream(file)) {
            out.write(readAll(in));
        }
    }

    /** Splits a multipart/form-data body into text fields and uploaded files. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                request.files.put(name, new Upload(fileName, content));
            } else if (name != null) {
                request.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher matcher = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void parseForm(String form, Map<String, String> fields) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        StubServer server = new StubServer(port, file).start();
        System.out.println("server stand-in on http://127.0.0.1:" + server.getPort() + "/ with " + file);
    }
}
