package com.fr.comm.common.http;

/**
 * HTTP调用的请求与应答内容
 */
class CommHttpMessage {

    static final String STREAM_HEADER = "Comm-Stream";

    /**
     * A call: service name, method name, parameter types and arguments.
     */
    static class Request {
        public String service;
        public String method;
        public String[] parameterTypes;
        public Object[] args;
    }

    /**
     * The value returned, or the class and message of the exception thrown.
     */
    static class Response {
        public Object result;
        public String errorClass;
        public String errorMessage;
    }
}
