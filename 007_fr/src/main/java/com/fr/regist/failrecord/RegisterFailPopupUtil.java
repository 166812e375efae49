/*
 * Tags a caller's popup data map with a status entry, SUCCESS or FAIL, and returns that same map.
 */
package com.fr.regist.failrecord;

import java.util.Map;

public class RegisterFailPopupUtil {

    public static final String SUCCESS = "success";
    public static final String FAIL = "failed";

    public static Map<String, Object> createPopupData(String status, Map<String, Object> data) {
        // Writes into the passed map itself, replacing any earlier status entry.
        data.put("status", status);
        return data;
    }
}
