/*
 * Builds DPResponse and DECResponse objects for controllers. Success responses wrap data; fail
 * responses carry code 500, a localized tip and optionally an exception message; popup and
 * unauthorized responses use codes from DPConstants.ResponseCode. All tip and exception texts pass
 * through getLocText.
 */
package com.fr.dp.controller;

import com.fr.dp.controller.decision.DECResponse;
import com.fr.dp.util.DPConstants;
import com.fr.locale.InterProviderFactory;

public class ResponseUtils {

    /**
     * SUCCESS and FAIL are built once at class load and handed to every caller, so callers must
     * not change them; building FAIL also needs the locale provider to be ready when the class
     * loads.
     */
    static final DPResponse<String> SUCCESS = responseSuccess("success");

    static final DPResponse<String> FAIL = responseFail("Dec-Plugin_Prep_Common_Error");

    public static final DPResponse<String> UNAUTHORIZED = responseUnauthorized();

    public static DPResponse<String> responseSuccess() {
        return SUCCESS;
    }

    /**
     * The exception must be non-null because its message is read directly; the stack is always set
     * to an empty string, so only the message reaches the client.
     */
    public static DPResponse<String> responseFail(String tipsKey, Throwable exception, String... params) {
        DPResponse<String> response = new DPResponse<>("fail");
        response.setCode(500);
        response.setTips(getLocText(tipsKey, params));
        response.setException(exception.getMessage());
        response.setStack("");
        return response;
    }

    /**
     * 通用的返回错误response
     */
    public static DPResponse<String> responseFail(String tipsKey, String... params) {
        DPResponse<String> response = new DPResponse<>("fail");
        response.setCode(500);
        response.setTips(getLocText(tipsKey, params));
        return response;
    }

    /**
     * 返回错误Response并且附带错误信息(用于全局错误提示)
     */
    public static DPResponse<String> responseFailAndPrintMsg(String exceptionKey, String tipsKey, String... params) {
        // The params are applied to the exception text only; the tip is localized without them.
        DPResponse<String> response = new DPResponse<>("fail");
        response.setCode(500);
        response.setException(getLocText(exceptionKey, params));
        response.setTips(getLocText(tipsKey));
        return response;
    }

    /**
     * 弹窗Response
     */
    public static DPResponse<String> responsePopup(String exceptionKey, String tipsKey, String... params) {
        DPResponse<String> response = new DPResponse<>("fail");
        response.setCode(DPConstants.ResponseCode.POPUP.getCode());
        response.setException(getLocText(exceptionKey, params));
        response.setTips(getLocText(tipsKey));
        return response;
    }


    /**
     * 通用的返回成功response
     */
    public static <T> DPResponse<T> responseSuccess(T object) {
        return new DPResponse<>(object);
    }

    public static <T> DECResponse<T> decResponseSuccess(T object) {
        return new DECResponse<>(object);
    }

    public static <T> DECResponse<T> decResponseFail(int errorCode, String errorMsg) {
        return new DECResponse<>(errorCode, errorMsg);
    }

    /**
     * 返回通用的错误response
     */
    @Deprecated
    public static DPResponse<String> responseFail() {
        return FAIL;
    }

    /**
     * The data is an empty string and only the code is set; UNAUTHORIZED holds one shared instance
     * of this.
     */
    public static DPResponse<String> responseUnauthorized() {
        DPResponse<String> response = new DPResponse<>("");
        response.setCode(DPConstants.ResponseCode.UNAUTHORIZED.getCode());
        return response;
    }

    /**
     * A null key gives null text instead of a lookup.
     */
    private static String getLocText(String tipsKey, String... params) {
        return tipsKey == null ? null : InterProviderFactory.getProvider().getLocText(tipsKey, params);
    }

}
