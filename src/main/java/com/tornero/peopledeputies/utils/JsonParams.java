/*
 * Collects key-value pairs through JsonParamsBuilder and serialises them to a JSON string through
 * JsonHelper; null values are skipped, so their keys never appear in the output.
 */
package com.tornero.peopledeputies.utils;

import java.util.Hashtable;

public class JsonParams {
    private Hashtable<String, Object> params;

    private JsonParams(JsonParamsBuilder jsonParamsBuilder) {
        this.params = jsonParamsBuilder.params;
    }

    private String toJsonString() {
        return JsonHelper.getInstance().toJson(this.params);
    }

    public static class JsonParamsBuilder {
        /**
         * Map keys are written as given; the UPPER_CAMEL_CASE policy in JsonHelper only renames
         * object fields.
         */
        private Hashtable<String, Object> params = new Hashtable<>();

        public JsonParamsBuilder put(String key, Object value) {
            if (null != value) params.put(key, value);
            return this;
        }

        public String build() {//把JsonParams转成json字符串
            return new JsonParams(this).toJsonString();
        }
    }
}
