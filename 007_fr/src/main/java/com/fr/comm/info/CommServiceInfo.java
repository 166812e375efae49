/*
 * Immutable pair of the name a service was published under and its service interface class.
 */
package com.fr.comm.info;

/**
 * 已发布的一个服务
 */
public class CommServiceInfo {

    private final String name;
    private final Class<?> serviceInterface;

    public CommServiceInfo(String name, Class<?> serviceInterface) {
        this.name = name;
        this.serviceInterface = serviceInterface;
    }

    public String getName() {
        return name;
    }

    public Class<?> getServiceInterface() {
        return serviceInterface;
    }
}
