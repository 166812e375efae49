/*
 * Static helpers that prepare request parameters and check them against an API's declared
 * parameters. The helpers fill defaults for omitted optional parameters, verify that required ones
 * are present, and drop undeclared ones. They also screen values through the SQL escape helper,
 * check value types, and validate paging numbers. The type checks expect values already converted
 * from text (for example by convertParamValueToType), because a raw string such as "5" is not a
 * Number. fillParamsWithDefaultValue and checkRequestParams modify the request list in place, so
 * that list must be modifiable.
 */
package com.fr.dp.gateway.core.handler.pre.param;

import com.fr.data.impl.escapesql.local.EscapeSqlLocalHelper;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.gateway.exception.GatewayErrorCode;
import com.fr.dp.param.DPParam;
import com.fr.dp.property.param.DataServiceParam;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ParamCheckUtil {

    /**
     * 空参数填充默认值
     *
     * @param apiParams    数据服务参数定义
     * @param requestParam 请求参数
     */
    public static void fillParamsWithDefaultValue(List<DataServiceParam> apiParams, List<GatewayParam> requestParam) {
        // Only optional parameters whose name is absent get a default, and the default object is
        // added as-is, even when null. Missing required parameters are left for checkRequestParams
        // to report, and parameters already present are never replaced.
        for (DataServiceParam apiParam : apiParams) {
            if (!apiParam.isRequired() && requestParam.stream().noneMatch(r -> r.getName().equals(apiParam.getName()))) {
                requestParam.add(GatewayParam.of(apiParam.getName(), apiParam.getDefaultValue()));
            }
        }
    }

    /**
     * 核对数据服务的定义参数与请求参数
     *
     * @param apiParams    数据服务参数定义
     * @param requestParam 请求参数
     */
    public static void checkRequestParams(List<DataServiceParam> apiParams, List<GatewayParam> requestParam) {
        // The sets ignore duplicate names, so a parameter sent twice counts once.
        Set<String> paramNameInRequest = requestParam.stream()
                .map(DPParam::getName).collect(Collectors.toSet());
        Set<String> paramNameInTask = apiParams.stream()
                .filter(DataServiceParam::isRequired)
                .map(DPParam::getName)
                .collect(Collectors.toSet());


        // For example, if a and b are required and the request has a and c, the message lists [b].
        // removeAll only shrinks the local set.
        if (!paramNameInRequest.containsAll(paramNameInTask)) {
            //求出请求中缺失的必填参数
            paramNameInTask.removeAll(paramNameInRequest);
            throw FineDPException.asException(GatewayErrorCode.REQUEST_MISSING_PARAM_ERROR,
                    String.format("Invalid parameters. Missing request param [%s]", String.join(",", paramNameInTask)));
        }

        // Collectors.toMap throws IllegalStateException if two declared parameters share a name.
        // The removeIf that follows drops request parameters with undeclared names from the
        // caller's list.
        Map<String, DPParam> nameParamMap = apiParams.stream().collect(Collectors.toMap(DPParam::getName, k -> k));
        //这里直接移除在数据任务参数中没有定义的参数
        requestParam.removeIf(p -> !nameParamMap.containsKey(p.getName()));


        /**
         *  校验是否属于粗略判断关键字出现
         *
         */
        for (GatewayParam param : requestParam) {
            // Each remaining value goes through EscapeSqlLocalHelper. Any exception it throws
            // becomes an invalid-value error that names the parameter.
            validateParamValue(param);
        }


        //按API定义的参数类型校验请求参数值的类型
        for (DPParam param : requestParam) {
            // Null values skip the type check, so a declared parameter may be sent as null.
            if (param.getValue() ==null) continue;
            DPParam dpParam = nameParamMap.get(param.getName());
            if(dpParam == null) continue;
            //校验属性类型
            switch (dpParam.getValueType()) {
                case NUMBER:
                    // Both Long and Double from convertParamValueToType satisfy this check.
                    if (!(param.getValue() instanceof Number)) {
                        throw FineDPException.asException(GatewayErrorCode.REQUEST_INVALID_PARAM_ERROR,
                                String.format("param [%s]'s type should be NUMBER", param.getName()));
                    }
                    break;
                case BOOLEAN:
                    if (!(param.getValue() instanceof Boolean)) {
                        throw FineDPException.asException(GatewayErrorCode.REQUEST_INVALID_PARAM_ERROR,
                                String.format("param [%s]'s type should be BOOLEAN", param.getName()));
                    }
                    break;
                case STRING:
                    if (!(param.getValue() instanceof String)) {
                        throw FineDPException.asException(GatewayErrorCode.REQUEST_INVALID_PARAM_ERROR,
                                String.format("param [%s]'s type should be STRING", param.getName()));
                    }
                    break;
                // Other value types are accepted without checking.
                default:
                    break;

            }

        }
    }

    /**
     * 检查分页参数是否合法
     */
    public static void checkPaging(Configuration pagingConf, long returnDataMaxCount) {
        Long pageNum = pagingConf.getLong("pageNum");
        Long pageSize = pagingConf.getLong("pageSize");
        // A missing pageNum or pageSize is rejected before the range checks.
        if (pageNum == null || pageSize == null) {
            throw FineDPException.asException(GatewayErrorCode.REQUEST_INVALID_PAGINATION_ERROR,
                    "page size or page num can't be empty");
        }
        // For example, pageNum 1 with pageSize 0 is rejected here.
        if (pageNum <= 0 || pageSize <= 0) {
            throw FineDPException.asException(GatewayErrorCode.REQUEST_INVALID_PAGINATION_ERROR,
                    "page size or page num can't be negative or zero");
        }
        // The size may equal the limit: with a limit of 1000, a size of 1000 passes and 1001
        // fails. A limit of 0 rejects every request, because sizes below 1 were already refused.
        if (pageSize > returnDataMaxCount) {
            throw FineDPException.asException(GatewayErrorCode.REQUEST_INVALID_PAGINATION_ERROR,
                    "request page size can't greater than " + returnDataMaxCount);
        }
    }

    /**
     * 本方法用来将String类型的参数值转化为API参数定义的类型
     * 如果转化不成功，则将将其作为String类型的参数处理.
     *
     * @param apiParams data service的参数定义
     * @param name      参数名
     * @param value     参数值
     * @return 转换后的参数值
     */
    public static Object convertParamValueToType(List<DataServiceParam> apiParams, String name, String value) {
        // The lookup map is rebuilt on every call and throws on duplicate declared names, just as
        // in checkRequestParams.
        Map<String, DPParam> apiParamMap = apiParams.stream().collect(Collectors.toMap(DPParam::getName, a -> a));

        // Undeclared names keep their raw string, and checkRequestParams later drops them.
        if (!apiParamMap.containsKey(name)) {
            return value;
        }
        // "null" in any letter case becomes a real null before the type switch, so even a STRING
        // parameter cannot carry that literal text.
        if ("null".equalsIgnoreCase(value)) {
            return null;
        }

        switch (apiParamMap.get(name).getValueType()) {
            case NUMBER:
                try {
                    // For example, "3.5" becomes Double 3.5 and "42" becomes Long 42. "1e3" has no
                    // dot, so Long.parseLong fails and the text stays a String, which the NUMBER
                    // check later rejects.
                    if (value.contains(".")) {
                        return Double.parseDouble(value);
                    }
                    return Long.parseLong(value);
                } catch (NumberFormatException e) {
                    return value;
                }
            case BOOLEAN:
                // Accepts 1, 0, and true or false in any letter case. Any other text, such as
                // "yes", falls into the default branch and is returned unchanged as a String.
                if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
                    return true;
                }
                if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
                    return false;
                }
            default:
                break;
        }

        return value;
    }


    public static void validateParamValue(GatewayParam param) {
        try {
            // The parameter is wrapped in a one-element array for processEscape.
            EscapeSqlLocalHelper.getInstance().processEscape(new GatewayParam[]{param});
        } catch (Exception e) {
            throw FineDPException.asException( GatewayErrorCode.REQUEST_INVALID_PARAM_VALUE_ERROR,
              String.format("Invalid parameters. Prohibited request param [%s].", param.getName()));
        }

    }
}
