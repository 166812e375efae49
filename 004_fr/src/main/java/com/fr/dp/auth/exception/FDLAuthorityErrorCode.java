/*
 * Error codes for authority failures, each pairing a code string with an English description
 * returned through the ErrorCode interface.
 */
package com.fr.dp.auth.exception;

import com.fr.dp.exception.ErrorCode;

public enum FDLAuthorityErrorCode implements ErrorCode{
    /**
     * readConnectionConfig from finedb error
     */
    INVALID_FINEDB_CONFIG("DPAuthority-01", "get config from finedb error"),

    /**
     * decision权限注册失败
     */
    DECISION_AUTHORITY_REGISTER_ERROR("DPAuthority-02", "authority type did not registered successfully"),

    /**
     * 层级授权为空
     */
    GRADE_AUTH_EMPTY_ERROR("FDL-Authority-03", "grade authority is empty."),

    /**
     * 获取 controller 错误
     */
    GET_AUTH_CONTROLLER_ERROR("FDL-Authority-04", "Get auth controller error."),

    /**
     * 校验权限错误
     */
    CHECK_AUTH_ERROR("FDL-Authority-05", "check auth error"),

    /**
     * 过滤权限错误
     */
    FILTER_AUTH_ERROR("FDL-Authority-06", "filter auth error"),

    /**
     * 用户没有权限
     */
    USER_INVALID_AUTH_ERROR("FDL-Authority-07", "user do not have valid auth."),

    /**
     * 获取第一个超级管理员的用户名错误
     */
    GET_FIRST_ADMIN_USER_NAME("FDL_Authority-08", "get first admin user name error"),
    /**
     * The lone semicolon ends the constant list; new codes go above it, and the trailing comma
     * before it is legal.
     */
    ;

    private final String code;
    private final String description;

    /**
     * Both values are fixed at construction and never change afterwards.
     */
    FDLAuthorityErrorCode(String code, String description) {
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
}
