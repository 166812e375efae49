/*
 * Evaluates a fixed set of JSON paths against one JSON string and returns one string list per
 * path. Empty input or a parse with no values gives a single null row. Otherwise rows in which
 * every path is null are dropped, and if none remain a null row is restored only in pass-through
 * mode.
 */
package com.fr.dp.etl.operator.parsejson;

import com.fr.dp.etl.utils.UdfUtil;
import com.fr.dp.json.JsonParser;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * @description json解析
 */
public class JsonProcessor implements Serializable {
    private static final long serialVersionUID = 1516102908905924915L;

    private final Collection<String> jsonPath;
    private final boolean passUnselectedFields;

    public JsonProcessor(Collection<String> jsonPath, boolean passUnselectedFields) {
        this.jsonPath = jsonPath;
        this.passUnselectedFields = passUnselectedFields;
    }

    public List<List<String>> process(String json) {
        // Empty input and an empty parse both give one null row, shaped as one single-element list
        // per path.
        if (StringUtils.isEmpty(json)) {
            return UdfUtil.unpivot(Collections.singletonList(UdfUtil.getNullRow(jsonPath.size())));
        }
        JsonParser jsonParser = new JsonParser(jsonPath);
        List<List<Object>> table = jsonParser.parseToTable(json);
        if (table.isEmpty()) {
            return UdfUtil.unpivot(Collections.singletonList(UdfUtil.getNullRow(jsonPath.size())));
        }
        // parseToTable yields one list per path. Values are turned into text, and the lists are
        // switched to rows so that all-null rows can be filtered out, then switched back.
        List<List<String>> tempResult = table.stream().map(r -> r.stream().map(this::convertToString).collect(Collectors.toList())).collect(Collectors.toList());
        List<List<String>> transferList = UdfUtil.unpivot(tempResult);
        List<List<String>> nonNullList = transferList.stream().filter(r -> !r.stream().allMatch(Objects::isNull)).collect(Collectors.toList());
        if (passUnselectedFields && nonNullList.isEmpty()) {
            nonNullList.add(UdfUtil.getNullRow(jsonPath.size()));
        }
        return UdfUtil.unpivot(nonNullList);
    }

    /**
     * Maps and lists are written back as JSON text, and numbers drop trailing zeros in plain
     * notation, so 100.0 becomes 100 and 1.50 becomes 1.5.
     */
    private String convertToString(Object o) {
        if (o == null) {
            return null;
        } else if (o instanceof Map || o instanceof List) {
            return JsonUtil.toJsonString(o);
        } else if (o instanceof Number) {
            return new BigDecimal(o.toString()).stripTrailingZeros().toPlainString();
        } else {
            return o.toString();
        }
    }
}
