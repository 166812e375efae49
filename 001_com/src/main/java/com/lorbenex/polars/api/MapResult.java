/*
 * A success result whose payload is a string-to-string map, which getMap returns as the inherited
 * obj field.
 */
package com.lorbenex.polars.api;

import java.util.Map;

public class MapResult extends SuccessResult<Map<String, String>>{


    public MapResult(String desc, Map<String, String> map) {
        super(desc, map);
    }

    public Map<String, String> getMap() {
        return obj;
    }
}
