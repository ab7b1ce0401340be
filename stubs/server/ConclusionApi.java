/*
 * Server stand-in: yearly conclusions, statistics and appraisal (/api/Record/..., /api/Estimate/..., /api/Evaluation/...).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Data keys: "estimateYears" (the years of a term: ID, Name, TermID, IsCurrent, Evaluated,
 * StartTime, EvaluationTime), "estimateGroups" (the evaluation system: groups with Title and
 * Items {ID, Remark, MaxScore, MinScore}), "deputyEvaluations" (a deputy's scores of one item in
 * one year, ID "DeputyID|YearID|ItemID": SelfEvaluationScore, SelfRemark, Submitted, SaveTime,
 * OrgnizationScore), "estimateLevelRanges" (score ranges of the levels, ascending),
 * "estimateRankingDeputies" (the other deputies of the rankings, with a score per year),
 * "resumptionEvents" (scored duty events: DeputyID, YearID, Type, Remark, Score, CreateTime),
 * "statisticsCategories" (the event types counted by the statistics), "conclusions" (submitted
 * yearly conclusions, their uploaded media kept as the records' are), "estimateDoc" (File of the
 * evaluation-method document).
 *
 * A year's item is editable while the year is the current one and the organisation has not scored
 * it. Its determined score is the organisation's score, else the submitted self score; a deputy's
 * year score is the sum of them.
 */
class ConclusionApi {

    private static final String UNSCORED = "未评分";

