/*
 * Converts the raw string values of a filter condition into the typed "value" entry of the filter,
 * choosing the conversion by widget type name. Callers look a type up with nameOf and then call
 * dealWithFilterValue, which writes into the given filter configuration. PHONE and OTHERS keep the
 * empty base method and leave the filter unchanged.
 */
package com.fr.dp.jdy;

import com.fr.dp.util.Configuration;
import com.fr.stable.StringUtils;

import java.util.List;
import java.util.stream.Collectors;

public enum JdyFilterWidget {

    /**
     * 流程状态
     */
    FLOWSTATE {
        @Override
        public void dealWithFilterValue(List<String> value, Configuration filter) {
            // Only the first string is used and must parse as an int: ["2"] becomes {2}. An empty
            // list or non-numeric text throws.
            filter.set("value", new int[]{Integer.parseInt(value.get(0))});
        }
    },
    /**
     * 日期
     */
    DATETIME {
        @Override
        public void dealWithFilterValue(List<String> value, Configuration filter) {
            // Empty strings become null so list positions are kept: ["", "x"] becomes [null, "x"].
            List<String> values = value.stream().map(e -> StringUtils.isEmpty(e) ? null : e).collect(Collectors.toList());
            filter.set("value", values);
        }
    },
    /**
     * 数字
     */
    NUMBER {
        @Override
        public void dealWithFilterValue(List<String> value, Configuration filter) {
            // Same position-keeping rule: ["1.5", ""] becomes [1.5, null]. Non-numeric text throws
            // NumberFormatException.
            List<Double> values = value.stream().map(e -> StringUtils.isEmpty(e) ? null : Double.parseDouble(e)).collect(Collectors.toList());
            filter.set("value", values);
        }
    },
    /**
     * 文本字段
     */
    TEXT {
        @Override
        public void dealWithFilterValue(List<String> value, Configuration filter) {
            String method = filter.getString("method");
            String value0 = value.get(0);
            String[] results;
            // For "in" and "nin" the first value is split on commas, so "a,b" becomes ["a","b"].
            // Any other method keeps "a,b" as one element.
            if (JdyConstant.FILTER_TEXT_ARRAY_METHOD.contains(method)) {
                results = value0.split(JdyConstant.JDY_DELIMITER);
            } else {
                results = new String[]{value0};
            }
            filter.set("value", results);
        }
    },
    /**
     * 电话号码
     */
    PHONE,
    /**
     * 其他
     */
    OTHERS;

    public void dealWithFilterValue(List<String> value, Configuration filter) {

    }

    /**
     * Case-insensitive match on the constant name. Anything unmatched falls back to OTHERS, whose
     * conversion does nothing.
     */
    public static JdyFilterWidget nameOf(String name) {
        for (JdyFilterWidget value : values()) {
            if (StringUtils.equalsIgnoreCase(name, value.name())) {
                return value;
            }
        }
        return OTHERS;
    }
}
