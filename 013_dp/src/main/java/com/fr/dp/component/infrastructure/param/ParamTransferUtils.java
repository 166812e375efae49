/*
 * For each parameter a node uses, picks the dynamic parameter whose values travel with the
 * transferred data, turning plain global string values into value lists.
 */
package com.fr.dp.component.infrastructure.param;

import com.fr.dp.datasource.di.param.DynamicParameter;
import com.fr.dp.param.ParamSeparatorType;
import com.fr.dp.scheduler.distributed.common.param.DuplicateParam;
import com.fr.dp.scheduler.distributed.spi.metadata.Param;
import com.fr.dp.util.StringUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ParamTransferUtils {
    /**
     * 根据节点的参数信息和当前节点的动态参数获取传输数据的动态参数
     *
     * @param dynamicParams 节点动态参数对应信息
     * @param nodeParams    节点的参数信息，name为参数名称，id为对应参数的来源id
     * @return 传输数据的动态参数
     */
    public static Map<String, DynamicParameter> getTransferParameter(Map<String, Param> dynamicParams, List<Map<String, String>> nodeParams) {
        // LinkedHashMap keeps the order of nodeParams, and a name that matches twice keeps the
        // later match.
        Map<String, DynamicParameter> result = new LinkedHashMap<>();
        for (Map<String, String> nodeParam : nodeParams) {
            String name = nodeParam.get("name");
            Param dynamicParam = dynamicParams.get(name);
            if (dynamicParam == null) {
                continue;
            }
            // For a name defined by several sources, the node's id selects the first duplicate
            // with the same source id. With no match, the name is left out. The cast assumes every
            // duplicate is a DynamicParameter.
            if (dynamicParam instanceof DuplicateParam) {
                for (DynamicParameter parameter : (List<DynamicParameter>) (List<?>) ((DuplicateParam) dynamicParam).getDuplicateValues()) {
                    if (StringUtils.equals(nodeParam.get("id"), parameter.getSourceId())) {
                        result.put(name, parameter);
                        break;
                    }
                }
                continue;
            }
            // 非重名参数直接取value就行
            if (dynamicParam.getValue() instanceof DynamicParameter) {
                // A single dynamic parameter is kept only when its source id equals the node's id;
                // otherwise the name is dropped.
                if (StringUtils.equals(nodeParam.get("id"), ((DynamicParameter) dynamicParam.getValue()).getSourceId())) {
                    result.put(name, (DynamicParameter) dynamicParam.getValue());
                }
                continue;
            }
            // Only global string values are wrapped, with an empty source id and the number
            // separator. Any other value type or scope is skipped.
            if (dynamicParam.getValue() instanceof String && dynamicParam.getScope().equals("GLOBAL")) {
                result.put(name, DynamicParameter.of("", splitValue((String) dynamicParam.getValue()), ParamSeparatorType.NUMBER));
            }
        }
        return result;
    }

    public static List<String> splitValue(String value) {
        // "'a','b'" loses its outer quotes and splits on "','" into [a, b]. An unquoted "a,b"
        // splits on commas into [a, b], and an empty string gives one empty element.
        if (isQuotedJoined(value)) {
            String stripped = value.substring(1, value.length() - 1);
            return Arrays.stream(stripped.split("','")).collect(Collectors.toList());
        } else {
            return Arrays.stream(value.split(",")).collect(Collectors.toList());
        }
    }

    private static boolean isQuotedJoined(String value) {
        return value.startsWith("'") && value.endsWith("'");
    }
}
