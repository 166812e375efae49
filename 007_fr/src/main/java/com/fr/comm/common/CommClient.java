package com.fr.comm.common;

/**
 * 调用远端服务的客户端
 */
public interface CommClient {

    /**
     * A proxy of the service interface whose calls go to the server.
     */
    <T> T createCaller(Class<T> serviceInterface);
}
