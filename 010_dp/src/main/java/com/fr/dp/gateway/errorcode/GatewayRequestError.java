/*
 * Defines the error codes the gateway reports for failed requests. Each code is a
 * RequestErrorEntity carrying a number and two strings. Client codes (4xxxx) live in
 * ClientErrorEntity and the server code in ServerError. ClientError regroups the client constants
 * by category as typed aliases, offers per-category lists and keeps a set of all client codes for
 * membership checks. Handlers pass these constants to the request context, as the request check
 * does with BAD_REQUEST_METHOD and BAD_CONTENT_TYPE.
 */
package com.fr.dp.gateway.errorcode;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 网关请求错误码定义
 */
public class GatewayRequestError {

    /**
     * Holds no instances, only static lookups and category holders whose fields point at
     * ClientErrorEntity constants.
     */
    public static class ClientError {
        /**
         * Client error code
         * <p>
         * 以4开头，表示请求错误。
         * <p>
         *   40000~40099：语法、参数或其他错误码。
         * <p>
         *   40100~40199：认证授权错误码。
         * <p>
         *   40300~40399：API应用相关错误码。
         * <p>
         *   40400~40499：路径错误码。
         * <p>
         *   40500~40599：请求方法错误码。
         * <p>
         *   40800~40899：请求超时错误码。
         *
         * <p>
         * 表示客户端产生错误，一般不涉及服务端
         */
        public static int getMinimumCode(){
            // This is the lowest code of the client range, and BAD_CONTENT_TYPE uses it as well.
            return 40000;
        }

        /**
         * Built once when ClientError is initialized, from ClientErrorEntity only, so the server
         * code 50000 is never in it. The 18 client codes are all distinct, so the set has one
         * entry per constant.
         */
        private static final Set<Integer> CODES = Arrays.stream(ClientErrorEntity.values()) .map(ClientErrorEntity::getCode).collect(Collectors.toSet());

        /**
         * True only for codes of ClientErrorEntity, so contains(50000) is false.
         */
        public static boolean contains(Integer code){
            return CODES.contains(code);
        }

        /**
         * Returns the CODES set itself rather than a copy.
         */
        public static Set<Integer> getAllCodes(){
            return CODES;
        }


        /**
         * Each category holder exposes its constants typed as RequestErrorEntity. Callers
         * therefore depend on the interface, while the values stay the enum constants.
         */
        public static class PathError{
            /**
             * 40400 请求路径无效（Not Found)
             */
            public static final RequestErrorEntity INVALID_URL = ClientErrorEntity.INVALID_URL;
        }
        /**
         * 40500 is the only method error; RequestCheckHandler reports it when the HTTP method
         * differs.
         */
        public static class RequestMethodError {
            /**
             * 40500 请求方法错误(Method Not Allowed)
             */
            public static final RequestErrorEntity BAD_REQUEST_METHOD = ClientErrorEntity.BAD_REQUEST_METHOD;
        }
        /**
         * Shares the 40000 to 40099 range with the parameter errors but has its own errorType
         * string.
         */
        public static class ContentTypeError {
            /**
             * 40000 Unsupported Media Type
             */
            public static final RequestErrorEntity BAD_CONTENT_TYPE = ClientErrorEntity.BAD_CONTENT_TYPE;
        }
        /**
         * Parameter errors fill 40001 to 40004, directly after BAD_CONTENT_TYPE at 40000.
         */
        public static class RequestParamError {
            /**
             * 40001 缺少必要参数（missing request parameters）
             */
            public static final RequestErrorEntity MISSING_PARAMS = ClientErrorEntity.MISSING_PARAMS;
            /**
             * 40002 未知参数(invalid request parameters)
             */
            public static final RequestErrorEntity INVALID_PARAMS = ClientErrorEntity.INVALID_PARAMS;
            /**
             * 40003 分页参数无效（Invalid pagination parameter)
             */
            public static final RequestErrorEntity INVALID_PAGINATION_PARAMS = ClientErrorEntity.INVALID_PAGINATION_PARAMS;
            /**
             * 40004 参数值无效( Invalid parameter values)
             */
            public static final RequestErrorEntity INVALID_PARAM_VALUE = ClientErrorEntity.INVALID_PARAM_VALUE;

            /**
             * Builds a new list on each call, holding the four parameter errors in declaration
             * order.
             */
            public static List<RequestErrorEntity> getParamErrors(){
                return Stream.of(
                        MISSING_PARAMS,INVALID_PARAMS,INVALID_PAGINATION_PARAMS,INVALID_PARAM_VALUE)
                        .collect(Collectors.toList());
            }
        }

