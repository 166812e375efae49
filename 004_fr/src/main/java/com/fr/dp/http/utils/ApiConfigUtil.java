/*
 * Splits a query string such as a=1&b=2 into a name-to-value map that keeps the parts' order,
 * using the '=' found by StringUtils.indexOfOuterQuote as the divider.
 */
package com.fr.dp.http.utils;

import com.fr.dp.util.StringUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 请求配置相关工具类
 **/
public class ApiConfigUtil {
    /**
     * 解析query参数为MAP
     *
     * @param paramStr URL中的参数，不包含URL，如test?param1=p1&param2=p2 这里的参数应该传入param1=p1&param2=p2
     * @return 供使用的参数键值对
     */
    public static Map<String, String> parseQueryParams(String paramStr) {
        // Blank or whitespace-only input returns the shared immutable empty map, not a new
        // LinkedHashMap.
        if (StringUtils.isEmpty(paramStr.trim())) {
            return Collections.emptyMap();
        }
        Map<String, String> parsedParams = new LinkedHashMap<>();
        List<String> params = StringUtils.splitBySeparator(paramStr.trim(), '&');
        for (String param : params) {
            int index = StringUtils.indexOfOuterQuote(param, '=');
            // A part without '=' maps to itself with value "", and a part ending in '=' also gets
            // "". A later duplicate name overwrites the earlier value but keeps the earlier
            // position.
            parsedParams.put(index < 0 ? param : param.substring(0, index), index < 0 || index + 1 >= param.length() ? "" : param.substring(index + 1));
        }
        return parsedParams;
    }
}
