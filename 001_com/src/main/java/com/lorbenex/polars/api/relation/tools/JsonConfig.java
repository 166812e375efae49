/*
 * Holds writer settings as strings in a map; the one setting is the JSON size limit, 30 MB by
 * default, which getJsonSize parses back.
 */
package com.lorbenex.polars.api.relation.tools;

import java.util.HashMap;
import java.util.Map;

public class JsonConfig {
    private final Map<String, String> map = new HashMap<>();

    public JsonConfig() {
        putJsonSize(30L *1024*1024);//30MB
    }

    public void putJsonSize(long size) {
        map.put("relation.node.json.size", size + "");
    }

    public long getJsonSize() {
        return Long.parseLong(map.get("relation.node.json.size"));
    }
}