        /**
         * Authentication errors use the 401xx range, and the list getter below returns all six of
         * them.
         */
        public static class AuthenticationError {
            /**
             * 40100 头部认证授权未指定
             */
            public static final RequestErrorEntity MISSING_AUTHENTICATION = ClientErrorEntity.MISSING_AUTHENTICATION;

            /**
             * 40101 AppCode无效(invalid appcode)
             */
            public static final RequestErrorEntity INVALID_APPCODE = ClientErrorEntity.INVALID_APPCODE;

            /**
             * 40102 摘要认证时间戳无效
             */
            public static final RequestErrorEntity INVALID_DIGEST_TIMESTAMP = ClientErrorEntity.INVALID_DIGEST_TIMESTAMP;

            /**
             * 40103 Nonce重复
             */
            public static final RequestErrorEntity DUPLICATED_DIGEST_NONCE = ClientErrorEntity.DUPLICATED_DIGEST_NONCE;


            /**
             * 40104 认证签名不匹配(Signature Not Match)
             */
            public static final RequestErrorEntity SIGNATURE_NOT_MATCH = ClientErrorEntity.SIGNATURE_NOT_MATCH;


            /**
             * 40110 认证失败 (AuthenticationError)
             */
            public static final RequestErrorEntity DIGEST_AUTH_FAILED = ClientErrorEntity.DIGEST_AUTH_FAILED;


            /**
             * Six entries, 40100 to 40110, built afresh on each call.
             */
            public static List<RequestErrorEntity> getAuthenticationErrors(){
                return Stream.of(
                        MISSING_AUTHENTICATION,INVALID_APPCODE,INVALID_DIGEST_TIMESTAMP,DUPLICATED_DIGEST_NONCE,SIGNATURE_NOT_MATCH,DIGEST_AUTH_FAILED)
                        .collect(Collectors.toList());
            }
        }

        /**
         * Application errors use 40301 to 40304; no constant has 40300.
         */
        public static class ApplicationError {
            /**
             * 40301 此API请求权限时效已过(Authorization expired for this api)
             */
            public static final RequestErrorEntity AUTHORIZATION_EXPIRED_API = ClientErrorEntity.AUTHORIZATION_EXPIRED_API;

            /**
             * 40302 请求超过api单位时间频限值( Frequency limit exceeds the limit per unit time of the API )
             */
            public static final RequestErrorEntity FREQUENCY_LIMIT_EXCEEDS = ClientErrorEntity.FREQUENCY_LIMIT_EXCEEDS;

            /**
             * 40303 黑名单限制 permission denied for blacklist
             */
            public static final RequestErrorEntity PERMISSION_DENIED_BLACKLIST = ClientErrorEntity.PERMISSION_DENIED_BLACKLIST;

            /**
             * 40304 白名单限制 permission denied for whitelist
             */
            public static final RequestErrorEntity PERMISSION_DENIED_WHITELIST = ClientErrorEntity.PERMISSION_DENIED_WHITELIST;

            /**
             * Four entries, 40301 to 40304, in declaration order.
             */
            public static List<RequestErrorEntity> getApplicationErrors(){
                return Stream.of(
                        AUTHORIZATION_EXPIRED_API,FREQUENCY_LIMIT_EXCEEDS,PERMISSION_DENIED_BLACKLIST,PERMISSION_DENIED_WHITELIST)
                        .collect(Collectors.toList());
            }
        }

        /**
         * This is the only code in the 40800 to 40899 timeout range.
         */
        public static class TimeoutError {
            /**
             * 40800 请求超时
             */
            public static final RequestErrorEntity REQUEST_TIMEOUT = ClientErrorEntity.REQUEST_TIMEOUT;
        }


    }

    /**
     * Common shape for every error: the numeric code plus two strings. The exception string is
     * specific to each error, and the errorType string is shared within a category.
     */
    public interface RequestErrorEntity {
        int getCode();
        String getException();
        String getErrorType();
    }

    /**
     * Each constant is built with its code, its own exception string and the errorType string of
     * its category. Constants of one category share the same errorType; for example, the four
     * parameter errors 40001 to 40004 all use the Request_Param_Error type.
     */
    public enum ClientErrorEntity implements RequestErrorEntity {

