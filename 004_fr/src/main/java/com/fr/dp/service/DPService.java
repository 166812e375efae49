/*
 * Root contract for services, each reporting exactly one ServiceType category through type().
 */
package com.fr.dp.service;

public interface DPService {

    /**
     * 服务种类
     **/
    ServiceType type();

}
