/*
 * Lists the gateway's request-validation error codes. Each constant pairs a "Gateway-NN" code with
 * an English description, and a static check tells whether a given ErrorCode is one of these
 * constants.
 */
package com.fr.dp.gateway.exception;

import com.fr.dp.exception.ErrorCode;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum GatewayErrorCode implements ErrorCode {
    /**
     * 缺失必填参数错误
     */
    REQUEST_MISSING_PARAM_ERROR("Gateway-03", "Missing request parameter missing error"),

    /**
     * 请求参数类型不匹配错误
     */
    REQUEST_INVALID_PARAM_ERROR("Gateway-04", "Invalid request parameter format error"),

    /**
     * 无效分页参数错误
     */
    REQUEST_INVALID_PAGINATION_ERROR("Gateway-05", "Invalid request pagination error"),

    /**
     * 无效参数错误
     */
    REQUEST_INVALID_PARAM_VALUE_ERROR("Gateway-06", "Invalid Request parameter value error"),

    /**
     * 无效配置错误
     */
    REQUEST_INVALID_CONFIG_ERROR("Gateway-07", "Invalid Request config error");

    private final String code;
    private final String description;
    /**
     * Built once, when the enum class initializes, from values(), so it holds every constant in
     * declaration order.
     */
    private static final List<ErrorCode> codes = Arrays.stream(GatewayErrorCode.values()).collect(Collectors.toList());

    GatewayErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    /**
     * Matching goes through the list's equals, which for enum constants means identity. An
     * ErrorCode from another type that carries the same code string, such as "Gateway-03", does
     * not match.
     */
    public static boolean contains(ErrorCode code) {
        return codes.contains(code);
    }
}