        // PathError
        INVALID_URL(40400, "FDL_DataService_Request_Error_Invalid_Url", "FDL_DataService_Request_Error_Type_Client_Path_Error"),
        // RequestMethodError
        BAD_REQUEST_METHOD(40500, "FDL_DataService_Request_Error_Bad_Request_Method", "FDL_DataService_Request_Error_Type_Client_Request_Method_Error"),
        // ContentTypeError
        BAD_CONTENT_TYPE(40000,"FDL_DataService_Request_Error_Bad_Content_Type", "FDL_DataService_Request_Error_Type_Client_Request_Content_Type_Error"),
        // RequestParamError
        MISSING_PARAMS(40001, "FDL_DataService_Request_Error_Missing_Params", "FDL_DataService_Request_Error_Type_Client_Request_Param_Error"),
        INVALID_PARAMS(40002, "FDL_DataService_Request_Error_Invalid_Params", "FDL_DataService_Request_Error_Type_Client_Request_Param_Error"),
        INVALID_PAGINATION_PARAMS(40003, "FDL_DataService_Request_Error_Invalid_Pagination_Params", "FDL_DataService_Request_Error_Type_Client_Request_Param_Error"),
        INVALID_PARAM_VALUE(40004, "FDL_DataService_Request_Error_Invalid_Param_Value", "FDL_DataService_Request_Error_Type_Client_Request_Param_Error"),
        // AuthenticationError
        MISSING_AUTHENTICATION(40100, "FDL_DataService_Request_Error_Missing_Authentication", "FDL_DataService_Request_Error_Type_Client_Request_Authorization_Error"),
        /**
         * Codes 40101 to 40104 follow MISSING_AUTHENTICATION in steps of one, and
         * DIGEST_AUTH_FAILED then jumps to 40110.
         */
        INVALID_APPCODE(40101, "FDL_DataService_Request_Error_Invalid_Appcode", "FDL_DataService_Request_Error_Type_Client_Request_Authorization_Error"),
        INVALID_DIGEST_TIMESTAMP(40102, "FDL_DataService_Request_Error_Invalid_Digest_Timestamp", "FDL_DataService_Request_Error_Type_Client_Request_Authorization_Error"),
        DUPLICATED_DIGEST_NONCE(40103, "FDL_DataService_Request_Error_Duplicated_Digest_Nonce", "FDL_DataService_Request_Error_Type_Client_Request_Authorization_Error"),
        SIGNATURE_NOT_MATCH(40104, "FDL_DataService_Request_Error_Signature_Not_Match", "FDL_DataService_Request_Error_Type_Client_Request_Authorization_Error"),
        DIGEST_AUTH_FAILED(40110, "FDL_DataService_Request_Error_Digest_Auth_Failed", "FDL_DataService_Request_Error_Type_Client_Request_Authorization_Error"),
        // ApplicationError
        AUTHORIZATION_EXPIRED_API(40301,"FDL_DataService_Request_Error_Authorization_Expired_Api", "FDL_DataService_Request_Error_Type_Client_Request_App_Error"),
        FREQUENCY_LIMIT_EXCEEDS(40302, "FDL_DataService_Request_Error_Frequency_Limit_Exceeds", "FDL_DataService_Request_Error_Type_Client_Request_App_Error"),
        PERMISSION_DENIED_BLACKLIST(40303, "FDL_DataService_Request_Error_Permission_Denied_Blacklist", "FDL_DataService_Request_Error_Type_Client_Request_App_Error"),
        PERMISSION_DENIED_WHITELIST(40304, "FDL_DataService_Request_Error_Permission_Denied_Whitelist", "FDL_DataService_Request_Error_Type_Client_Request_App_Error"),
        // TimeoutError
        REQUEST_TIMEOUT(40800, "FDL_DataService_Request_Error_Request_Timeout", "FDL_DataService_Request_Error_Type_Client_Request_Timeout_Error");

        /**
         * Set once by the constructor and final, so a constant's values cannot change after the
         * enum is initialized.
         */
        private final int code;
        private final String exception;
        private final String errorType;


        ClientErrorEntity(int code, String exception, String errorType){
            this.code = code;
            this.exception = exception;
            this.errorType = errorType;
        }


        /**
         * These accessors return the constructor values unchanged.
         */
        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getException() {
            return exception;
        }

        @Override
        public String getErrorType() {
            return errorType;
        }
    }

    /**
     * Server-side errors. The single constant uses code 50000 and is kept out of ClientError's
     * code set and category lists.
     */
    public enum ServerError implements RequestErrorEntity {
        INTERNAL_SERVER_ERROR(50000, "", "FDL_DataService_Request_Error_Type_Server_Error");

        /**
         * Same fields and accessors as ClientErrorEntity, so either enum can be passed wherever a
         * RequestErrorEntity is expected.
         */
        private final int code;
        private final String exception;
        private final String errorType;

        ServerError(int code, String exception, String errorType){
            this.code = code;
            this.exception = exception;
            this.errorType = errorType;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getException() {
            return exception;
        }

        @Override
        public String getErrorType() {
            return errorType;
        }
    }



}
