package com.fr.workspace.engine.validate;

/**
 * 按错误码校验远程响应: 响应带有该错误码时抛出对应的异常
 *
 * @param <T> 响应
 */
public interface ErrorCodeValidator<T> {

    /**
     * @return 处理的错误码
     */
    String errorCode();

    /**
     * 校验响应, 不通过时抛出异常
     *
     * @param response 响应
     */
    void validate(T response);
}
