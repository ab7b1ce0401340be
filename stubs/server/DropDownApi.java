/*
 * Server stand-in: the drop-down lists the forms ask for (/api/ApiDropDown/GetDropDown).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class DropDownApi {

    /**
     * Keys that narrow a list: an item carrying one is kept only when the request sends the same
     * value (OrganizationType: the level-1 row of the organisation picker, type 8).
     */
    private static final String[] FILTERS = {"BizID", "OwnerID", "OrganizationType"};

    static void register(final StubServer server) {
        // DropDownType N answers the data key "dropDownN": items with SelectItem's keys (Text, Value)
        server.route("/api/ApiDropDown/GetDropDown", request -> {
            String type = request.param("DropDownType");
            JsonArray items = new JsonArray();
            if (type == null || !server.data.has("dropDown" + type)) {
                return StubServer.ok(items);
            }
            for (JsonElement element : server.list("dropDown" + type)) {
                JsonObject item = element.getAsJsonObject();
                boolean kept = true;
                for (String key : FILTERS) {
                    String wanted = request.param(key);
                    if (wanted != null && item.has(key) && !item.get(key).getAsString().equals(wanted)) {
                        kept = false;
                    }
                }
                if (kept) {
                    items.add(item);
                }
            }
            return StubServer.ok(items);
        });
    }
}