    static void register(final StubServer server) {
        server.route("/api/Record/GetResumptionAnnualConclusionList", request -> {
            JsonObject deputy = server.deputy(request);
            if (deputy == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表");
            }
            String deputyId = request.param("DeputyID");
            JsonArray rows = new JsonArray();
            for (JsonObject year : years(server, request.param("TermID"))) {
                String yearId = year.get("ID").getAsString();
                JsonObject conclusion = conclusion(server, deputyId, yearId);
                boolean evaluated = year.get("Evaluated").getAsBoolean();
                JsonObject row = new JsonObject();
                row.addProperty("ID", conclusion == null ? null : conclusion.get("ID").getAsString());
                row.addProperty("YearID", yearId);
                row.addProperty("RelatedYearName", year.get("Name").getAsString());
                row.addProperty("TermID", year.get("TermID").getAsString());
                row.addProperty("DeputyID", deputyId);
                row.addProperty("IsWrite", conclusion != null);
                row.addProperty("IsEvaluation", evaluated);
                row.addProperty("EvaluationLevel", evaluated ? level(server, score(server, deputyId, yearId)) : 0);
                row.addProperty("IsReadyYear", !year.get("IsCurrent").getAsBoolean());
                row.addProperty("ImgUrl", "/files/conclusion_year_done.png");
                row.addProperty("IsEvaluable", hasScore(server, deputyId, yearId));
                rows.add(row);
            }
            return StubServer.ok(rows);
        });
        server.route("/api/Record/GetResumptionConclusion", request -> {
            JsonObject year = year(server, request.param("YearID"));
            JsonObject conclusion = year == null ? null
                    : conclusion(server, request.param("DeputyID"), year.get("ID").getAsString());
            if (conclusion == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该年度的履职总结");
            }
            return StubServer.ok(RecordApi.withUrls(conclusion, request));
        });
        server.route("/api/Record/SubmitResumptionConclusion", request -> {
            String text = request.param("Conclusion");
            if (text == null || !text.trim().startsWith("{")) {
                return StubServer.fail(StubServer.CODE_DENIED, "总结内容有误");
            }
            JsonObject sent = JsonParser.parseString(text).getAsJsonObject();
            String deputyId = string(sent, "DeputyID");
            JsonObject deputy = server.find("deputies", "DeputyID", deputyId);
            JsonObject year = year(server, string(sent, "YearID"));
            if (deputy == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表");
            }
            if (year == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该履职年度");
            }
            String yearId = year.get("ID").getAsString();
            if (string(sent, "SummaryContent") == null || string(sent, "SummaryContent").trim().isEmpty()) {
                return StubServer.fail(StubServer.CODE_DENIED, "请填写履职内容！");
            }
            if (conclusion(server, deputyId, yearId) != null) {
                return StubServer.fail(StubServer.CODE_DENIED, "该年度总结已提交，不能重复提交");
            }
            JsonObject stored = new JsonObject();
            String id = "c-" + (server.list("conclusions").size() + 1);
            Map<String, String> paths;
            try {
                paths = RecordApi.unpack(server, request, id);
            } catch (IOException e) {
                return StubServer.fail(StubServer.CODE_DENIED, "附件读取失败");
            }
            stored.addProperty("ID", id);
            stored.addProperty("YearID", yearId);
            stored.addProperty("RelatedYearName", year.get("Name").getAsString());
            stored.addProperty("TermID", year.get("TermID").getAsString());
            stored.addProperty("DeputyID", deputyId);
            stored.addProperty("RegionID", string(sent, "RegionID"));
            stored.addProperty("SummaryContent", string(sent, "SummaryContent"));
            stored.addProperty("IsWrite", true);
            for (String media : new String[]{"PhotoList", "VideoList", "AudioList"}) {
                stored.add(media, sent.has(media) && sent.get(media).isJsonArray() ? sent.get(media) : new JsonArray());
            }
            RecordApi.keepUploaded(stored, paths);
            stored.addProperty("SubmitTime", now());
            server.list("conclusions").add(stored);
            return StubServer.okMessage("Success");
        });
        server.route("/api/Record/GetResumptionStatistics", request -> {
            JsonObject year = year(server, request.param("YearID"));
            if (server.deputy(request) == null || year == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表的履职年度");
            }
            JsonArray statistics = new JsonArray();
            for (JsonElement category : server.list("statisticsCategories")) {
                int count = 0;
                for (JsonObject event : events(server, request.param("DeputyID"), year.get("ID").getAsString())) {
                    if (event.get("Type").getAsString().equals(category.getAsString())) {
                        count++;
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("Title", category.getAsString());
                item.addProperty("Count", count);
                statistics.add(item);
            }
            return StubServer.ok(statistics);
        });
        server.route("/api/Estimate/GetDeputyFinalEstimate", request -> {
            JsonObject year = year(server, request.param("YearID"));
            if (server.deputy(request) == null || year == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表的履职年度");
            }
            String deputyId = request.param("DeputyID");
            String yearId = year.get("ID").getAsString();
            double score = score(server, deputyId, yearId);
            JsonObject estimate = new JsonObject();
            estimate.addProperty("Score", score);
            estimate.addProperty("TotalScore", totalScore(server));
            estimate.addProperty("HigherPercent", higherPercent(server, year, deputyId));
            estimate.addProperty("IsEvaluable", hasScore(server, deputyId, yearId));
            estimate.addProperty("EvaluationTime", evaluationTime(server, year, deputyId));
            estimate.addProperty("FinalEvaluationLevel", year.get("Evaluated").getAsBoolean() ? level(server, score) : 0);
            estimate.addProperty("AutoEvaluationLevel", levelTitle(server, score));
            return StubServer.ok(estimate);
        });
        server.route("/api/Estimate/GetEstimateDetail", request -> {
            JsonObject year = year(server, request.param("YearID"));
            if (server.deputy(request) == null || year == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表的履职年度");
            }
            return StubServer.ok(groups(server, request.param("DeputyID"), year, false));
        });
        server.route("/api/Estimate/GetEditableEstimate", request -> {
            JsonObject year = year(server, request.param("YearID"));
            if (server.deputy(request) == null || year == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表的履职年度");
            }
            JsonArray groups = groups(server, request.param("DeputyID"), year, true);
            if (groups.size() == 0) {
                return StubServer.fail(StubServer.CODE_DENIED, "当前没有可自评的项目");
            }
            return StubServer.ok(groups);
        });
        server.route("/api/Estimate/Save", request -> {
            JsonObject data = request.json("Data");
            String deputyId = string(data, "DeputyID");
            if (server.find("deputies", "DeputyID", deputyId) == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "当前使用者数据异常！");
            }
            String itemsText = string(data, "Items");
            if (itemsText == null || !itemsText.trim().startsWith("[")) {
                return StubServer.fail(StubServer.CODE_DENIED, "没有要提交的自评项");
            }
            JsonArray items = JsonParser.parseString(itemsText).getAsJsonArray();
            List<String[]> checked = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                JsonObject sent = items.get(i).getAsJsonObject();
                String[] key = string(sent, "DeputyEvaluationID") == null ? new String[0]
                        : string(sent, "DeputyEvaluationID").split("\\|");
                JsonObject year = key.length == 3 ? year(server, key[1]) : null;
                JsonObject item = key.length == 3 ? item(server, key[2]) : null;
                if (item == null || year == null || !key[0].equals(deputyId)) {
                    return StubServer.fail(StubServer.CODE_DENIED, "第" + (i + 1) + "项不属于当前代表");
                }
                if (!editable(server, deputyId, year, key[2])) {
                    return StubServer.fail(StubServer.CODE_DENIED, "第" + (i + 1) + "项已不能自评");
                }
                BigDecimal score;
                try {
                    score = new BigDecimal(string(sent, "SelfEvaluationScore").trim());
                } catch (RuntimeException e) {
                    return StubServer.fail(StubServer.CODE_DENIED, "第" + (i + 1) + "项未填写！");
                }
                if (score.doubleValue() < item.get("MinScore").getAsDouble() || score.doubleValue() > item.get("MaxScore").getAsDouble()) {
                    return StubServer.fail(StubServer.CODE_DENIED, "第" + (i + 1) + "项自评分超出范围");
                }
                checked.add(new String[]{string(sent, "DeputyEvaluationID"), plain(score), string(sent, "SelfRemark")});
            }
            for (String[] saved : checked) {
                JsonObject record = server.find("deputyEvaluations", "ID", saved[0]);
                if (record == null) {
                    record = new JsonObject();
                    String[] key = saved[0].split("\\|");
                    record.addProperty("ID", saved[0]);
                    record.addProperty("DeputyID", key[0]);
                    record.addProperty("YearID", key[1]);
                    record.addProperty("ItemID", key[2]);
                    server.list("deputyEvaluations").add(record);
                }
                record.addProperty("SelfEvaluationScore", saved[1]);
                record.addProperty("SelfRemark", saved[2]);
                record.addProperty("Submitted", true);
                record.addProperty("SaveTime", now());
            }
            return StubServer.okMessage("提交成功");
        });
        server.route("/api/Estimate/GetLevelRange", request -> {
            if (year(server, request.param("YearID")) == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该履职年度");
            }
            return StubServer.ok(server.list("estimateLevelRanges"));
        });
        server.route("/api/Estimate/GetEstimateSystemDetail", request -> {
            JsonObject year = year(server, request.param("YearID"));
            if (server.deputy(request) == null || year == null) {
                return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表的履职年度");
            }
            List<JsonObject> events = events(server, request.param("DeputyID"), year.get("ID").getAsString());
            events.sort((a, b) -> b.get("CreateTime").getAsString().compareTo(a.get("CreateTime").getAsString()));
            JsonArray details = new JsonArray();
            for (JsonObject event : events) {
                JsonObject detail = new JsonObject();
                detail.addProperty("Remark", event.get("Remark").getAsString());
                detail.addProperty("Score", event.get("Score").getAsDouble());
                detail.addProperty("CreateTime", event.get("CreateTime").getAsString());
                details.add(detail);
            }
            return StubServer.ok(details);
        });
        server.route("/api/Estimate/GetYearList", request -> {
            List<JsonObject> years = years(server, request.param("TermID"));
            JsonArray items = new JsonArray();
            for (int i = years.size() - 1; i >= 0; i--) {
                JsonObject item = new JsonObject();
                item.addProperty("Text", years.get(i).get("Name").getAsString());
                item.addProperty("Value", years.get(i).get("ID").getAsString());
                items.add(item);
            }
            return StubServer.ok(items);
        });
        server.route("/api/Estimate/GetContactStationRanking", request -> ranking(server, request, "StationName"));
        server.route("/api/Estimate/GetGroupRanking", request -> ranking(server, request, "GroupName"));
        server.route("/api/Estimate/GetCityRanking", request -> ranking(server, request, null));
        server.route("/api/Estimate/GetEstimateDocUrl", request -> {
            JsonObject doc = server.data.getAsJsonObject("estimateDoc");
            JsonObject reply = new JsonObject();
            reply.addProperty("Url", "/files/" + doc.get("File").getAsString());
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(server.file(doc.get("File").getAsString()).toPath()));
                reply.addProperty("Md5", String.format("%032x", new BigInteger(1, digest)));
            } catch (IOException | NoSuchAlgorithmException e) {
                return StubServer.fail(StubServer.CODE_DENIED, "文档不存在");
            }
            return StubServer.ok(reply);
        });
        server.route("/api/Evaluation/HasUnSubmitedItem", request -> {
            String deputyId = request.param("DeputyID");
            boolean unsubmitted = false;
            for (JsonObject year : years(server, request.param("TermID"))) {
                if (!year.get("IsCurrent").getAsBoolean()) {
                    continue;
                }
                for (JsonObject item : items(server)) {
                    String itemId = item.get("ID").getAsString();
                    JsonObject record = record(server, deputyId, year.get("ID").getAsString(), itemId);
                    if (editable(server, deputyId, year, itemId) && (record == null || !bool(record, "Submitted"))) {
                        unsubmitted = true;
                    }
                }
            }
            return StubServer.ok(new JsonPrimitive(server.deputy(request) != null && unsubmitted));
        });
    }

    /** The years of a term (all terms when termId is null), in data order (oldest first). */
    private static List<JsonObject> years(StubServer server, String termId) {
        List<JsonObject> years = new ArrayList<>();
        for (JsonElement element : server.list("estimateYears")) {
            JsonObject year = element.getAsJsonObject();
            if (termId == null || termId.equals(year.get("TermID").getAsString())) {
                years.add(year);
            }
        }
        return years;
    }

    /** The year with this ID; the current year when the app sends none (or "null"). */
    private static JsonObject year(StubServer server, String yearId) {
        for (JsonObject year : years(server, null)) {
            if (yearId == null || "null".equals(yearId) ? year.get("IsCurrent").getAsBoolean()
                    : yearId.equals(year.get("ID").getAsString())) {
                return year;
            }
        }
        return null;
    }

    private static List<JsonObject> items(StubServer server) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement group : server.list("estimateGroups")) {
            for (JsonElement item : group.getAsJsonObject().getAsJsonArray("Items")) {
                items.add(item.getAsJsonObject());
            }
        }
        return items;
    }

    private static JsonObject item(StubServer server, String itemId) {
        for (JsonObject item : items(server)) {
            if (item.get("ID").getAsString().equals(itemId)) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject record(StubServer server, String deputyId, String yearId, String itemId) {
        return server.find("deputyEvaluations", "ID", deputyId + "|" + yearId + "|" + itemId);
    }

    private static boolean editable(StubServer server, String deputyId, JsonObject year, String itemId) {
        JsonObject record = record(server, deputyId, year.get("ID").getAsString(), itemId);
        return year.get("IsCurrent").getAsBoolean() && (record == null || string(record, "OrgnizationScore") == null);
    }

    /** The determined score of an item: the organisation's score, else the submitted self score, else "". */
    private static String determined(JsonObject record) {
        if (record == null) {
            return "";
        }
        if (string(record, "OrgnizationScore") != null) {
            return string(record, "OrgnizationScore");
        }
        return bool(record, "Submitted") && string(record, "SelfEvaluationScore") != null ? string(record, "SelfEvaluationScore") : "";
    }

    /** The year's groups with this deputy's scores (only the editable items when editableOnly). */
    private static JsonArray groups(StubServer server, String deputyId, JsonObject year, boolean editableOnly) {
        String yearId = year.get("ID").getAsString();
        JsonArray groups = new JsonArray();
        for (JsonElement element : server.list("estimateGroups")) {
            JsonObject group = element.getAsJsonObject();
            JsonArray list = new JsonArray();
            double scoreTotal = 0;
            for (JsonElement itemElement : group.getAsJsonArray("Items")) {
                JsonObject item = itemElement.getAsJsonObject();
                String itemId = item.get("ID").getAsString();
                scoreTotal += item.get("MaxScore").getAsDouble();
                if (editableOnly && !editable(server, deputyId, year, itemId)) {
                    continue;
                }
                JsonObject record = record(server, deputyId, yearId, itemId);
                JsonObject row = new JsonObject();
                row.addProperty("DeputyEvaluationID", deputyId + "|" + yearId + "|" + itemId);
                row.addProperty("Remark", item.get("Remark").getAsString());
                row.addProperty("FinalScore", plain(item.get("MaxScore").getAsBigDecimal()));
                row.addProperty("EvaluationScore", determined(record));
                row.addProperty("SelfEvaluationScore", record == null || string(record, "SelfEvaluationScore") == null
                        ? UNSCORED : string(record, "SelfEvaluationScore"));
                row.addProperty("OrgnizationScore", record == null || string(record, "OrgnizationScore") == null
                        ? "" : string(record, "OrgnizationScore"));
                row.addProperty("SelfRemark", record == null ? "" : string(record, "SelfRemark"));
                row.addProperty("MaxScore", item.get("MaxScore").getAsDouble());
                row.addProperty("MinScore", item.get("MinScore").getAsDouble());
                list.add(row);
            }
            if (list.size() == 0) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.addProperty("Title", group.get("Title").getAsString());
            info.addProperty("ScoreTotal", scoreTotal);
            info.add("ResumptionEvaluationItemList", list);
            groups.add(info);
        }
        return groups;
    }

    private static double totalScore(StubServer server) {
        double total = 0;
        for (JsonObject item : items(server)) {
            total += item.get("MaxScore").getAsDouble();
        }
        return total;
    }

    private static boolean hasScore(StubServer server, String deputyId, String yearId) {
        for (JsonObject item : items(server)) {
            if (!determined(record(server, deputyId, yearId, item.get("ID").getAsString())).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** A deputy's score of a year: the sum of the determined item scores, or the stored score of a ranking-only deputy. */
    private static double score(StubServer server, String deputyId, String yearId) {
        JsonObject other = server.find("estimateRankingDeputies", "DeputyID", deputyId);
        if (other != null) {
            JsonObject scores = other.getAsJsonObject("Scores");
            return scores.has(yearId) ? scores.get(yearId).getAsDouble() : 0;
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject item : items(server)) {
            String value = determined(record(server, deputyId, yearId, item.get("ID").getAsString()));
            if (!value.isEmpty()) {
                sum = sum.add(new BigDecimal(value));
            }
        }
        return sum.doubleValue();
    }

    /** The range holding the score; on a shared bound the later range, as the app draws it. */
    private static JsonObject range(StubServer server, double score) {
        JsonObject found = null;
        for (JsonElement element : server.list("estimateLevelRanges")) {
            JsonObject range = element.getAsJsonObject();
            if (score >= range.get("Low").getAsDouble() && score <= range.get("Height").getAsDouble()) {
                found = range;
            }
        }
        return found;
    }

    private static int level(StubServer server, double score) {
        JsonObject range = range(server, score);
        return range == null ? 0 : range.get("EvaluationLevel").getAsInt();
    }

    private static String levelTitle(StubServer server, double score) {
        JsonObject range = range(server, score);
        return range == null ? "" : range.get("EvaluationLevelTitle").getAsString();
    }

    /** Everyone ranked in a term: its deputies and the ranking-only deputies, as DeputyID, name, station, group, photo. */
    private static List<JsonObject> rankedDeputies(StubServer server, String termId) {
        List<JsonObject> all = new ArrayList<>();
        for (String list : new String[]{"deputies", "estimateRankingDeputies"}) {
            for (JsonElement element : server.list(list)) {
                JsonObject deputy = element.getAsJsonObject();
                if (termId == null || termId.equals(string(deputy, "TermID"))) {
                    all.add(deputy);
                }
            }
        }
        return all;
    }

    /** The share of the term's other deputies scoring lower, in percent with one decimal. */
    private static double higherPercent(StubServer server, JsonObject year, String deputyId) {
        String yearId = year.get("ID").getAsString();
        double own = score(server, deputyId, yearId);
        int others = 0;
        int lower = 0;
        for (JsonObject deputy : rankedDeputies(server, year.get("TermID").getAsString())) {
            String id = deputy.get("DeputyID").getAsString();
            if (id.equals(deputyId)) {
                continue;
            }
            others++;
            if (score(server, id, yearId) < own) {
                lower++;
            }
        }
        return others == 0 ? 0 : Math.round(lower * 1000.0 / others) / 10.0;
    }

    /** The year's evaluation time once evaluated; before, the deputy's last self-appraisal save or the year's start. */
    private static String evaluationTime(StubServer server, JsonObject year, String deputyId) {
        if (year.get("Evaluated").getAsBoolean()) {
            return year.get("EvaluationTime").getAsString();
        }
        String latest = year.get("StartTime").getAsString();
        for (JsonObject item : items(server)) {
            JsonObject record = record(server, deputyId, year.get("ID").getAsString(), item.get("ID").getAsString());
            if (record != null && string(record, "SaveTime") != null && string(record, "SaveTime").compareTo(latest) > 0) {
                latest = string(record, "SaveTime");
            }
        }
        return latest;
    }

    /** A ranking of the year's scores among the term's deputies sharing the requester's field (all when field is null). */
    private static StubServer.Reply ranking(StubServer server, StubServer.Request request, String field) {
        JsonObject requester = server.deputy(request);
        JsonObject year = year(server, request.param("YearID"));
        if (requester == null || year == null) {
            return StubServer.fail(StubServer.CODE_DENIED, "未找到该代表的履职年度");
        }
        String yearId = year.get("ID").getAsString();
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject deputy : rankedDeputies(server, year.get("TermID").getAsString())) {
            if (field == null || string(requester, field) != null && string(requester, field).equals(string(deputy, field))) {
                JsonObject row = new JsonObject();
                row.addProperty("DeputyName", deputy.get("DeputyName").getAsString());
                row.addProperty("Score", score(server, deputy.get("DeputyID").getAsString(), yearId));
                String photo = string(deputy, deputy.has("Photo") ? "Photo" : "HeaderImg");
                row.addProperty("PhotoPath", photo == null || photo.isEmpty() ? "" : StubServer.fileUrl(request, photo));
                ranked.add(row);
            }
        }
        ranked.sort((a, b) -> Double.compare(b.get("Score").getAsDouble(), a.get("Score").getAsDouble()));
        JsonArray rows = new JsonArray();
        int rank = 0;
        double previous = 0;
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject row = ranked.get(i);
            double score = row.remove("Score").getAsDouble();
            if (i == 0 || Double.compare(previous, score) != 0) {
                rank = i + 1;
            }
            previous = score;
            row.addProperty("Ranking", String.valueOf(rank));
            row.addProperty("TotalScore", plain(BigDecimal.valueOf(score)));
            rows.add(row);
        }
        return StubServer.ok(rows);
    }

    private static JsonObject conclusion(StubServer server, String deputyId, String yearId) {
        for (JsonElement element : server.list("conclusions")) {
            JsonObject conclusion = element.getAsJsonObject();
            if (conclusion.get("DeputyID").getAsString().equals(deputyId) && conclusion.get("YearID").getAsString().equals(yearId)) {
                return conclusion;
            }
        }
        return null;
    }

    private static List<JsonObject> events(StubServer server, String deputyId, String yearId) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement element : server.list("resumptionEvents")) {
            JsonObject event = element.getAsJsonObject();
            if (event.get("DeputyID").getAsString().equals(deputyId) && event.get("YearID").getAsString().equals(yearId)) {
                events.add(event);
            }
        }
        return events;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean bool(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    /** A number without trailing zeros: 8.50 gives "8.5", 8.0 gives "8". */
    private static String plain(BigDecimal number) {
        BigDecimal stripped = number.stripTrailingZeros();
        return stripped.scale() < 0 ? stripped.setScale(0).toPlainString() : stripped.toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
